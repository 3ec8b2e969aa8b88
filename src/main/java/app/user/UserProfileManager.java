/*
 * Holds the context, the alarm service and the storage for user profile handling. The constructor
 * looks up the AlarmManager and keeps the storage but does not keep the callback argument.
 * handleUser only logs: a warning and an early return for a null user, otherwise a debug init
 * message.
 */
package app.user;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.jalteto.foundation.utils.Logger;
import app.logging.Storage;

public final class UserProfileManager {
    private AlarmManager alarmManager;
    private PendingIntent scanIntent;
    private PendingIntent retryIntent;
    private Context context;
    public Storage storage;

    public UserProfileManager(Context context, UserListener callback, Storage storage) {
        this.context = context;

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.storage = storage;
    }

    private void handleUser(User user) {
        if(user == null) {
            Logger.INSTANCE.w("UserProfileManager", "Cannot start User Profile Manager without a user");
            return;
        }

        Logger.INSTANCE.d("UserProfileManager", "User Profile Manager init");
    }
}
