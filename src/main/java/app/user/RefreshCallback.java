package app.user;

import app.logging.Logger2;

/**
 * Used for alarm-driven retries. Success stops the alarm and makes the user current; failure only
 * logs, so the alarm keeps firing.
 */
public final class RefreshCallback implements UserCallback {
    public UserManager manager;

    public RefreshCallback(UserManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(User user) {
        Logger2.INSTANCE.logDebug("UserManager", "refreshTokenScheduledAction success: " + user.describe());
        this.manager.cancelRetryAlarm();
        app.user.UserManager.applyUser(this.manager, user);
    }

    @Override
    public final void onFailure(User user, Exception e) {
        Logger2.INSTANCE.logWarning("UserManager", "refreshTokenScheduledAction failed: " + user.describe());
    }
}
