/*
 * Turns each appliance, catalog, licensing and analytics call into a URL string from
 * RestAPIManager, so every request uses the protocol, host and port overrides in force at the
 * moment of the call. getUrl parses that string first, so a malformed address reaches the caller
 * as MalformedURLException and nothing is queued. Each request is wrapped in an anonymous
 * JaltetoJsonHandler that narrows the outcome for the caller's INetworkController: success passes
 * on only the parsed JSON and failure only the exception. The HttpResponse is used at most by
 * onErrorLog. The request and its wrapper stay in instance fields of the shared singleton until
 * the next call replaces them.
 */
package com.jalteto.coresdk.managers;

import android.text.TextUtils;

import com.jalteto.foundation.networks.HttpRequest;
import com.jalteto.foundation.networks.HttpResponse;
import com.jalteto.foundation.networks.JaltetoImpl;
import com.jalteto.foundation.networks.JaltetoImplExecutor;
import com.jalteto.foundation.networks.JaltetoJsonHandler;
import com.jalteto.foundation.utils.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that builds one HTTP request per call and hands it to JaltetoImplExecutor; results reach
 * the INetworkController passed in.
 */
public class NetworkManager {

    /**
     * Fully qualified class name, used as the tag for every log line written here.
     */
    public static final String LOG_TAG = NetworkManager.class.getName();

    /**
     * Overwritten by each request method, so it holds only the request built by the most recent
     * call from any user of the singleton.
     */
    public HttpRequest httpRequest;
    /**
     * Replaced on every call just like httpRequest, and points at the last request and handler
     * pair given to the executor.
     */
    public JaltetoImpl jaltetoImpl;
    /**
     * Volatile, so a thread that sees a non-null reference also sees a fully constructed object
     * under the double-checked locking in getInstance.
     */
    public static volatile NetworkManager instance = null;

    public static NetworkManager getInstance() {

        // This first check runs without the lock, so calls made after the instance exists never
        // synchronize.
        if (NetworkManager.instance == null) {

            synchronized (NetworkManager.class) {

                // Checked again inside the lock because another thread may have created the
                // instance while this one waited; without this check two managers could be built.
                if (NetworkManager.instance == null) {
                    NetworkManager.instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public void getAppliance(final INetworkController controller) throws MalformedURLException{

        // getUrl runs before the handler is built, so a bad base URL throws here and the executor
        // never receives a request.
        httpRequest = HttpRequest.buildGet(getUrl(RestAPIManager.appliance()));
        jaltetoImpl = new JaltetoImpl(httpRequest, new JaltetoJsonHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject, HttpResponse httpResponse) {
                controller.onSuccess(jsonObject);
            }

            @Override
            public void onError(HttpResponse httpResponse, Exception e) {
                // The exception is forwarded before logging; onErrorLog writes nothing unless both
                // the response and the exception are non-null.
                controller.onError(e);
                onErrorLog(httpResponse, e);
            }
        });
        JaltetoImplExecutor.getInstance().executePromise(jaltetoImpl);
    }

    public void customization(final INetworkController controller) throws MalformedURLException{
        httpRequest = HttpRequest.buildGet(getUrl(RestAPIManager.customization()));
        jaltetoImpl = new JaltetoImpl(httpRequest, new JaltetoJsonHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject, HttpResponse httpResponse) {
                controller.onSuccess(jsonObject);
            }

            @Override
            public void onError(HttpResponse httpResponse, Exception e) {
                // Unlike the other requests, a failure with a null exception is dropped, so the
                // controller gets no callback; no error is logged on either path.
                if(e != null){
                    controller.onError(e);
                }
            }
        });
        JaltetoImplExecutor.getInstance().executePromise(jaltetoImpl);
    }

