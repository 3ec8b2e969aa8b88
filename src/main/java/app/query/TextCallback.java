package app.query;

import com.jalteto.foundation.networks.HttpResponse;
import com.jalteto.foundation.networks.JaltetoHttpHandler;

import java.io.IOException;

/**
 * A handler that hands on the response body as plain text.
 */
public abstract class TextCallback extends JaltetoHttpHandler {

    public abstract void onSuccess(String body);

    @Override
    public final void processResponse(HttpResponse response) {
        try {
            onSuccess(readPlainText(response));
        } catch (IOException e) {
            onError(response, e);
        }
    }
}
