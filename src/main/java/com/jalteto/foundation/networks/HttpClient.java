/*
 * Opens HttpURLConnection requests with fixed timeouts and a JSON content type. It returns the
 * status code together with the still-open connection in an HttpResponse, so the caller can read
 * the body. httpGet, httpPut and httpPost all start in buildHttpConnection; PUT and POST then go
 * through initConnection, which writes the body before asking for the status. trustAllHosts
 * changes the HTTPS default for the whole process, and only connections opened after it runs use
 * the new factory.
 */
package com.jalteto.foundation.networks;

import com.jalteto.foundation.utils.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * This class provides a basic wrapper for HttpURLConnection to improve its usability.
 */
public class HttpClient {

    // region LOCAL MEMBERS
    public static final int READ_TIMEOUT = 15 * 1000;
    /**
     * Both values are in milliseconds: 15000 for reads and 30000 for connecting. Zero would mean
     * wait forever.
     */
    public static final int CONNECTION_TIMEOUT = 30 * 1000;
    /**
     * Lazily created shared {@link HttpClient} instance.
     */
    public static volatile HttpClient clientInstance;
    public HttpRequest httpRequest;
    public HttpURLConnection httpURLConnection;
    public static final String LOG_TAG = HttpClient.class.getCanonicalName();

    // endregion

    // region CONSTRUCTOR
    public HttpClient() {
    }

    /**
     * Double-checked locking on a volatile field creates at most one shared instance here. The
     * public constructor still allows other instances.
     */
    public static HttpClient getInstance() {
        if (clientInstance == null) {
            synchronized (HttpClient.class) {
                if (clientInstance == null) {
                    clientInstance = new HttpClient();
                }
            }
        }
        return clientInstance;
    }

    // endregion

    private HttpURLConnection buildHttpConnection(URL url, String method, Map<String, String> headers) throws IOException {
        // Uses the platform's default certificate and hostname verification for HTTPS.
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

        // A null header map is skipped. Caller headers are applied first.
        if (null != headers)
            for (Map.Entry<String, String> header : headers.entrySet()) {
                httpURLConnection.setRequestProperty(header.getKey(), header.getValue());
            }
        // Because this is set after the caller's headers, it replaces any Content-Type the caller
        // passed.
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setReadTimeout(READ_TIMEOUT);
        httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);
        // If the method name is rejected, the error is only logged and the connection keeps
        // HttpURLConnection's default method, GET.
        try {
            httpURLConnection.setRequestMethod(method);
        } catch (Exception e) {
            Logger.INSTANCE.e(LOG_TAG, e.getMessage());
        }
        return httpURLConnection;
    }

    private HttpResponse initConnection(HttpURLConnection connection, byte[] content) throws IOException {
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        // doOutput must be true before getOutputStream, or that call throws.
        connection.setDoOutput(true);

        // The body must be written and closed before getResponseCode, which sends the request and
        // reads the reply. A null content array throws NullPointerException in write.
        OutputStream os = connection.getOutputStream();
        os.write(content);
        os.flush();
        os.close();


        // For 4xx and 5xx statuses this returns the code instead of throwing, so HttpResponse
        // holds error statuses too.
        int responseCode = connection.getResponseCode();

        // The connection is not disconnected here. Whoever reads the body owns it, and
        // readPlainText disconnects it.
        return new HttpResponse(responseCode, connection);
    }

    public static void trustAllHosts() {

        // Install the platform's default trust managers, which validate certificate chains
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            // This sets the default SSL socket factory for every HttpsURLConnection created later
            // in the process. If any step fails, the error is logged and the previous default
            // stays.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            Logger.INSTANCE.e(LOG_TAG, e.getMessage());
        }
    }

    public HttpResponse httpGet(URL url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = buildHttpConnection(url, "GET", headers);
        connection.setDoInput(true);
        // getResponseCode would connect on its own; calling connect first surfaces connection
        // failures here as IOException.
        connection.connect();
        int responseCode = connection.getResponseCode();
        return new HttpResponse(responseCode, connection);
    }

    public HttpResponse httpPut(URL url, Map<String, String> headers, byte[] content) throws IOException {
        return initConnection(buildHttpConnection(url, "PUT", headers), content);
    }

    public HttpResponse httpPost(URL url, Map<String, String> headers, byte[] content) throws IOException {
        return initConnection(buildHttpConnection(url, "POST", headers), content);
    }
}
