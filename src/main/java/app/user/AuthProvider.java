package app.user;

/**
 * Marks the client that logs users in.
 */
public interface AuthProvider {
}
