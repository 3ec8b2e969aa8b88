/*
 * Holds the URL, method, headers and body of one request. The static factories fix the method
 * text, and JaltetoImpl reads these through the getters to choose the HttpClient call.
 */
package com.jalteto.foundation.networks;

import org.json.JSONObject;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is a wrapper for an HTTP request, created through static factory methods.
 */
public class HttpRequest {
    public URL mUrl;
    /**
     * Must be exactly "GET", "POST" or "PUT". JaltetoImpl compares case-sensitively and sends
     * nothing for other values.
     */
    public String mMethod;
    /**
     * No constructor or factory sets this, so it stays null unless assigned directly. HttpClient
     * sends its own JSON content type either way.
     */
    public String mContentType;
    public Map<String, String> mHttpHeaders;
    public byte[] body;
    /**
     * Names the request to whoever is told of its result.
     */
    public String context;

    public HttpRequest(URL url, String method, Map<String, String> headers, byte[] body) {
        this.mUrl = url;
        this.mMethod = method;
        this.mHttpHeaders = headers;
        this.body = body;
    }

    /**
     * With null headers, HttpClient adds only its own Content-Type and sets no caller headers.
     */
    public static HttpRequest buildGet(URL url) {
        return buildGet(url, null);
    }

    public static HttpRequest buildGet(URL url, Map<String, String> headers) {
        return new HttpRequest(url, "GET", headers, null);
    }

    public static HttpRequest buildPost(URL url, Map<String, String> headers, byte[] postData) {
        return new HttpRequest(url, "POST", headers, postData);
    }

    public static HttpRequest buildPut(URL url, Map<String, String> headers, byte[] putData) {
        return new HttpRequest(url, "PUT", headers, putData);
    }


    /**
     * The constructor keeps the caller's map reference, so this changes that map in place. A
     * read-only map passed in would make put throw.
     */
    public void addHeader(String name, String value) {
        if (mHttpHeaders == null) {
            mHttpHeaders = new HashMap<>();
        }
        mHttpHeaders.put(name, value);
    }

    /**
     * Each top-level key becomes a header name, with its value converted to text by optString. A
     * null json throws NullPointerException.
     */
    public static Map<String, String> headersFromJson(JSONObject json) {
        Map<String, String> headers = new HashMap<>();
        Iterator<String> names = json.keys();
        while (names.hasNext()) {
            String name = names.next();
            headers.put(name, json.optString(name));
        }
        return headers;
    }

    public URL getUrl() {
        return mUrl;
    }

    public byte[] getContent() {
        return body;
    }

    public String getContentType() {
        return mContentType;
    }

    public Map<String, String> getHttpHeaders() {
        return mHttpHeaders;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setUrl(URL url) {
        this.mUrl = url;
    }

    /**
     * The body prints as signed byte values: bytes for "Hi" give [72, 105], and a null body prints
     * "null".
     */
    @Override
    public String toString() {
        return "HttpRequest{" +
                "mUrl=" + mUrl +
                ", mMethod='" + mMethod + '\'' +
                ", mContentType='" + mContentType + '\'' +
                ", mHttpHeaders=" + mHttpHeaders +
                ", body=" + Arrays.toString(body) +
                '}';
    }
}
