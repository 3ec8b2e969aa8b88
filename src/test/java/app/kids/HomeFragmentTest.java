/*
 * Robolectric tests of the dashboard's Home tab, each run against a local ApplianceServer on JSON
 * data. KidsFragmentTest reuses its helpers: dashboard starts the server and activity, data builds
 * altered data sets, and await pumps the main looper until a condition holds. scrollToEnd drives a
 * row's paging, and started reads the next launched activity. stopAll must run after each test.
 * The agent, session tracker, foreground monitor, alarm flag and movie store are process-wide
 * statics, and without the reset they would carry into the next test.
 */
package app.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalteto.client.app.data.LocalMovieStore;
import com.jalteto.client.app.ui.activity.ContinueWatchingActivity;
import com.jalteto.client.app.ui.activity.DashboardActivity;
import com.jalteto.client.app.ui.activity.ExoPlayerActivity;
import com.jalteto.client.app.ui.activity.FilteredMovieListActivity;
import com.jalteto.client.app.ui.activity.MovieInfoActivity;
import com.jalteto.client.app.ui.activity.ViewMoreActivity;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.coresdk.managers.StandIn;
import com.jalteto.kiorasdk.models.content.Movies;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import agent.PersonaAgent;
import app.restore.RestoreAlarmService;
import lifecycle.ForegroundMonitor;
import persistent.http.ApiSession;
import sdk.bootstrap.AgentInit;
import stubs.ApplianceServer;

