package com.jalteto.foundation.networks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * This abstract class acts as a handler for http requests run by {@link JaltetoImpl}.
 * <p>
 * Every handler implements 2 methods, one for a received response and one for errors.
 */
public abstract class JaltetoHttpHandler {

    /**
     * The happy flow, the service returns a {@link HttpResponse} and this
     * method extracts the information from it.
     *
     * @param response received
     */
    public abstract void processResponse(HttpResponse response);

    /**
     * In case of failure this route is crossed instead of {@link #processResponse(HttpResponse)}.
     *
     * @param response a non success {@link HttpResponse}.
     * @param error    Exception occurred when processing request.
     */
    public abstract void onError(HttpResponse response, Exception error);


    /**
     * Reads the body stream of the response and disconnects the connection.
     *
     * @param response
     * @return String with the body.
     * @throws IOException
     */
    public String readPlainText(HttpResponse response) throws IOException {

        HttpURLConnection urlConnection = response.getHttpURLConnection();

        StringBuilder plainTextResponse = new StringBuilder();
        BufferedReader bufferedReader = null;

        try {

            // A status of exactly 200 reads getInputStream here. Other codes below 400 (201, 204)
            // read it below, as getErrorStream is null for them; error codes read getErrorStream.
            if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));

                if (!Objects.equals(urlConnection.getResponseCode(), HttpURLConnection.HTTP_OK)) {
                    return "";
                }
                if (urlConnection.getInputStream() == null) {
                    return "";
                }
            } else {
                bufferedReader = new BufferedReader(new InputStreamReader(response.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST
                        ? urlConnection.getInputStream() : urlConnection.getErrorStream(), StandardCharsets.UTF_8));
            }

            String line;

            // Each line gets "\n" whatever its original ending, so a body "a\r\nb" becomes
            // "a\nb\n".
            while ((line = bufferedReader.readLine()) != null) {
                plainTextResponse.append(line).append("\n");
            }
        } finally {
          // Always disconnects, even on an exception, so a response body can be read only once.
          urlConnection.disconnect();
        }

        return plainTextResponse.toString();
    }

}
