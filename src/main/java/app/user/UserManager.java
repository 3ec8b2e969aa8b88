package app.user;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.agent.DeviceUtils;
import persistent.http.ApiSession;
import com.jalteto.foundation.utils.Logger;
import app.logging.PrefsStore;
import app.logging.Storage;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Keeps one stored user per device, tied to appId and the advertising id. Failed token logins are
 * retried by a repeating alarm until one succeeds.
 */
public final class UserManager {
    public Context context;
    public String appId;
    public UserRole userOptions;
    public Storage storage;
    public UserPersister userStore;
    public UserCallback callback;
    public boolean active;
    public PendingIntent retryIntent;
    public CommandReceiver receiver;
    public User currentUser;
    public AuthProvider authProvider;

    /**
     * Reuses the last saved user only if its apiKey equals appId and its IDFA entry does not
     * conflict with the given id. Otherwise the store is cleared and a new user is created. A read
     * failure is only logged: no user is created and callback is not called.
     */
    public final void restoreUser(String advertiserIdentifier, String advertiserIdentifierType) {
        String lastUsername;
        User user;
        try {
            lastUsername = getLastUsername();
            user = null;
            if (!TextUtils.isEmpty(lastUsername)) {
                user = loadUser(lastUsername);
                Logger.INSTANCE.d("UserManager", "User retrieved: " + user);
            }
            if (user != null && !TextUtils.equals(user.apiKey, appId)) {
                Logger.INSTANCE.d("UserManager", "Cleaning stored com.example.user");
                deleteUser(user);
                user = null;
            }
            // A stored user with no device ids is treated the same as having no user.
            if (user == null || user.deviceIds.size() <= 0) {
                createUser(advertiserIdentifier, advertiserIdentifierType);
                return;
            }
            if (!user.deviceIds.containsKey("IDFA")) {
                // A stored user without IDFA adopts an incoming IDFA and keeps its username and
                // password.
                if ("IDFA".equals(advertiserIdentifierType)) {
                    user.deviceIds.put("IDFA", advertiserIdentifier);
                    // Saved before login so the newly added IDFA persists even if login fails. On
                    // the token path, setCurrentUser does the save.
                    if (user.hasNoAccessToken()) {
                        saveUser(user);
                        scheduleTokenRetry(user);
                    } else {
                        setCurrentUser(user);
                    }
                } else {
                    // A non-IDFA id never replaces the stored one, and the token is not checked on
                    // this path.
                    setCurrentUser(user);
                }
            } else if (!"IDFA".equals(advertiserIdentifierType)) {
                if (user.hasNoAccessToken()) {
                    scheduleTokenRetry(user);
                } else {
                    setCurrentUser(user);
                }
            } else {
                boolean sameAdId = false;
                if (user.deviceIds.containsKey("IDFA") && TextUtils.equals(user.deviceIds.get("IDFA"), advertiserIdentifier)) {
                    sameAdId = true;
                }
                if (sameAdId) {
                    if (user.hasNoAccessToken()) {
                        scheduleTokenRetry(user);
                    } else {
                        setCurrentUser(user);
                    }
                } else {
                    // A changed advertising id discards the old user, so a new username and
                    // password are issued.
                    deleteUser(user);
                    Logger.INSTANCE.d("UserManager", "Advertising ID changed. Cleaning com.example.user info");
                    createUser(advertiserIdentifier, advertiserIdentifierType);
                }
            }
        } catch (IOException ex) {
            Logger.INSTANCE.w("UserManager", "Could not retrieve last stored com.example.user: " + ex.getMessage());
        }
    }

