package app.query;

import com.jalteto.foundation.networks.HttpRequest;
import com.jalteto.foundation.networks.HttpResponse;
import com.jalteto.foundation.networks.JaltetoHttpHandler;
import com.jalteto.foundation.networks.JaltetoImpl;

/**
 * Runs a request like {@link JaltetoImpl}, but a reply with an error status (400 and above) goes to
 * the handler's onError, with no exception, instead of processResponse.
 */
public class RequestTask extends JaltetoImpl {

    public RequestTask(HttpRequest request, final JaltetoHttpHandler handler) {
        super(request, new JaltetoHttpHandler() {
            @Override
            public void processResponse(HttpResponse response) {
                if (response.getResponseCode() >= 400) {
                    handler.onError(response, null);
                } else {
                    handler.processResponse(response);
                }
            }

            @Override
            public void onError(HttpResponse response, Exception error) {
                handler.onError(response, error);
            }
        });
    }
}
