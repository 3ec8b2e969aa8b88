/*
 * Drives SearchActivity through Robolectric, opening it the way the dashboard's search menu item
 * does, against an ApplianceServer managed by HomeFragmentTest's helpers. Each test builds a
 * dashboard, calls open to capture the ACTION_SEARCH intent and build the search screen from it,
 * then types queries with type, which blocks until the search has answered. The controller field
 * keeps the screen's lifecycle, so tests can pause, stop, restart or destroy it mid-search. Tests
 * read the activity's package-visible views and lists directly, and stop tears down whatever
 * HomeFragmentTest started after each test.
 */
package com.jalteto.client.app.ui.activity;

import static app.kids.HomeFragmentTest.await;
import static app.kids.HomeFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.Movies;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import app.kids.HomeFragmentTest;
import stubs.ApplianceServer;

/** The search screen as the dashboard's search action opens it, against the stand-in appliance. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Set only by open, so every test calls open before it drives the lifecycle through this
     * controller.
     */
    private ActivityController<SearchActivity> controller;

    @After
    public void stop() {
        // Shared cleanup runs after each test, including the test that starts its own server on a
        // port it picks.
        HomeFragmentTest.stopAll();
    }

    /** Taps the dashboard's search action and starts the screen it asks for. */
    private SearchActivity open(DashboardActivity dashboard) {
        // clickMenuItem fires the item as if tapped, and started then returns the intent the
        // dashboard launched in response.
        shadowOf(dashboard).clickMenuItem(R.id.action_search);
        Intent intent = started(dashboard);
        // Asserting the action here catches a dashboard that reaches the search screen some other
        // way before any query runs.
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        // setup runs create, start and resume, so the SearchView and its listener exist before
        // type sets any text.
        controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        return controller.get();
    }

    /** Types the query and waits until the search has answered. */
    private static void type(SearchActivity search, String query) throws InterruptedException {
        // Passing false only changes the text without submitting, so the search is driven by the
        // text-change path.
        search.searchView.setQuery(query, false);
        // All three conditions are needed: the stored query must match, so an earlier answer does
        // not count; the spinner must be gone; and either result label may show, so one helper
        // serves queries with and without matches.
        await(() -> query.equals(search.query) && search.progressBar.getVisibility() == View.GONE
                && (search.resultFoundText.getVisibility() == View.VISIBLE || search.noSearchResultText.getVisibility() == View.VISIBLE));
    }

    @Test
    public void typingSearchesAndScrollingPagesTheResults() throws Exception {
        SearchActivity search = open(HomeFragmentTest.dashboard(HomeFragmentTest.data(true)));
        type(search, "e");
        // The data holds 22 matches for "e", and only the first page of 10 is in the adapter after
        // the first answer.
        assertEquals("22 results for \"e\"", search.resultFoundText.getText().toString());
        assertEquals(10, search.adapter.getItemCount());
        // Each scroll to the end asks for the next page, 10 to 20 and then 20 to 22, the last page
        // holding the remaining 2. Waiting for loadingMore to drop keeps the second scroll from
        // racing the first load.
        HomeFragmentTest.scrollToEnd(search.recyclerView, () -> search.allMovies.size() == 20 && !search.loadingMore);
        HomeFragmentTest.scrollToEnd(search.recyclerView, () -> search.allMovies.size() == 22 && !search.loadingMore);
        assertEquals(22, search.adapter.getItemCount());
        // A null left in allMovies after the last page would fail here.
        assertFalse(search.allMovies.contains(null));
    }

    @Test
    public void aSearchWithResultsIsRecentAndRunsAgainFromTheList() throws Exception {
        SearchActivity search = open(HomeFragmentTest.dashboard(null));
        type(search, "& the cloud");
        assertEquals("1 results for \"& the cloud\"", search.resultFoundText.getText().toString());
        // Emptying the text brings back the recent list, which by now holds the one query that
        // found something.
        search.searchView.setQuery("", false);
        await(() -> search.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("& the cloud"), search.recentSearches);
        // Clicking position 0 runs the saved query again; noc id 7 as the first result shows the
        // same search answered.
        search.recentSearchList.performItemClick(null, 0, 0);
        await(() -> search.resultFoundText.getVisibility() == View.VISIBLE);
        assertEquals(7, search.adapter.movies.get(0).getNocId());
        search.searchView.setQuery("", false);
        await(() -> search.resultLayout.getVisibility() == View.VISIBLE);
        // Clear-all posts its updates, so the main looper is idled before the list, adapter and
        // containers are checked.
        search.clearAllText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.recentSearches.isEmpty());
        assertEquals(0, search.recentSearchList.getAdapter().getCount());
        // With no recent searches left, the empty container takes the place of the result layout.
        assertEquals(View.VISIBLE, search.emptyResultContainer.getVisibility());
        assertEquals(View.GONE, search.resultLayout.getVisibility());
    }

    @Test
    public void aResultOpensThePlayerAndTheInfoScreen() throws Exception {
        SearchActivity search = open(HomeFragmentTest.dashboard(null));
        type(search, "lantern");
        // Idling lays out the RecyclerView, without which findViewHolderForAdapterPosition(0)
        // could be null.
        shadowOf(Looper.getMainLooper()).idle();
        View row = search.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The playback area opens the player with the movie under "movies_data", and the info area
        // opens MovieInfoActivity under "movie_id"; both carry the first result, noc id 1.
        row.findViewById(R.id.layout_playback).performClick();
        Intent player = started(search);
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, ((Movies) player.getParcelableExtra("movies_data")).getNocId());
        row.findViewById(R.id.landscape_info).performClick();
        Intent info = started(search);
        assertEquals(MovieInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1, ((Movies) info.getParcelableExtra("movie_id")).getNocId());
    }

    @Test
    public void theCloseButtonClearsTheTextAndShowsTheRecentSearches() throws Exception {
        SearchActivity search = open(HomeFragmentTest.dashboard(null));
        type(search, "quiet");
        // search_close_btn is the SearchView's own clear button; the text empties at once, while
        // the switch to the recent list happens later, hence the await.
        search.searchView.findViewById(R.id.search_close_btn).performClick();
        assertEquals("", search.searchView.getQuery().toString());
        await(() -> search.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.resultParent.getVisibility());
        // "quiet" had a result, so it is kept as a recent search.
        assertEquals(Arrays.asList("quiet"), search.recentSearches);
    }

    @Test
    public void aQueryWithoutResultsSaysSoAndIsNotKept() throws Exception {
        SearchActivity search = open(HomeFragmentTest.dashboard(null));
        type(search, "zebra");
        assertEquals("No results for \"zebra\"", search.noSearchResultText.getText().toString());
        assertEquals(0, search.adapter.getItemCount());
        // A query with no matches leaves the adapter empty and is not added to recent searches.
        assertTrue(search.recentSearches.isEmpty());
    }

    @Test
    public void closingTheScreenCancelsThePendingSearch() throws Exception {
        SearchActivity search = open(HomeFragmentTest.dashboard(null));
        // The answer is not awaited, so the request is still in flight when the screen is
        // destroyed.
        search.searchView.setQuery("quiet", false);
        await(() -> search.progressBar.getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
        // Three seconds of looper time plus a real two-second sleep give any late answer time to
        // arrive; loaded staying false shows it was dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(search.loaded);
    }

    @Test
    public void aSearchQueuedAsTheScreenStopsRunsWhenItComesBack() throws Exception {
        SearchActivity search = open(HomeFragmentTest.dashboard(null));
        search.searchView.setQuery("quiet", false);
        await(() -> search.progressBar.getVisibility() == View.VISIBLE);
        // Stopped but not destroyed, so after restart and resume the queued search still completes
        // with its single match.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.restart().resume();
        await(() -> search.resultFoundText.getVisibility() == View.VISIBLE);
        assertEquals("1 results for \"quiet\"", search.resultFoundText.getText().toString());
    }

    @Test
    public void withTheApplianceDownTryAgainAndTheWifiSettingsRunTheQueryAgain() throws Exception {
        // A port below 8081, where other runs on this machine start their stand-ins, so that none
        // of them takes it while this one is down.
        int port = 7080;
        // Each BindException moves on to the next port, so the first free port above 7080 is used
        // and the dashboard is pointed at it.
        while (HomeFragmentTest.server == null) {
            try {
                HomeFragmentTest.server = ApplianceServer.start(++port, Paths.get("stubs/data"));
            } catch (BindException taken) {
                // try the next port
            }
        }
        SearchActivity search = open(HomeFragmentTest.dashboard(port));
        // With the server stopped before typing, the search fails and shows the unavailable panel
        // with the spinner hidden.
        HomeFragmentTest.server.stop();
        search.searchView.setQuery("quiet", false);
        await(() -> search.unavailableHotspotContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.progressBar.getVisibility());
        search.tryAgainButton.performClick();
        // Try again hides the panel and shows the spinner synchronously; the repeated request then
        // fails again because the server is still down.
        assertEquals(View.GONE, search.unavailableHotspotContainer.getVisibility());
        assertEquals(View.VISIBLE, search.progressBar.getVisibility());
        await(() -> search.unavailableHotspotContainer.getVisibility() == View.VISIBLE);
        // The Wi-Fi link starts the settings screen for a result; restarting the server on the
        // same port before delivering RESULT_CANCELED lets the search that the returning result
        // runs again succeed.
        search.openWifiSettingsText.performClick();
        ShadowActivity.IntentForResult wifi = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.intent.getAction());
        assertEquals(1005, wifi.requestCode);
        HomeFragmentTest.server = ApplianceServer.start(port, Paths.get("stubs/data"));
        shadowOf(search).receiveResult(wifi.intent, Activity.RESULT_CANCELED, null);
        await(() -> search.resultFoundText.getVisibility() == View.VISIBLE);
        assertEquals("1 results for \"quiet\"", search.resultFoundText.getText().toString());
        assertEquals(View.GONE, search.unavailableHotspotContainer.getVisibility());
        // A later search that fails says so too.
        HomeFragmentTest.server.stop();
        // The second failure checks that the panel and spinner handling also holds after a
        // successful search.
        search.searchView.setQuery("lantern", false);
        await(() -> search.unavailableHotspotContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.progressBar.getVisibility());
    }
}