    /**
     * Builds a user with a fresh UUID and a random password, saves it, then starts login.
     */
    public final void createUser(String advertiserIdentifier, String advertiserIdentifierType) {
        User newUser = new User(DeviceUtils.generateUuid(), appId, userOptions, userStore);
        if ("IDFA".equals(advertiserIdentifierType)) {
            newUser.deviceIds.put("IDFA", advertiserIdentifier);
        } else {
            newUser.deviceIds.put("AUTOGENERATED", advertiserIdentifier);
        }
        // random password: one upper-case letter, one digit and one symbol at random free positions, the rest lower-case
        SecureRandom rnd = new SecureRandom();
        // Length is 7 to 32 inclusive; for example, nextInt returning 0 gives 7 characters. At
        // least 7 slots means the three single-character placements always find a free slot, so
        // their loops end.
        int length = rnd.nextInt(26) + 7;
        char[] password = new char[length];
        String numAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // The outer loop runs once. The inner loop draws random indices until it hits a slot that
        // is still 0.
        for (int i = 0; i <= 0; ) {
            do {
                int idx = rnd.nextInt(length);
                if (password[idx] != 0) {
                    continue;
                }
                password[idx] = numAlphabet.charAt(rnd.nextInt(numAlphabet.length()));
                i++;
                break;
            } while (true);
        }

        numAlphabet = "0123456789";
        for (int i = 0; i <= 0; ) {
            do {
                int idx = rnd.nextInt(length);
                if (password[idx] != 0) {
                    continue;
                }
                password[idx] = numAlphabet.charAt(rnd.nextInt(numAlphabet.length()));
                i++;
                break;
            } while (true);
        }

        numAlphabet = "!@#$%^&*_=+-/";
        for (int i = 0; i <= 0; ) {
            do {
                int idx = rnd.nextInt(length);
                if (password[idx] != 0) {
                    continue;
                }
                password[idx] = numAlphabet.charAt(rnd.nextInt(numAlphabet.length()));
                i++;
                break;
            } while (true);
        }

        numAlphabet = "abcdefghijklmnopqrstuvwxyz";
        // Only slots left at 0 are filled, so the three placed characters are never overwritten.
        for (int i = 0; i < length; i++) {
            if (password[i] == 0) {
                password[i] = numAlphabet.charAt(rnd.nextInt(numAlphabet.length()));
            }
        }
        newUser.password = new String(password);
        // Saved before login so the credentials survive a failed or interrupted authentication.
        saveUser(newUser);
        scheduleTokenRetry(newUser);
    }

    /**
     * Logs in now. On success it stops any retry alarm and makes the user current; on failure it
     * arms the retry alarm.
     */
    public final void scheduleTokenRetry(User user) {
        authenticate(user, new UserCallback() {
            @Override
            public void onSuccess(User user) {
                Logger.INSTANCE.d("UserManager", "Refresh token of existent com.example.user success: " + user.describe());
                cancelRetryAlarm();
                applyUser(UserManager.this, user);
            }

            @Override
            public void onFailure(User user, Exception e) {
                Logger.INSTANCE.w("UserManager", "Refresh token of existent com.example.user failed: " + user.describe());
                // Only the first failure arms the alarm; later failures leave the existing one
                // running. It repeats every 60000 ms (one minute) until cancelRetryAlarm runs.
                if (retryIntent == null) {
                    long delay = 60000L;
                    // This action must match the one the receiver registers in the constructor.
                    retryIntent = PendingIntent.getBroadcast(context, 1, new Intent(DeviceUtils.prefixedName(context, "com.pg.CHECK_REFRESH_TOKEN")), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // RTC alarms do not wake the device, and inexact repeating lets the system
                    // shift delivery.
                    getAlarmManager().setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + delay, delay, retryIntent);
                    Logger.INSTANCE.d("UserManager", "scheduleRetryForTokenOnError called, delay:" + delay);
                }
            }
        });
    }

    /**
     * The callback is one-shot: it is cleared after firing, so later user changes do not reach it.
     */
    public final void setCurrentUser(User user) {
        currentUser = user;
        saveUser(user);
        if (callback != null) {
            callback.onSuccess(user);
            callback = null;
        }
    }

    /**
     * Success only persists the user and broadcasts. currentUser is not replaced, and a failure
     * schedules no retry.
     */
    public final void refreshToken(User user) {
        authenticate(user, new UserCallback() {
            @Override
            public void onSuccess(User user) {
                saveUser(user);
                context.sendBroadcast(new Intent(DeviceUtils.prefixedName(context, "USER_TOKEN_REFRESH")));
            }

            @Override
            public void onFailure(User user, Exception e) {
                String message = e != null ? e.getMessage() : "";
                Logger.INSTANCE.w("UserManager", "Error refreshing expired token: " + message);
            }
        });
    }

    /**
     * A synchronous IOException from login is routed to onFailure, the same as an asynchronous
     * failure via AuthCallback.
     */
    public final void authenticate(User user, UserCallback callback) {
        AuthCallback cb1 = new AuthCallback(user, callback);
        Logger.INSTANCE.d("UserManager", "Authenticate User Action - " + user.describe());
        try {
            ((ApiSession) authProvider).login(user, cb1);
        } catch (IOException e) {
            callback.onFailure(user, e);
        }
    }

