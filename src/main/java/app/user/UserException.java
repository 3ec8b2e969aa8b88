/*
 * Checked exception that carries no message, cause or extra fields.
 */
package app.user;

public final class UserException extends Exception {
    public UserException() { }
}