    public void getMoviesList(int page, int pageSize, String orderBy, String query, String filterName, String filterValue, String language, Map<String, String> requestHeader, final INetworkController controller)
            throws MalformedURLException {

        // requestHeader is passed unchanged to the GET; the int page and pageSize widen to the
        // long parameters of moviesList, which URL-encodes the string arguments.
        httpRequest = HttpRequest.buildGet(getUrl(RestAPIManager.moviesList(page, pageSize, orderBy, query, filterName, filterValue, language)), requestHeader);
        jaltetoImpl = new JaltetoImpl(httpRequest, new JaltetoJsonHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject, HttpResponse httpResponse) {
                // The whole response body is written to the debug log before the controller sees
                // it.
                Logger.INSTANCE.d(LOG_TAG,"getMoviesList " + jsonObject.toString());
                controller.onSuccess(jsonObject);
            }

            @Override
            public void onError(HttpResponse httpResponse, Exception e) {
                controller.onError(e);
                onErrorLog(httpResponse, e);
            }
        });
        JaltetoImplExecutor.getInstance().executePromise(jaltetoImpl);
    }

    /**
     * Only parses the string; a missing or unknown scheme raises MalformedURLException to the
     * caller, for example when an empty base URL after RestAPIManager.resetUrl leaves just a path.
     */
    private URL getUrl(String requestUrl) throws MalformedURLException {
        return new URL(requestUrl);
    }

    public void getGenres(int page , int pageSize, final INetworkController controller) throws MalformedURLException {

        // Page and page size go into the query string as plain integers, so page 2 with size 20
        // gives ?page=2&pageSize=20.
        httpRequest = HttpRequest.buildGet(getUrl(RestAPIManager.genreList(page, pageSize)));
        jaltetoImpl = new JaltetoImpl(httpRequest, new JaltetoJsonHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpResponse httpResponse) {
                Logger.INSTANCE.d(LOG_TAG,"getGenres " + jsonObject.toString());
                controller.onSuccess(jsonObject);
            }

            @Override
            public void onError(HttpResponse httpResponse, Exception e) {
                controller.onError(e);
                onErrorLog(httpResponse, e);
            }
        });
        JaltetoImplExecutor.getInstance().executePromise(jaltetoImpl);
    }

    public void getLanguages(int page , int pageSize, final INetworkController controller) throws MalformedURLException {

        // Uses the same paging query as getGenres, aimed at the audio language list.
        httpRequest = HttpRequest.buildGet(getUrl(RestAPIManager.languageList(page, pageSize)));
        jaltetoImpl = new JaltetoImpl(httpRequest, new JaltetoJsonHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpResponse httpResponse) {
                Logger.INSTANCE.d(LOG_TAG,"getLanguages " + jsonObject.toString());
                controller.onSuccess(jsonObject);
            }

            @Override
            public void onError(HttpResponse httpResponse, Exception e) {
                controller.onError(e);
                onErrorLog(httpResponse, e);
            }
        });
        JaltetoImplExecutor.getInstance().executePromise(jaltetoImpl);
    }

    public void getPlayList(final INetworkController controller) throws MalformedURLException {

        httpRequest = HttpRequest.buildGet(getUrl(RestAPIManager.playList()));
        jaltetoImpl = new JaltetoImpl(httpRequest, new JaltetoJsonHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpResponse httpResponse) {
                controller.onSuccess(jsonObject);
            }

            @Override
            public void onError(HttpResponse httpResponse, Exception e) {
                controller.onError(e);
                onErrorLog(httpResponse, e);
            }
        });
        JaltetoImplExecutor.getInstance().executePromise(jaltetoImpl);
    }

    public void getPersonality(String macAddress, final INetworkController controller) throws MalformedURLException {

        // The body is a one-field JSON object holding the MAC address; a JSONException only prints
        // a stack trace, and the POST is still sent.
        JSONObject requestBody = new JSONObject();
        Map<String, String> headers = new HashMap<>();
        // Only this POST sets a JSON content type; getLicense and postAnalyticsEventsData pass
        // null headers.
        headers.put("Content-Type", "application/json");
        try {
            requestBody.put("macAddress", macAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequest = HttpRequest.buildPost(getUrl(RestAPIManager.marlinPersonality()), headers, requestBody.toString().getBytes());
        jaltetoImpl = new JaltetoImpl(httpRequest, new JaltetoJsonHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpResponse httpResponse) {
                controller.onSuccess(jsonObject);
            }

            @Override
            public void onError(HttpResponse httpResponse, Exception e) {
                controller.onError(e);
                onErrorLog(httpResponse, e);
            }
        });
        JaltetoImplExecutor.getInstance().executePromise(jaltetoImpl);
    }

    public void getLicense(String macAddress, String personalityId, String contentId, final INetworkController controller)
            throws MalformedURLException{
        // Built as text rather than through JSONObject; JSONObject.quote escapes each value and
        // wraps it in double quotes, so quotes or backslashes inside a value stay inside its
        // string.
        String requestBody = "{\n" +
                "    \"macAddress\": " + JSONObject.quote(macAddress) + ",\n" +
                "    \"personalityId\": " + JSONObject.quote(personalityId) + ",\n" +
                "    \"contentId\": " + JSONObject.quote(contentId) + "\n" + "}";

        httpRequest = HttpRequest.buildPost(getUrl(RestAPIManager.marlinLicense()), null, requestBody.getBytes());
        jaltetoImpl = new JaltetoImpl(httpRequest, new JaltetoJsonHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpResponse httpResponse) {
                controller.onSuccess(jsonObject);
            }

            @Override
            public void onError(HttpResponse httpResponse, Exception e) {
                controller.onError(e);
                onErrorLog(httpResponse, e);
            }
        });
        JaltetoImplExecutor.getInstance().executePromise(jaltetoImpl);
    }

    public void getMoviesBasedOnNocId(long page, long pageSize, List<Integer> nocsList, String language, final INetworkController controller)
            throws MalformedURLException{
        // Starts empty so that a null or empty list still produces a request, whose query ends in
        // nocIds= with no value.
        String nocIds = "";
        if(nocsList != null && !nocsList.isEmpty()){
            // Joins with commas, so [12, 40] gives 12,40, which genericNocIdMovies then encodes as
            // 12%2C40.
            nocIds = TextUtils.join(",", nocsList);
        }else{
        // Only logs; the request below is still sent without any NOC filter values.
        Logger.INSTANCE.e(LOG_TAG,"Movie nocIds list is empty, please check list once.");
        }


        httpRequest = HttpRequest.buildGet(getUrl(RestAPIManager.genericNocIdMovies(page, pageSize, nocIds, language)));
        jaltetoImpl = new JaltetoImpl(httpRequest, new JaltetoJsonHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpResponse httpResponse) {
                // The log label is moreLikeMovies here too, so lines from this call and from
                // getMoreLikeMovies share the same prefix.
                Logger.INSTANCE.d(LOG_TAG,"moreLikeMovies " + jsonObject.toString());
                controller.onSuccess(jsonObject);
            }

            @Override
            public void onError(HttpResponse httpResponse, Exception e) {
                controller.onError(e);
                onErrorLog(httpResponse, e);
            }
        });
        JaltetoImplExecutor.getInstance().executePromise(jaltetoImpl);
    }

    public void getMoreLikeMovies(int movieId, int pageSize, String language, final INetworkController controller)
            throws MalformedURLException{

        // movieId becomes a path segment before /mlt, and only language is URL-encoded.
        httpRequest = HttpRequest.buildGet(getUrl(RestAPIManager.moreLikeThis(movieId, pageSize, language)));
        jaltetoImpl = new JaltetoImpl(httpRequest, new JaltetoJsonHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, HttpResponse httpResponse) {
                Logger.INSTANCE.d(LOG_TAG,"moreLikeMovies " + jsonObject.toString());
                controller.onSuccess(jsonObject);
            }

            @Override
            public void onError(HttpResponse httpResponse, Exception e) {
                controller.onError(e);
                onErrorLog(httpResponse, e);
            }
        });
        JaltetoImplExecutor.getInstance().executePromise(jaltetoImpl);
    }

    /**
     * Logs the HTTP status code and then the exception as two separate error lines; if either
     * argument is null it writes nothing, so a failure reported without a response leaves no log
     * line.
     */
    public void onErrorLog(HttpResponse httpResponse, Exception e) {

        if (httpResponse != null && e != null) {
            Logger.INSTANCE.e(LOG_TAG, String.valueOf(httpResponse.getResponseCode()));
            Logger.INSTANCE.e(LOG_TAG, e.toString());
        }
    }

    public void postAnalyticsEventsData(JSONObject dataRequest, final INetworkController controller)
            throws MalformedURLException{

        // getUrl is evaluated first, then the caller's JSON is serialized as the POST body, so a
        // null dataRequest throws NullPointerException after URL parsing but before the request
        // exists.
        httpRequest = HttpRequest.buildPost(getUrl(RestAPIManager.getEvents()), null, dataRequest.toString().getBytes());
        jaltetoImpl = new JaltetoImpl(httpRequest, new JaltetoJsonHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject, HttpResponse httpResponse) {
                Logger.INSTANCE.d(LOG_TAG,"postAnalyticsEventsData " + jsonObject.toString());
                controller.onSuccess(jsonObject);
            }

            @Override
            public void onError(HttpResponse httpResponse, Exception e) {
                controller.onError(e);
                onErrorLog(httpResponse, e);
            }
        });
        JaltetoImplExecutor.getInstance().executePromise(jaltetoImpl);
    }
}
