package app.user;

/**
 * Declares no members, so implementing it requires no methods.
 */
public interface UserListener {
}
