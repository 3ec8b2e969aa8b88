/*
 * Persists a User's fields into Storage and rebuilds a User from them. saveUser writes each field
 * through its own put call and turns any failure into an IOException. loadUser reads the fields
 * back and returns null unless both a username and an API key are stored. Device IDs travel as a
 * JSON object string of key/value pairs, user properties as their JSON text and the role as its
 * label.
 */
package app.user;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.jalteto.foundation.utils.Logger;
import app.logging.Storage;

public final class UserStore implements UserPersister {
    Storage storage;

    public UserStore( Storage storage) {
        this.storage = storage;
    }

    /**
     * Returns without writing for a null user, a null or all-digit username or an empty API key;
     * e.g. username "12345" is never stored.
     */
    public final void saveUser(final User user) throws IOException {
        if (user == null
                || user.username == null
                || TextUtils.isDigitsOnly(user.username)
                || TextUtils.isEmpty(user.apiKey)) {
            return;
        }

        try {
            storage.putUsername(user.username);
            storage.putPassword(user.password);
            storage.putApiKey(user.apiKey);
            storage.putAccessToken(user.accessToken);
            storage.putUniqueId(user.uniqueId);
            storage.putDeviceIds(user.serializeDeviceIds());
            storage.putUserProperties(user.userProperties.json.toString());
            storage.putLastPushTimestamp(user.lastPushTimestamp);

            UserRole role = user.role;
            // a missing role is stored as a null user role
            String label = (role != null ? role.label : null);

            storage.putUserRole(label);

        } catch (Exception e) {
            // The original exception's message and cause are not kept, and puts done before the
            // failure stay written, so storage can hold part of a user.
            throw new IOException("Unable to persist User details");
        }
    }

    public final User loadUser() {
        String username = storage.getUsername();
        String apiKey = storage.getApiKey();

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(apiKey)) {
            return null;
        }

        // An unknown label or an IllegalArgumentException leaves the role null; the user still
        // loads.
        UserRole role = null;
        try {
            String label = storage.getUserRole();
            if (label != null) {
                role = UserRole.fromLabel(label);
            }
        } catch ( IllegalArgumentException e) {
            // do nothing - role will remain null
        }


        User user = new User(username, apiKey, role, this);
        user.password = storage.getPassword();
        user.accessToken = storage.getAccessToken();
        user.uniqueId = storage.getUniqueId();


        String deviceIDs = storage.getDeviceIds();
        // Cleared first so only the stored IDs remain; a parse error logs a warning and leaves the
        // map empty.
        user.deviceIds.clear();
        if (deviceIDs != null) {
            try {
                JSONObject jsonObject = new JSONObject(deviceIDs);
                Iterator<String> i = jsonObject.keys();
                while (i.hasNext()) {
                    String key = i.next();
                    // optString gives the string form of non-string values, so numbers come back
                    // as text.
                    user.deviceIds.put(key, jsonObject.optString(key));
                }

            } catch (JSONException e) {
                Logger.INSTANCE.w("User", "Error deserializing device IDs: " + e.getMessage());
            }
        }

        String properties = storage.getUserProperties();
        // A missing or empty string yields a fresh empty UserProperties rather than a parse
        // attempt.
        if (!TextUtils.isEmpty(properties)) {
            user.userProperties = new UserProperties(properties);
        } else {
            user.userProperties = new UserProperties();
        }

        user.lastPushTimestamp = storage.getLastPushTimestamp();

        return user;
    }
}
