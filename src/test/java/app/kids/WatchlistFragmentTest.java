package app.kids;

import static app.kids.HomeFragmentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalteto.client.app.data.WatchlistStore;
import com.jalteto.client.app.ui.activity.DashboardActivity;
import com.jalteto.client.app.ui.activity.ExoPlayerActivity;
import com.jalteto.client.app.ui.activity.MovieInfoActivity;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.coresdk.managers.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import agent.PersonaAgentTest;
import persistent.http.ApiSession;
import stubs.ApplianceServer;

/**
 * The watchlist as the dashboard's Wishlist item shows it, against the stand-in appliance with
 * five more movies (noc ids 11 to 15), so that a watchlist can span two pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistFragmentTest {

    /**
     * Shared by every test; the server-down test stops it and starts a new one from the same data
     * directory in its finally block, so tests read server.port() each time rather than keep a
     * port.
     */
    private static ApplianceServer server;
    private static Path data;
    /**
     * Set by openWatchlist and used by removeOnInfoScreen to pause and resume the dashboard around
     * the info screen.
     */
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity dashboard;

    @BeforeClass
    public static void startServer() throws Exception {
        // Clears the process-wide agent before the class's first application starts, as
        // Launch.forget does.
        PersonaAgentTest.forgetTheAgent();
        data = Files.createTempDirectory("watchlist");
        for (String name : new String[] {"appliance.json", "genres.json", "settings.json", "media"}) {
            // The links point at absolute paths under stubs/data, resolved from the working
            // directory, so only movies.json in the temp directory differs from the shared stubs.
            Files.createSymbolicLink(data.resolve(name), Paths.get("stubs/data", name).toAbsolutePath());
        }
        JSONArray movies = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/movies.json")), "UTF-8"));
        for (int i = 0; i < 5; i++) {
            // Each copy goes through toString and a new JSONObject, so the puts leave the original
            // entry unchanged. For i = 0 the copy of the first movie gets nocId 11 and id 111, and
            // for i = 4 it gets nocId 15 and id 115. The file needs at least five entries, or
            // getJSONObject throws.
            movies.put(new JSONObject(movies.getJSONObject(i).toString()).put("nocId", 11 + i).put("id", 111 + i));
        }
        Files.write(data.resolve("movies.json"), movies.toString().getBytes("UTF-8"));
        server = StandIn.start(data);
        ApiSession.baseUrl = "http://127.0.0.1:" + server.port() + "/analytics";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void emptyStore() {
        // Nulling the singleton makes the next getInstance build a store for this test's
        // application instead of reusing one bound to an earlier test's context.
        WatchlistStore.instance = null;
    }

    @After
    public void forgetTheAgentAndCloseTheStore() {
        PersonaAgentTest.forgetTheAgent();
        // Expects a store instance to exist by now; openWatchlist creates one whenever it is given
        // ids.
        WatchlistStore.instance.close();
    }

    /** The dashboard as the splash starts it, with these noc ids stored (the last one newest). */
    private WatchlistFragment openWatchlist(Integer... nocIds) {
        for (int nocId : nocIds) {
            // Ids are added before the activity is built, so the fragment's first load already
            // sees them.
            WatchlistStore.getInstance(RuntimeEnvironment.getApplication()).addToWatchlist(nocId);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                .putExtra("NEW_PROTOCOL", "http").putExtra("NEW_IP_ADDRESS", "127.0.0.1")
                .putExtra("NEW_PORT", String.valueOf(server.port())).putExtra("DOMAIN_NAME", "");
        controller = Robolectric.buildActivity(DashboardActivity.class, intent).setup();
        dashboard = controller.get();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_wishlist);
        // Runs the fragment transaction that the item selection posted; without it shown() would
        // not yet find the watchlist fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    private WatchlistFragment shown() {
        // The cast fails if another fragment holds the bottom-navigation container.
        return (WatchlistFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.bottomNavFragment);
    }

    private static List<Integer> stored() {
        return WatchlistStore.getInstance(RuntimeEnvironment.getApplication()).getMovieIds();
    }

    /** The row at that position, scrolled into view. */
    private static View row(WatchlistFragment watchlist, int position) {
        watchlist.moviesRecycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for positions not laid out, so the scroll
        // and idle must come first. A scroll near the end can also start loading the next page,
        // which the paging test relies on.
        return watchlist.moviesRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static BooleanSupplier loaded(WatchlistFragment watchlist) {
        // The list counts as loaded only when the spinner is gone and the fragment's loading flag
        // is clear.
        return () -> watchlist.progressBar.getVisibility() == View.GONE && !watchlist.loading;
    }

    @Test
    public void storedMoviesAreListedWithTheirCountAndRuntime() throws Exception {
        WatchlistFragment watchlist = openWatchlist(1, 2, 3);
        await(loaded(watchlist));
        assertEquals(3, watchlist.moviesRecycler.getAdapter().getItemCount());
        assertEquals("3 videos | 4h 46m", watchlist.infoText.getText().toString());
        assertEquals(View.VISIBLE, watchlist.editIcon.getVisibility());
    }

    @Test
    public void playAllOpensThePlayerOnTheWatchlist() throws Exception {
        WatchlistFragment watchlist = openWatchlist(1, 2);
        await(loaded(watchlist));
        watchlist.playAllLayout.performClick();
        Intent player = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("IS_WATCHLIST", false));
        // The player gets the loaded movies themselves, one entry per stored id.
        assertEquals(2, ((List<?>) player.getSerializableExtra("PLAY_ALL_WATCHLIST")).size());
    }

    @Test
    public void editSelectsRowsAndDeleteRemovesThemFromTheStore() throws Exception {
        WatchlistFragment watchlist = openWatchlist(1, 2, 3);
        await(loaded(watchlist));
        watchlist.editIcon.performClick();
        // Cancelling straight after edit must hide the checkboxes again and bring back the edit
        // icon.
        watchlist.cancelIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(watchlist, 0).findViewById(R.id.multiple_checkbox).getVisibility());
        assertEquals(View.VISIBLE, watchlist.editIcon.getVisibility());

        watchlist.editIcon.performClick();
        row(watchlist, 0).findViewById(R.id.multiple_checkbox).performClick();
        // Rows 0 and 2 are the two ends of the three-row list, so whichever way the rows are
        // ordered, noc id 2 in the middle is the one left.
        row(watchlist, 2).findViewById(R.id.multiple_checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Remove 2 items", watchlist.deleteButton.getText().toString());
        // Once rows are selected, the delete button names the count and takes the red_dark tint.
        assertEquals(dashboard.getResources().getColor(R.color.red_dark), watchlist.deleteButton.getBackgroundTintList().getDefaultColor());
        watchlist.deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(2), stored());
        WatchlistFragment reloaded = shown();
        // Deleting replaces the fragment with a new instance, so the checks move from the old
        // one's fields to the reloaded one.
        assertNotSame(watchlist, reloaded);
        await(loaded(reloaded));
        assertEquals(2, reloaded.adapter.movies.get(0).getNocId());
    }

    /** Opens the info screen of the first row, removes the movie there and leaves by back or up. */
    private void removeOnInfoScreen(WatchlistFragment watchlist, boolean up) {
        row(watchlist, 0).findViewById(R.id.landscape_info).performClick();
        // The dashboard is paused as it would be when the info screen covers it, and resumed only
        // after the info screen is destroyed, so its resume path is what refreshes the list.
        controller.pause();
        // The info activity is built from the intent that the row's info click started, since
        // Robolectric does not launch it on its own.
        ActivityController<MovieInfoActivity> info = Robolectric.buildActivity(MovieInfoActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup();
        // Clicking the watchlist layout on the info screen removes this movie from the store.
        info.get().findViewById(R.id.layout_watchlist).performClick();
        if (up) {
            shadowOf(info.get()).clickMenuItem(android.R.id.home);
        }
        info.pause().stop().destroy();
        controller.resume();
        // Runs the work the dashboard's resume posted, including the watchlist's reload.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removingAMovieOnItsInfoScreenRefreshesTheList() throws Exception {
        WatchlistFragment watchlist = openWatchlist(1, 2, 3);
        await(loaded(watchlist));
        removeOnInfoScreen(watchlist, false);
        // Leaving by back keeps the same fragment instance, which reloads to two rows.
        await(() -> loaded(watchlist).getAsBoolean() && watchlist.adapter.getItemCount() == 2);
        // Leaving by up instead yields a new fragment instance. Row 0 is removed twice and noc id
        // 3 remains, so row 0 held noc id 1 and then 2: rows follow the order the ids were stored
        // in.
        removeOnInfoScreen(watchlist, true);
        WatchlistFragment reloaded = shown();
        assertNotSame(watchlist, reloaded);
        await(loaded(reloaded));
        assertEquals(1, reloaded.adapter.getItemCount());
        assertEquals(3, reloaded.adapter.movies.get(0).getNocId());
    }

    @Test
    public void leavingAndComingBackWhileTheListLoadsKeepsItsCheckboxes() throws Exception {
        WatchlistFragment watchlist = openWatchlist(1, 2, 3);
        // Each return asks for the first page again, before the pages asked for earlier are in.
        controller.pause().resume();
        controller.pause().resume();
        // The awaited state must hold once all the overlapping first-page requests have answered.
        await(loaded(watchlist));
        MovieTabFragmentTest.quiet();
        watchlist.editIcon.performClick();
        // Edit mode must reach the rows on show, so row 0's checkbox appears.
        assertEquals(View.VISIBLE, row(watchlist, 0).findViewById(R.id.multiple_checkbox).getVisibility());
    }

    @Test
    public void aMovieTheApplianceNoLongerHasShowsTheEmptyLayoutWithoutTheSpinner() throws Exception {
        WatchlistFragment watchlist = openWatchlist(99);
        await(() -> watchlist.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, watchlist.progressBar.getVisibility());
    }

    @Test
    public void anEmptyStoreShowsTheEmptyLayoutWithoutARequest() {
        WatchlistFragment watchlist = openWatchlist();
        // No await is needed: with nothing stored, the empty layout shows as soon as the fragment
        // is attached.
        assertEquals(View.VISIBLE, watchlist.emptyLayout.getVisibility());
        assertEquals(View.GONE, watchlist.moviesRecycler.getVisibility());
        assertEquals(View.GONE, watchlist.detailsLayout.getVisibility());
    }

    @Test
    public void aDeleteAfterPagingRemovesTheSelectedMovie() throws Exception {
        WatchlistFragment watchlist = openWatchlist(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
        await(loaded(watchlist));
        // Scrolling to row 9 nears the end of the first page and starts loading the next one,
        // after which all fifteen rows are present.
        row(watchlist, 9);
        await(() -> watchlist.adapter.getItemCount() == 15 && !watchlist.loading);
        watchlist.editIcon.performClick();
        // Row 12 comes from the second page, so the delete must map it to the right movie after
        // the adapter has grown.
        row(watchlist, 12).findViewById(R.id.multiple_checkbox).performClick();
        watchlist.deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, stored().size());
        // The noc id at position 12 of the fragment's list is the one selected, and it must be the
        // one gone from the store.
        assertFalse(stored().contains(watchlist.watchlistMovies.get(12).getNocId()));
    }

    @Test
    public void withTheServerDownTheUnavailablePanelOffersTryAgainAndWifiSettings() throws Exception {
        server.stop();
        try {
            WatchlistFragment watchlist = openWatchlist(1, 2);
            await(() -> watchlist.unavailableLayout.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, watchlist.progressBar.getVisibility());
            watchlist.tryAgainButton.performClick();
            Intent again = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(DashboardActivity.class.getName(), again.getComponent().getClassName());
            // Try again restarts the dashboard in a fresh task; the flags are compared exactly, so
            // no other flag may be set.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, again.getFlags());
            watchlist.openWifiText.performClick();
            ShadowActivity.IntentForResult wifi = shadowOf(dashboard).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.intent.getAction());
            // The Wi-Fi settings screen is started for a result with request code 1002.
            assertEquals(1002, wifi.requestCode);
        } finally {
            server = StandIn.start(data);
        }
    }
}
