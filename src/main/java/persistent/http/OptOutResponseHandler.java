package persistent.http;

import android.text.TextUtils;

import app.query.HttpError;
import app.query.TextCallback;
import app.user.OptOutCallback;
import app.user.OptOutCallback.OptOutStatus;
import app.user.OptOutStatusListener;

import org.json.JSONObject;

/**
 * Maps the opt-out response text to a status. The listener must be an OptOutStatusListener, or the
 * cast throws.
 */
public final class OptOutResponseHandler extends TextCallback {
    public OptOutCallback listener;

    public OptOutResponseHandler(OptOutCallback l) {
        this.listener = l;
    }

    @Override
    public final void onSuccess(String result) {
        // An empty or whitespace-only body means not opted out.
        if (TextUtils.isEmpty(result) || result.trim().length() == 0) {
            ((OptOutStatusListener) this.listener).onStatus(OptOutStatus.OPT_OUT_FALSE);
            return;
        }
        try {
            // Any "value" key counts as opted out, whatever it holds. Text that is not a JSON
            // object gives UNKNOWN.
            if (new JSONObject(result.trim()).opt("value") != null) {
                ((OptOutStatusListener) this.listener).onStatus(OptOutStatus.OPT_OUT_TRUE);
            } else {
                ((OptOutStatusListener) this.listener).onStatus(OptOutStatus.OPT_OUT_FALSE);
            }
        } catch (Exception e) {
            ((OptOutStatusListener) this.listener).onStatus(OptOutStatus.OPT_OUT_UNKNOWN);
        }
    }

    /**
     * A failed request gives UNKNOWN, not FALSE.
     */
    @Override
    public final void onFailure(HttpError response, Exception exception) {
        ((OptOutStatusListener) this.listener).onStatus(OptOutStatus.OPT_OUT_UNKNOWN);
    }
}