    /**
     * Does nothing without a store or a user. commit writes synchronously, so the last username is
     * stored before returning.
     */
    public final void saveUser(User user) {
        if (userStore == null || user == null) {
            return;
        }
        user.save();
        String username = user.username;
        SharedPreferences.Editor editor = ((PrefsStore) storage).prefs.edit();
        editor.putString("PREF_LAST_USERNAME", username);
        editor.commit();
    }

    /**
     * The store holds a single user, returned only when its username equals the given one. Any
     * load error becomes an IOException and the cause is dropped.
     */
    public final User loadUser(String usernameHash) throws IOException {
        if (userStore == null) {
            return null;
        }
        UserStore store = (UserStore) userStore;
        if (TextUtils.isEmpty(usernameHash)) {
            return null;
        }
        try {
            User user = store.loadUser();
            if (user == null || !usernameHash.equals(user.username)) {
                return null;
            }
            return user;
        } catch (Exception e) {
            throw new IOException("Unable to retrieve User details");
        }
    }

    /**
     * Clears the whole user store, not just this user's entries. The last-username pref is removed
     * only when it names this user. Errors are logged, not thrown.
     */
    public final void deleteUser(User user) {
        if (user == null) {
            return;
        }
        Logger.INSTANCE.d("UserManager", "Ad id or API key changed. Cleaning com.example.user");
        String username = user.username;
        try {
            if (!TextUtils.isEmpty(username)) {
                ((PrefsStore) ((UserStore) userStore).storage).clearAll();
                if (username.equals(getLastUsername())) {
                    SharedPreferences.Editor editor = ((PrefsStore) storage).prefs.edit();
                    editor.remove("PREF_LAST_USERNAME");
                    editor.commit();
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.w("UserManager", "Error deleting com.example.user " + username + ": " + e.getMessage());
        }
    }

    /**
     * Does nothing when no alarm is armed. Clearing retryIntent lets the next login failure arm a
     * new alarm.
     */
    public final void cancelRetryAlarm() {
        Logger.INSTANCE.d("UserManager", "cancelPendingRepeatAlarmIfAny called");
        if (retryIntent != null) {
            getAlarmManager().cancel(retryIntent);
            retryIntent = null;
        }
    }

    /**
     * Null when no user has been saved or after deleteUser removed the entry.
     */
    public final String getLastUsername() {
        SharedPreferences prefs = ((PrefsStore) storage).prefs;
        return prefs.getString("PREF_LAST_USERNAME", null);
    }

    public final AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The receiver is registered here so alarms armed by scheduleTokenRetry are delivered to this
     * manager.
     */
    public UserManager(Context context, String appId, UserRole userOptions, AuthProvider authProvider, Storage storage) {
        this.context = context;
        this.appId = appId;
        this.userOptions = userOptions;
        this.storage = storage;
        this.authProvider = authProvider;
        this.userStore = new UserStore(storage);
        this.retryIntent = null;

        this.receiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DeviceUtils.prefixedName(this.context, "com.pg.CHECK_REFRESH_TOKEN"));
        DeviceUtils.registerAppReceiver(this.context, this.receiver, filter);
    }

    /**
     * Lets callbacks holding only a manager reference set the current user.
     */
    public static void applyUser(app.user.UserManager manager, User user) {
        manager.setCurrentUser(user);
    }

    /**
     * Handles the retry alarm by reloading the last saved user and logging in again.
     */
    public final class CommandReceiver extends BroadcastReceiver {
        public app.user.UserManager manager;

        public CommandReceiver() {
            this.manager = app.user.UserManager.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.INSTANCE.d("UserCommandReceiver", "UserCommandReceiver onReceive: " + action);
            // Any other action is ignored.
            if (DeviceUtils.prefixedName(manager.context, "com.pg.CHECK_REFRESH_TOKEN").equals(action)) {
                // Reads from storage each time. A null or empty username makes loadUser return
                // null, which only logs a warning.
                String username = manager.getLastUsername();
                Logger.INSTANCE.d("UserCommandReceiver", "UserCommandReceiver refresh check username:" + username);
                try {
                    User user = manager.loadUser(username);
                    Logger.INSTANCE.d("UserCommandReceiver", "UserCommandReceiver refresh check com.example.user obj :" + user);
                    if (user != null) {
                        manager.authenticate(user, new RefreshCallback(manager));
                    } else {
                        Logger.INSTANCE.w("UserCommandReceiver", "UserCommandReceiver refresh check com.example.user null");
                    }
                } catch (IOException e) {
                    Logger.INSTANCE.w("UserCommandReceiver", e.getMessage());
                }
            }
        }
    }

}
