/*
 * Receives the outcome of a token refresh for a UserManager. On success it cancels the manager's
 * retry alarm before applying the refreshed user. On failure it only logs and does not cancel the
 * alarm.
 */
package app.user;

import com.jalteto.foundation.utils.Logger;

public final class RefreshCallback implements UserCallback {
    public UserManager manager;

    public RefreshCallback(UserManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(User user) {
        Logger.INSTANCE.d("UserManager", "refreshTokenScheduledAction success: " + user.describe());
        this.manager.cancelRetryAlarm();
        app.user.UserManager.applyUser(this.manager, user);
    }

    @Override
    public final void onFailure(User user, Exception e) {
        Logger.INSTANCE.w("UserManager", "refreshTokenScheduledAction failed: " + user.describe());
    }
}
