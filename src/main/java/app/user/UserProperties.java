/*
 * Wraps a JSONObject of user properties, built empty or parsed from a string. Its typed setters
 * log a warning instead of throwing when the JSONObject rejects a key or value.
 */
package app.user;

import com.jalteto.foundation.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProperties {
    /**
     * Public, so callers can read or change the object directly without going through the setters.
     */
    public JSONObject json;

    public UserProperties() {
        this.json = new JSONObject();
    }

    /**
     * A string that fails to parse yields an empty object with a warning rather than an exception.
     */
    public UserProperties(String s) {
        try {
            this.json = new JSONObject(s);
        } catch (JSONException e) {
            Logger.INSTANCE.w("UserProperties", "Error parsing user properties: " + e.getMessage());
            this.json = new JSONObject();
        }
    }

    public final void putString(String key, String value) {
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            Logger.INSTANCE.w("UserProperties", "Error setting string property " + key + ": " + e.getMessage());
        }
    }

    public final void putInt(String key, int value) {
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            Logger.INSTANCE.w("UserProperties", "Error setting int property " + key + ": " + e.getMessage());
        }
    }

    public final void putBoolean(String key, boolean value) {
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            Logger.INSTANCE.w("UserProperties", "Error setting boolean property " + key + ": " + e.getMessage());
        }
    }

    /**
     * put with a null value removes the key rather than storing a JSON null.
     */
    public final void putJson(String key, JSONObject value) {
        try {
            this.json.put(key, value);
        } catch (JSONException e) {
            Logger.INSTANCE.w("UserProperties", "Error setting json property " + key + ": " + e.getMessage());
        }
    }


}
