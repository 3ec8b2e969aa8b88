package com.jalteto.foundation.networks;

import android.content.BroadcastReceiver;
import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON version of a {@link JaltetoHttpHandler}, where the processing of an success response
 * deals with the parsing to a JavaScript Object template instead of using plain text strings, it
 * rather uses the {@link JSONObject}.
 * <p>
 * Every json response shall be parsed carefully to receive meaningful information in {@link
 * #onSuccess(JSONObject, HttpResponse)}.
 */
public abstract class JaltetoJsonHandler extends JaltetoHttpHandler {

    /**
     * This abstract method provides a way to deal properly with the response once is parsed into
     * a {@link JSONObject}.
     *
     * @param json
     */
    public abstract void onSuccess(JSONObject json, HttpResponse response);

    public static final String ARRAY = "array";
    public BroadcastReceiver receiver;

    /**
     * This method is in charge of receiving the {@link HttpResponse} directly from the
     * {@link JaltetoImpl} and parse it to a Plain {@link JSONObject}, if the response body is
     * empty this method returns an empty {@link JSONObject}, otherwise the
     * parser takes place.
     * <p>
     * If the response starts with a {@code '['}, the body contains a plain {@link
     * JSONArray}, this is not valid for the JSONObject class, in this case the array is
     * stored under the "array" key of a new {@link JSONObject}.
     *
     * @param response
     */
    @Override
    public final void processResponse(HttpResponse response) {
        // Final, so every subclass gets the same parsing; subclasses implement onSuccess instead.
        try {
            String plainResponse = readPlainText(response);
            JSONObject json;
            // A blank or whitespace-only body gives an empty JSONObject, not an error.
            if (TextUtils.isEmpty(plainResponse) || TextUtils.isEmpty(plainResponse.trim())) {
                // is empty
                json = new JSONObject();
            } else {
                // A top-level array is wrapped, so "[1,2]" becomes {"array":[1,2]}.
                if (plainResponse.trim().startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(plainResponse);
                    json = new JSONObject();
                    json.put(ARRAY, jsonArray);
                } else {
                    json = new JSONObject(plainResponse);
                }

            }
            // readPlainText has already disconnected, so onSuccess cannot read the body again.
            onSuccess(json, response);
        } catch (JSONException | IOException ex) {
            // Only JSON parse and read errors go to onError. Other runtime exceptions propagate to
            // the caller, such as the catch in JaltetoImpl.
            onError(response, ex);
        }
    }


}
