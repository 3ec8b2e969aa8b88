/*
 * Hands the result of a JSON HTTP call to an optional event-log Callback. Success maps to
 * onSuccess and any error maps to onFailure, and the response, the JSON and the exception are not
 * forwarded. When no listener is set, the result is dropped.
 */
package persistent.http;

import app.eventlog.Callback;
import com.jalteto.foundation.networks.HttpResponse;
import com.jalteto.foundation.networks.JaltetoJsonHandler;

import org.json.JSONObject;

public final class SecondCallbackAdapter extends JaltetoJsonHandler {

    public Callback listener;

    public SecondCallbackAdapter(Callback cb) {
        this.listener = cb;
    }

    @Override
    public final void onSuccess(JSONObject json, HttpResponse response) {
        if (this.listener != null) {
            this.listener.onSuccess();
        }
    }

    @Override
    public final void onError(HttpResponse error, Exception e) {
        if (this.listener != null) {
            if (e != null) {
                e.getMessage();
            }
            this.listener.onFailure();
        }
    }
}
