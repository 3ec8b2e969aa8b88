package persistent.http;

import app.eventlog.Callback;
import app.query.HttpError;
import app.query.JsonCallback;

import org.json.JSONObject;

/**
 * Reduces a JSON response to a bare success or failure call. The body and error details are not
 * passed on.
 */
public final class SecondCallbackAdapter extends JsonCallback {

    public Callback listener;

    public SecondCallbackAdapter(Callback cb) {
        this.listener = cb;
    }

    @Override
    public final void onSuccess(JSONObject json) {
        if (this.listener != null) {
            this.listener.onSuccess();
        }
    }

    @Override
    public final void onFailure(HttpError error, Exception e) {
        if (this.listener != null) {
            if (e != null) {
                e.getMessage();
            }
            this.listener.onFailure();
        }
    }
}
