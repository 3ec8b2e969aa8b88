/*
 * Turns the result of an opt-out request into one of three statuses for the listener. The status
 * is true or false when a body could be read, and unknown when the request failed or the body is
 * not a JSON object.
 */
package persistent.http;

import android.text.TextUtils;

import com.jalteto.foundation.networks.HttpResponse;
import app.query.TextCallback;
import app.user.OptOutCallback;
import app.user.OptOutCallback.OptOutStatus;

import org.json.JSONObject;

/**
 * Maps the opt-out response text to a status for the listener.
 */
public final class OptOutResponseHandler extends TextCallback {
    public OptOutCallback listener;

    public OptOutResponseHandler(OptOutCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(String result) {
        // A missing or whitespace-only body means the user has not opted out. For example, "  "
        // gives OPT_OUT_FALSE and no parsing is attempted.
        if (TextUtils.isEmpty(result) || result.trim().length() == 0) {
            this.listener.onStatus(OptOutStatus.OPT_OUT_FALSE);
            return;
        }
        try {
            // Any non-null "value" entry counts as opted out, whatever it holds. A body of {}
            // gives OPT_OUT_FALSE.
            if (new JSONObject(result.trim()).opt("value") != null) {
                this.listener.onStatus(OptOutStatus.OPT_OUT_TRUE);
            } else {
                this.listener.onStatus(OptOutStatus.OPT_OUT_FALSE);
            }
        } catch (Exception e) {
            // Text that is not a JSON object, such as "[1]" or "yes", ends up here.
            this.listener.onStatus(OptOutStatus.OPT_OUT_UNKNOWN);
        }
    }

    @Override
    public final void onError(HttpResponse response, Exception exception) {
        this.listener.onStatus(OptOutStatus.OPT_OUT_UNKNOWN);
    }
}
