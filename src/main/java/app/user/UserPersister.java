/*
 * Declares no members, so implementing it adds no methods.
 */
package app.user;

public interface UserPersister {
}