/** The Home tab as the dashboard shows it, against the stand-in appliance. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Static, so stopAll and KidsFragmentTest can reach the server started by the current test; it
     * is null between tests.
     */
    public static ApplianceServer server;

    @After
    public void stop() {
        stopAll();
    }

    /** Stops the stand-in and forgets the agent and the store, for the next application. */
    public static void stopAll() {
        // Each reset clears a static that would otherwise change the next test's start. For
        // example, a non-null AgentInit.agent makes initialize return at once.
        if (server != null) server.stop();
        server = null;
        AgentInit.agent = null;
        PersonaAgent.sessionTracker = null;
        ForegroundMonitor.instance = null;
        RestoreAlarmService.alarmScheduled = false;
        // Closed before being nulled, so the next getInstance opens a fresh store.
        if (LocalMovieStore.instance != null) LocalMovieStore.instance.close();
        LocalMovieStore.instance = null;
    }

    /** The dashboard as the splash starts it, with the stand-in on this data (null: stubs/data). */
    public static DashboardActivity dashboard(Path data) throws Exception {
        // StandIn.start chooses the port. With custom data, that server is replaced by one on the
        // same port serving the given directory.
        server = StandIn.start();
        if (data != null) {
            int port = server.port();
            // Stopped first, so the port is free for the replacement server.
            server.stop();
            server = ApplianceServer.start(port, data);
        }
        return dashboard(server.port());
    }

    public static DashboardActivity dashboard(int port) {
        // Set before the activity starts, so the analytics client targets the same local server
        // under /analytics.
        ApiSession.baseUrl = "http://127.0.0.1:" + port + "/analytics";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class);
        // The appliance address as the dashboard receives it, with the port passed as text.
        intent.putExtra("NEW_PROTOCOL", "http").putExtra("NEW_IP_ADDRESS", "127.0.0.1")
                .putExtra("NEW_PORT", String.valueOf(port)).putExtra("DOMAIN_NAME", "");
        // setup drives the activity through create, start and resume, so its fragments exist when
        // home() searches for them.
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
    }

    /**
     * stubs/data with 12 more movies (kids ones in the Kids tab's four genres, each in a language of
     * its own) and 5 more genres;
     * or, without more, with no movie for kids.
     */
    public static Path data(boolean more) throws Exception {
        // A fresh directory per call, so tests never share edited files.
        Path dir = Files.createTempDirectory("appliance");
        for (String f : new String[] {"appliance.json", "settings.json"}) Files.copy(Paths.get("stubs/data", f), dir.resolve(f));
        JSONArray movies = new JSONArray(Files.readString(Paths.get("stubs/data/movies.json")));
        // Without more, the first ten base movies lose the kids flag, leaving the kids rows empty.
        for (int i = 0; i < 10 && !more; i++) movies.getJSONObject(i).put("suitableForKids", false);
        // With more, i runs from 11 to 22 and makes twelve copies of base movies i % 10 (1, 2, …,
        // 9, 0, 1, 2). Each copy gets id 100 + i, nocId i, the kids flag, a release day i and the
        // four Kids-tab genres.
        for (int i = 11; i <= 22 && more; i++) {
            // Copied through a string, so editing m leaves the source movie unchanged.
            JSONObject m = new JSONObject(movies.getJSONObject(i % 10).toString());
            m.put("id", 100 + i).put("nocId", i).put("suitableForKids", true).put("releaseDate", "2000-01-" + i);
            m.put("genres", new JSONArray("[{'genre':'Family'},{'genre':'Comedy'},{'genre':'Action & Adventure'},{'genre':'Fantasy'}]"));
            // Each copy gets its own language code, l11 to l22, which grows the languages from 4
            // to 16.
            m.put("audioLanguages", new JSONArray().put(new JSONObject().put("language", "l" + i).put("displayText", "L" + i).put("nativeName", "L" + i)));
            movies.put(m);
        }
        Files.writeString(dir.resolve("movies.json"), movies.toString());
        JSONArray genres = new JSONArray(Files.readString(Paths.get("stubs/data/genres.json")));
        // Five genres with ids 11 to 15 follow the base ten, giving the 15 the genre row pages up
        // to.
        for (int i = 11; i <= 15; i++) genres.put(new JSONObject().put("id", i).put("genre", "G" + i));
        Files.writeString(dir.resolve("genres.json"), genres.toString());
        return dir;
    }

    /** The Home tab: the pager's first page. */
    public static HomeFragment home(DashboardActivity activity) {
        // Matches on R.id.container as well as on type, so only the fragment hosted there counts.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && f.getId() == R.id.container) return (HomeFragment) f;
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Polls for up to 20 seconds. Each round runs 100 ms of main-looper time so posted and delayed
     * UI work fires. It then sleeps 20 ms of real time so network threads can progress.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Fails the test instead of looping forever when the condition never holds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Scrolls a row to its end and waits for the page behind its loading item. */
    public static void scrollToEnd(RecyclerView row, BooleanSupplier appended) throws InterruptedException {
        // The count before the loading item appears; the first await expects exactly one more.
        int shown = row.getAdapter().getItemCount();
        row.scrollToPosition(shown - 1);
        // Reaching the last position makes a paging row add one loading item. The second await
        // then waits for the page itself to arrive.
        await(() -> row.getAdapter().getItemCount() == shown + 1);
        await(appended);
    }

    /** A four-digit port (the app's port setting takes four) that nothing listens on here. */
    public static int closedPort() throws java.io.IOException {
        // Stand-ins, this run's and other runs' on this machine, take theirs upwards from 8081.
        for (int port = 9999; ; port--) {
            // Binding succeeds only on a free port. Try-with-resources closes the socket before
            // the return, so nothing listens there afterwards.
            try (java.net.ServerSocket free = new java.net.ServerSocket(port)) {
                return port;
            } catch (java.net.BindException taken) {
                // try the next one down
            }
        }
    }

    public static Intent started(Activity activity) {
        // Launches from the activity and from the application context are recorded in different
        // shadows, so both are checked, activity first.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theHomeTabLoadsItsChain() throws Exception {
        HomeFragment home = home(dashboard(null));
        // Waits until kidsLoaded is set before checking the loaded rows.
        await(() -> home.kidsLoaded);
        // Base data gives ten latest movies with nocId 7 first, four carousel pages, four
        // languages, ten genres and four kids movies. Nothing is saved to continue watching, so
        // that row stays hidden.
        assertEquals(10, home.latestMoviesAll.size());
        assertEquals(7, home.latestMoviesAll.get(0).getNocId());
        assertEquals(4, home.carouselPager.get().getIndicatorCount());
        assertEquals(4, home.languagesAll.size());
        assertEquals(10, home.genresAll.size());
        assertEquals(4, home.kidsAdapter.getItemCount());
        assertEquals(View.GONE, home.continueWatchingParent.getVisibility());
        assertEquals(View.VISIBLE, home.kidsParent.getVisibility());
    }

    @Test
    public void eachRowPagesBehindItsLoadingItem() throws Exception {
        HomeFragment home = home(dashboard(data(true)));
        await(() -> home.kidsLoaded);
        // With data(true), latest pages from 10 to 20 to 22 (10 + 12 new movies), genres from 10
        // to 15 and kids from 4 to 16. Each step waits until its loading flag drops.
        scrollToEnd(home.latestRecycler, () -> home.latestMoviesAll.size() == 20 && !home.loadingMoreLatest);
        scrollToEnd(home.latestRecycler, () -> home.latestMoviesAll.size() == 22 && !home.loadingMoreLatest);
        scrollToEnd(home.genreRecycler, () -> home.genresAll.size() == 15 && !home.loadingMoreGenres);
        // The language cards all fit the row here, so it pages once it is laid out.
        await(() -> home.languagesAll.size() == 16 && !home.loadingMoreLanguages);
        scrollToEnd(home.kidsRecycler, () -> home.kidsMoviesAll.size() == 16 && !home.loadingMoreKids);
        assertEquals(15, home.genreAdapter.getItemCount());
        assertEquals(16, home.languageAdapter.getItemCount());
        // No null entry may remain in the kids list once its pages are appended.
        assertTrue(!home.kidsMoviesAll.contains(null));
    }

    @Test
    public void tapsOpenTheirScreens() throws Exception {
        DashboardActivity activity = dashboard(null);
        HomeFragment home = home(activity);
        await(() -> home.kidsLoaded);
        // Taps the first latest card; its intent carries the Movies parcelable under movie_id,
        // here nocId 7.
        home.latestRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view_show_card).performClick();
        Intent info = started(activity);
        assertEquals(MovieInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(7, ((Movies) info.getParcelableExtra("movie_id")).getNocId());
        // Row headers in type order, so header index + 1 is the type_view_all value that each must
        // send.
        View[] rowTitles = {home.latestTitleText, home.genreViewAllIcon, home.languageText, home.kidsViewMoreIcon};
        for (int type = 1; type <= 4; type++) {
            rowTitles[type - 1].performClick();
            Intent more = started(activity);
            assertEquals(ViewMoreActivity.class.getName(), more.getComponent().getClassName());
            assertEquals(type, more.getIntExtra("type_view_all", 0));
        }
        // A genre card opens the filtered list, not ViewMoreActivity.
        home.genreRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(FilteredMovieListActivity.class.getName(), started(activity).getComponent().getClassName());
        // On the first carousel page, the image opens movie info and the playback button opens the
        // player.
        View page = home.carouselPager.get().getChildAt(0);
        page.findViewById(R.id.image).performClick();
        assertEquals(MovieInfoActivity.class.getName(), started(activity).getComponent().getClassName());
        page.findViewById(R.id.carousel_playback).performClick();
        assertEquals(ExoPlayerActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void continueWatchingShowsTheSavedMoviesAndOpensItsScreen() throws Exception {
        LocalMovieStore store = LocalMovieStore.getInstance(RuntimeEnvironment.getApplication());
        // nocId 3 at 30000 of 120000 and nocId 5 at 60000 of 120000. Both are saved before the
        // dashboard starts, so the row fills on its first load.
        store.saveMovie(3, 30000, 120000, "eng", 0, 0);
        store.saveMovie(5, 60000, 120000, "eng", 0, 0);
        DashboardActivity activity = dashboard(null);
        HomeFragment home = home(activity);
        await(() -> home.continueWatchingAdapter.getItemCount() == 2);
        assertEquals(View.VISIBLE, home.continueWatchingParent.getVisibility());
        assertEquals(3, home.continueWatchingList.get(0).getNocId());
        // 30000 * 100 / 120000 = 25, the first saved movie's progress in percent.
        assertEquals(25, home.continueWatchingList.get(0).getPlayerPosition() * 100 / home.continueWatchingList.get(0).getTotalDuration());
        home.continueWatchingText.performClick();
        Intent intent = started(activity);
        assertEquals(ContinueWatchingActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theContinueWatchingRowPagesToItsLastPage() throws Exception {
        LocalMovieStore store = LocalMovieStore.getInstance(RuntimeEnvironment.getApplication());
        // Twelve saved movies against a first page of ten, so the row must fetch one more page of
        // two.
        for (int nocId = 1; nocId <= 12; nocId++) store.saveMovie(nocId, 1000, 4000, "eng", 0, 0);
        HomeFragment home = home(dashboard(data(true)));
        await(() -> home.continueWatchingAdapter.getItemCount() == 10);
        scrollToEnd(home.continueWatchingRecycler, () -> home.continueWatchingAdapter.getItemCount() == 12 && !home.loadingMoreContinue);
        // No next page is left once all twelve are shown.
        assertNull(home.continueWatchingPage);
        home.continueWatchingRecycler.scrollToPosition(0);
        // Scrolling back and letting 3 seconds pass must not fetch again: the count stays 12.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(12, home.continueWatchingAdapter.getItemCount());
    }

    @Test
    public void theApplianceDownShowsTheUnavailablePanel() throws Exception {
        // A closed port makes every appliance request fail.
        int port = closedPort();
        DashboardActivity activity = dashboard(port);
        HomeFragment home = home(activity);
        await(() -> home.unavailableLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.homeContainer.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.unavailableHotspot)).getText().toString().contains("Northwind Wifi"));
        // Retry relaunches the dashboard with the same port and the clear-task flag, so the old
        // activity stack is dropped.
        home.retryButton.performClick();
        Intent retry = started(activity);
        assertEquals(DashboardActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(String.valueOf(port), retry.getStringExtra("NEW_PORT"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, retry.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        home.wifiSettingsText.performClick();
        Intent wifi = started(activity);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        // Coming back from Wi-Fi settings, even cancelled, restarts the dashboard.
        shadowOf(activity).receiveResult(wifi, Activity.RESULT_CANCELED, null);
        Intent restart = started(activity);
        assertEquals(DashboardActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void anEmptyKidsPageHidesItsRow() throws Exception {
        // data(false) leaves no kids movie, so the kids page comes back empty while the genres
        // still load.
        HomeFragment home = home(dashboard(data(false)));
        await(() -> home.genreLoaded && home.kidsParent.getVisibility() == View.GONE);
        assertEquals(0, home.kidsAdapter.getItemCount());
        assertEquals(View.VISIBLE, home.genreContainer.getVisibility());
    }
}
