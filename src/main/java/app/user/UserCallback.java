/*
 * Reports whether a user operation succeeded, passing the user in both cases.
 */
package app.user;

public interface UserCallback {
	void onSuccess(User user);
	void onFailure(User user, Exception error);
}
