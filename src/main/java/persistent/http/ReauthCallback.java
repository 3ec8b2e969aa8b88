package persistent.http;

import com.jalteto.foundation.networks.JaltetoHttpHandler;

/**
 * Wraps a request's handler: an invalid access token (1402) makes the client's listener log in
 * again.
 */
public final class ReauthCallback extends PromiseHandlerWrapper {

    public final ApiSession client;
    public final JaltetoHttpHandler callback;

    public ReauthCallback(ApiSession client, JaltetoHttpHandler callback) {
        super(callback);
        this.client = client;
        this.callback = callback;
    }
}
