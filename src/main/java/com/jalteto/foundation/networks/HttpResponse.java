/*
 * Pairs an HTTP status code with the connection it came from, so a handler can read the body
 * later.
 */
package com.jalteto.foundation.networks;

import java.net.HttpURLConnection;

public class HttpResponse {

    public int responseCode;
    public HttpURLConnection httpURLConnection;

    /**
     * This constructor leaves the connection null, so getHttpURLConnection returns null.
     */
    public HttpResponse(int responseCode) {
        this.responseCode = responseCode;
    }

    public HttpResponse(int responseCode, HttpURLConnection connection) {
        this.responseCode = responseCode;
        this.httpURLConnection = connection;
    }

    public HttpURLConnection getHttpURLConnection() {
        return this.httpURLConnection;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
