/*
 * Wraps another HTTP handler and inspects error responses before passing them on. A status below 0
 * or of 400 and above has its body read and parsed for an error code. Code 1402 starts
 * reauthentication through ReauthCallback, any other nonzero code reaches the delegate as an
 * SdkException, and anything else reaches it with the original exception. Successful responses go
 * straight to the delegate's processResponse.
 */
package persistent.http;

import android.text.TextUtils;
import android.util.Pair;

import agent.SdkException;

import com.jalteto.foundation.utils.Logger;
import com.jalteto.foundation.networks.HttpResponse;
import com.jalteto.foundation.networks.JaltetoHttpHandler;
import app.user.UserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public abstract class PromiseHandlerWrapper extends JaltetoHttpHandler {

    /**
     * Receives every response and error after inspection.
     */
    public JaltetoHttpHandler delegate;

    @Override
    public final void processResponse(HttpResponse response) {
        this.delegate.processResponse(response);
    }

    @Override
    public final void onError(HttpResponse response, Exception exception) {
        boolean hasErrorCode = false;
        try {
            if (response != null && (response.responseCode < 0 || response.responseCode >= 400)) {
                // readBody disconnects the connection afterwards. If it throws an IOException,
                // parsing is skipped and the original exception is passed on.
                Pair<Integer, String> errorPair = parseErrorPair(readBody(response));
                int core = response.responseCode;
                Logger instance = Logger.INSTANCE;
                String str = "PgCoreSdkPromiseHandlerWrapper";
                StringBuilder sb = new StringBuilder("processErrorResponse core = ");
                sb.append(core);
                instance.d(str, sb.toString());
                // Code 1402 is taken as an invalid access token and is routed through the
                // UserException handler below.
                if (((Integer) errorPair.first).intValue() == 1402) {
                    Logger.INSTANCE.w("PgCoreSdkPromiseHandlerWrapper", "Response with error code 1402. Invalid access token.");
                    throw new UserException();
                }
                if (((Integer) errorPair.first).intValue() != 0) {
                    hasErrorCode = true;
                }
                if (hasErrorCode) {
                    Logger instance2 = Logger.INSTANCE;
                    String str2 = "PgCoreSdkPromiseHandlerWrapper";
                    StringBuilder sb2 = new StringBuilder("onPostExecute response with error code ");
                    sb2.append(errorPair.first);
                    sb2.append("(");
                    sb2.append((String) errorPair.second);
                    sb2.append(")");
                    instance2.w(str2, sb2.toString());
                    // The delegate receives this exception, carrying the code, in place of the
                    // original one.
                    throw new SdkException((Integer) errorPair.first);
                }
            }
            // This is reached for a null response, a status between 0 and 399, or an error body
            // whose code parsed as 0.
            this.delegate.onError(response, exception);
        } catch (UserException e) {
            // This path casts to ReauthCallback, so only a ReauthCallback subclass may reach it.
            // Its callback then gets processResponse with the failed response.
            ReauthCallback reauthCallback = (ReauthCallback) this;
            // The listener is optional; when ApiSession finds one for the client, it is handed the
            // client's pendingCallback to retry after reauthentication.
            if (ApiSession.findListener(reauthCallback.client) != null) {
                ApiSession.findListener(reauthCallback.client).onReauth(reauthCallback.client.pendingCallback);
            }
            reauthCallback.callback.processResponse(response);
        } catch (SdkException e2) {
            // Only the exception is replaced; the response itself is passed through unchanged.
            this.delegate.onError(response, e2);
        } catch (IOException e3) {
            this.delegate.onError(response, exception);
        }
    }

    /**
     * Reads the whole body as UTF-8 in 8192-character chunks. The finally block disconnects the
     * connection whether reading succeeds or fails.
     */
    public final String readBody(HttpResponse response) throws IOException {
        HttpURLConnection conn = response.httpURLConnection;
        try {
            // An error status has its body on the error stream.
            InputStream in = response.responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // A status below 400, such as -1, reads getInputStream instead. Either stream may be
            // null, which gives an empty body.
            if (in == null) {
                return "";
            }
            Reader r = new InputStreamReader(in, "UTF-8");
            char[] buf = new char[8192];
            StringWriter sw = new StringWriter();
            while (true) {
                int n = r.read(buf);
                if (-1 == n) {
                    return sw.toString();
                }
                sw.write(buf, 0, n);
            }
        } finally {
            conn.disconnect();
        }
    }

    public PromiseHandlerWrapper(JaltetoHttpHandler delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the code and the error text when a JSON body has an "error" key whose value, or
     * failing that whose "code" value, parses as a nonzero int. Every other case, including
     * unparsable JSON, returns (0, "").
     */
    public static Pair<Integer, String> parseErrorPair(String str) {
        try {
            JSONObject json = new JSONObject(str);
            if (json.has("error")) {
                String errorValue = json.optString("error");
                String codeValue = json.optString("code");
                int code = 0;
                try {
                    if (!TextUtils.isEmpty(errorValue)) {
                        // For example, {"error":"1402"} gives 1402, while
                        // {"error":"bad","code":"17"} fails here and falls back to 17 with text
                        // "bad". An empty "error" value leaves 0 without trying "code".
                        code = Integer.parseInt(errorValue);
                    }
                } catch (NumberFormatException e) {
                    try {
                        if (!TextUtils.isEmpty(codeValue)) {
                            code = Integer.parseInt(codeValue);
                        }
                    } catch (NumberFormatException e2) {
                        Logger instance = Logger.INSTANCE;
                        StringBuilder sb = new StringBuilder("Error parsing code error: ");
                        sb.append(codeValue);
                        instance.w("PgCoreSdkPromiseHandlerWrapper", sb.toString());
                    }
                }
                // A code of 0 falls through to the default pair, so callers read 0 as no error
                // code.
                if (code != 0) {
                    Logger instance2 = Logger.INSTANCE;
                    String str2 = "PgCoreSdkPromiseHandlerWrapper";
                    StringBuilder sb2 = new StringBuilder("Response with error code ");
                    sb2.append(code);
                    sb2.append("(");
                    sb2.append(errorValue);
                    sb2.append(")");
                    instance2.w(str2, sb2.toString());
                    return new Pair<>(Integer.valueOf(code), errorValue);
                }
            }
        } catch (Exception e3) {
            Logger instance3 = Logger.INSTANCE;
            StringBuilder sb3 = new StringBuilder("Error parsing response body on error:");
            sb3.append(e3.getMessage());
            instance3.w("PgCoreSdkPromiseHandlerWrapper", sb3.toString());
        }
        return new Pair<>(Integer.valueOf(0), "");
    }
}
