/*
 * Calls NetworkManager's request methods against an ApplianceServer started once for the whole
 * class by StandIn.start, and checks the JSON its callbacks receive. Each request takes a
 * StandIn.Reply as its callback, and await blocks until the reply holds json or an error. The last
 * tests skip NetworkManager and run a JaltetoImpl on the test thread with a GET HttpRequest and an
 * inline JaltetoJsonHandler, once against a non-JSON file on the appliance and once against a JDK
 * HttpServer answering 201 and 204.
 */
package com.jalteto.coresdk.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.jalteto.foundation.networks.HttpRequest;
import com.jalteto.foundation.networks.HttpResponse;
import com.jalteto.foundation.networks.JaltetoImpl;
import com.jalteto.foundation.networks.JaltetoJsonHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;

import stubs.ApplianceServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private static ApplianceServer server;
    private final NetworkManager network = NetworkManager.getInstance();

    @BeforeClass
    public static void startAppliance() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopAppliance() {
        server.stop();
    }

    /**
     * Wraps getMoviesList with the language fixed to "eng" and fails on any error, so callers work
     * only with the JSON.
     */
    private JSONObject movies(int page, int pageSize, String orderBy, String q, String filterName,
                              String filterValue, Map<String, String> headers) throws Exception {
        StandIn.Reply reply = new StandIn.Reply();
        network.getMoviesList(page, pageSize, orderBy, q, filterName, filterValue, "eng", headers, reply);
        reply.await();
        assertNull(reply.error);
        return reply.json;
    }

    /**
     * Copies the array's objects into a list so they can be looped over with for-each.
     */
    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    /**
     * Collects one field from each object in the named array; a repeated value appears once in the
     * set.
     */
    private static Set<String> values(JSONObject movie, String key, String field) throws JSONException {
        Set<String> values = new HashSet<>();
        for (JSONObject item : list(movie.getJSONArray(key))) {
            values.add(item.getString(field));
        }
        return values;
    }

    @Test
    public void moviesPageThroughToTheLastInOrder() throws Exception {
        List<JSONObject> all = new ArrayList<>();
        // Pages of 3, ordered by "-releaseDate", newest first.
        JSONObject page = movies(0, 3, "-releaseDate", "", "", "", null);
        int total = page.getInt("totalCount");
        while (true) {
            all.addAll(list(page.getJSONArray("movies")));
            // A null nextPage marks the last page; otherwise its string value is parsed into the
            // next page number.
            if (page.isNull("nextPage")) break;
            page = movies(Integer.parseInt(page.getString("nextPage")), 3, "-releaseDate", "", "", "", null);
        }
        // A total above 3 proves at least two pages were fetched and joined.
        assertTrue(total > 3);
        assertEquals(total, all.size());
        for (int i = 1; i < all.size(); i++) {
            // Release dates are compared as strings, each at least as large as the one after it.
            assertTrue(all.get(i - 1).getString("releaseDate").compareTo(all.get(i).getString("releaseDate")) >= 0);
        }
    }

    @Test
    public void genreFilterSearchAndKidsHeaderNarrowTheList() throws Exception {
        // The total without filters is the baseline for the kids check.
        int everything = movies(0, 100, "", "", "", "", null).getInt("totalCount");

        JSONArray action = movies(0, 100, "", "", "genre", "Action & Adventure", null).getJSONArray("movies");
        assertTrue(action.length() > 0);
        for (JSONObject movie : list(action)) {
            assertTrue(values(movie, "genres", "genre").contains("Action & Adventure"));
        }

        String title = action.getJSONObject(0).getJSONArray("metadata").getJSONObject(0).getString("title");
        // Takes the title up to one character past its first space, so "Silver Lantern" gives
        // "Silver L"; a title without a space gives its first character, since indexOf returns -1.
        String query = title.substring(0, title.indexOf(' ') + 2);
        JSONArray found = movies(0, 100, "", query, "", "", null).getJSONArray("movies");
        assertTrue(found.length() > 0);
        for (JSONObject movie : list(found)) {
            // Each match must contain the query somewhere in its metadata, ignoring case.
            assertTrue(movie.getJSONArray("metadata").toString().toLowerCase().contains(query.toLowerCase()));
        }

        // The suitableForKids header must narrow the list to a non-empty part strictly smaller
        // than everything.
        JSONObject kids = movies(0, 100, "", "", "", "", Collections.singletonMap("suitableForKids", "Y"));
        assertTrue(kids.getInt("totalCount") > 0 && kids.getInt("totalCount") < everything);
        for (JSONObject movie : list(kids.getJSONArray("movies"))) {
            assertTrue(movie.getBoolean("suitableForKids"));
        }
    }

    @Test
    public void moreLikeThisArrivesAsAWrappedArrayOfMoviesSharingAGenre() throws Exception {
        JSONObject movie = movies(0, 1, "", "", "", "", null).getJSONArray("movies").getJSONObject(0);
        StandIn.Reply reply = new StandIn.Reply();
        // Asks for up to 6 movies like the first movie in the list.
        network.getMoreLikeMovies(movie.getInt("id"), 6, "eng", reply);
        // The answer is an array, delivered wrapped under the JaltetoJsonHandler.ARRAY key of a
        // JSON object.
        JSONArray like = reply.await().json.getJSONArray(JaltetoJsonHandler.ARRAY);
        assertTrue(like.length() > 0 && like.length() <= 6);
        for (JSONObject other : list(like)) {
            Set<String> shared = values(other, "genres", "genre");
            // retainAll leaves the genres the two movies share, which must not be empty.
            shared.retainAll(values(movie, "genres", "genre"));
            assertFalse(shared.isEmpty());
        }
    }

    @Test
    public void genresPageAndOverlappingRequestsKeepTheirOwnAnswers() throws Exception {
        List<StandIn.Reply> replies = new ArrayList<>();
        // All six requests are sent before any is awaited, so each reply holding exactly its own
        // page size shows answers are not crossed.
        for (int pageSize = 1; pageSize <= 6; pageSize++) {
            StandIn.Reply reply = new StandIn.Reply();
            network.getGenres(0, pageSize, reply);
            replies.add(reply);
        }
        for (int pageSize = 1; pageSize <= 6; pageSize++) {
            JSONObject genres = replies.get(pageSize - 1).await().json;
            assertEquals(pageSize, genres.getJSONArray("genres").length());
            // After page 0, each answer points to page 1.
            assertEquals(1, genres.getInt("nextPage"));
        }
    }

    @Test
    public void personalityIsIssuedForTheMacAddress() throws Exception {
        StandIn.Reply reply = new StandIn.Reply();
        // Requested with an empty MAC string.
        network.getPersonality("", reply);
        JSONObject personality = reply.await().json;
        assertEquals(0, personality.getInt("errorCode"));
        assertFalse(personality.getString("personalityId").isEmpty());
        // The personality must be Base64 that decodes to at least one byte.
        assertTrue(Base64.decode(personality.getString("personality"), Base64.DEFAULT).length > 0);
    }

    @Test
    public void licenceIsRefused() throws Exception {
        StandIn.Reply reply = new StandIn.Reply();
        network.getLicense("", "personality", "content", reply);
        // The refusal reaches the success callback as errorCode 403 in the JSON, not as an error.
        assertEquals(403, reply.await().json.getInt("errorCode"));
    }

    @Test
    public void nonJsonBodyGoesToOnError() throws Exception {
        Exception[] failure = new Exception[1];
        // The manifest is not JSON, so parsing fails and onError receives a JSONException; run
        // executes on this thread, so failure is set before the assertion.
        new JaltetoImpl(HttpRequest.buildGet(new URL(RestAPIManager.getBaseUrl() + "/media/manifest.mpd")),
                new JaltetoJsonHandler() {
                    @Override
                    public void onSuccess(JSONObject json, HttpResponse response) {
                    }

                    @Override
                    public void onError(HttpResponse response, Exception error) {
                        failure[0] = error;
                    }
                }).run();
        assertTrue(failure[0] instanceof JSONException);
    }

    /**
     * Returns the JSONObject from onSuccess or the exception from onError; the one-element array
     * lets the anonymous handler set the result.
     */
    private static Object answer(String url) throws Exception {
        Object[] result = new Object[1];
        new JaltetoImpl(HttpRequest.buildGet(new URL(url)), new JaltetoJsonHandler() {
            @Override
            public void onSuccess(JSONObject json, HttpResponse response) {
                result[0] = json;
            }

            @Override
            public void onError(HttpResponse response, Exception error) {
                result[0] = error;
            }
        }).run();
        return result[0];
    }

    @Test
    public void createdAndNoContentAnswersReachOnSuccess() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/", exchange -> {
            byte[] body = "{\"id\":7}".getBytes(StandardCharsets.UTF_8);
            boolean created = exchange.getRequestURI().getPath().equals("/created");
            // For 204, a length of -1 sends no body at all; only /created gets 201 with the JSON
            // body.
            exchange.sendResponseHeaders(created ? 201 : 204, created ? body.length : -1);
            if (created) exchange.getResponseBody().write(body);
            exchange.close();
        });
        origin.start();
        try {
            String base = "http://127.0.0.1:" + origin.getAddress().getPort();
            assertEquals(7, ((JSONObject) answer(base + "/created")).getInt("id"));
            // The empty 204 answer still reaches onSuccess, as an empty JSONObject; an error would
            // make the cast throw.
            assertEquals(0, ((JSONObject) answer(base + "/empty")).length());
        } finally {
            origin.stop(0);
        }
    }
}
