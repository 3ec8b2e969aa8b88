package app.user;

/**
 * Told when the device user is ready.
 */
public interface UserListener {
    void userCreated(User user);
}
