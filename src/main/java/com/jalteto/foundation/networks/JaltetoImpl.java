package com.jalteto.foundation.networks;

import com.jalteto.foundation.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Objects;

/**
 * A {@link Runnable} that performs an {@link HttpRequest} and passes the result to a
 * {@link JaltetoHttpHandler}, for example a {@link JaltetoJsonHandler}, which parses the
 * response in {@link JaltetoJsonHandler#processResponse(HttpResponse)}.
 */
public class JaltetoImpl implements Runnable {

    //region MEMBERS
    public static final String LOG_TAG = JaltetoImpl.class.getName();
    /**
     * The contract implementation in charge of dealing with all success and error scenarios of
     * a received response
     */
    public final JaltetoHttpHandler handler;
    /**
     * The HTTP Call that is involved in this JaltetoImpl
     */
    public HttpRequest httpRequest;
    public HttpResponse response;
    //endregion

    /**
     * @param httpRequest for this Implementation.
     * @param handler     this will handle scenarios of error and success.
     */
    public JaltetoImpl(HttpRequest httpRequest, JaltetoHttpHandler handler) {
        this.httpRequest = httpRequest;
        this.handler = handler;
    }

    /**
     * The run method, here depending on the method inside the {@link HttpRequest} a
     * corresponding {@link HttpClient} call is used to make the request, once the response is
     * caught the {@link JaltetoHttpHandler} is notified as either an error or a success.
     */
    @Override
    public void run() {

        // A null request returns without calling the handler.
        if (httpRequest == null) {
            return;
        }
        try {
            // Method names match case-sensitively. For any other method no request is sent.
            if (Objects.equals("GET", httpRequest.getMethod())) {
                response = HttpClient.getInstance().httpGet(httpRequest.getUrl(), httpRequest.getHttpHeaders());
            } else if (Objects.equals("POST", httpRequest.getMethod())) {
                response = HttpClient.getInstance().httpPost(httpRequest.getUrl(), httpRequest.getHttpHeaders(), httpRequest.getContent());
            } else if (Objects.equals("PUT", httpRequest.getMethod())) {
                response = HttpClient.getInstance().httpPut(httpRequest.getUrl(), httpRequest.getHttpHeaders(), httpRequest.getContent());
            }
            // Any non-null response goes to processResponse whatever its status code; judging the
            // status is left to the handler.
            if (response != null) {
                this.handler.processResponse(response);
            } else {
                if (response != null) {
                    Logger.INSTANCE.e(LOG_TAG, "HTTP Status : " + response.getResponseCode() + "URL : " + httpRequest.getUrl().toString());
                    this.handler.onError(response, null);
                } else {
                    Logger.INSTANCE.e(LOG_TAG, "Response is null");
                }
            }

        } catch (Exception e) {
            Logger.INSTANCE.e(LOG_TAG, "Exception : " + httpRequest.getUrl());
            if (response != null && response.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                this.handler.onError(response, null);
                return;
            }

            // response may be null when the failure came before it was assigned. Exceptions thrown
            // from processResponse or onSuccess also land in this catch.
            this.handler.onError(response, e);
        }
    }
}
