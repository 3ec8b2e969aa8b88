/*
 * Drives the dashboard's Movies tab under Robolectric and checks what it loads, how each row
 * pages, where taps lead, and what it shows for an unreachable server, an empty row and a failing
 * row. Each test builds a dashboard through HomeFragmentTest's helpers and selects the tab with
 * movies. It then waits on the fragment's documentaryShown flag before asserting on the tab's
 * lists, adapters and views. These tests treat that flag as the end of the tab's load chain, and
 * the documentary row comes last in every row list here. everyGenre rewrites the movie data so
 * that every movie falls in every genre, which gives each row enough items to page. quiet lets
 * in-flight responses land between steps.
 */
package app.kids;

import static app.kids.HomeFragmentTest.await;
import static app.kids.HomeFragmentTest.dashboard;
import static app.kids.HomeFragmentTest.scrollToEnd;
import static app.kids.HomeFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalteto.client.app.ui.activity.DashboardActivity;
import com.jalteto.client.app.ui.activity.ExoPlayerActivity;
import com.jalteto.client.app.ui.activity.FilteredMovieListActivity;
import com.jalteto.client.app.ui.activity.MovieInfoActivity;
import com.jalteto.client.app.ui.activity.ViewMoreActivity;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.Movies;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

/** The Movies tab as the dashboard shows it when its tab is tapped, against the stand-in appliance. */
@RunWith(RobolectricTestRunner.class)
public class MovieTabFragmentTest {

    @After
    public void stop() {
        HomeFragmentTest.stopAll();
    }

    /** Taps the dashboard's Movies tab and returns the tab's fragment. */
    static MovieTabFragment movies(DashboardActivity activity) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting the tab only requests the switch, so the loop accepts only a MovieTabFragment
        // that is visible. An instance of that type that is attached but hidden is passed over.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MovieTabFragment && f.isVisible()) return (MovieTabFragment) f;
        }
        // Fails the test at once rather than returning null, so callers use the result without a
        // check.
        throw new AssertionError("no movies tab");
    }

    /** Lets the requests in flight come back. */
    static void quiet() throws InterruptedException {
        // Each of the twenty rounds advances the main looper's clock by 100 ms, which runs posted
        // and delayed UI work. It then sleeps 50 ms on the test thread so responses on background
        // threads can arrive and post their callbacks. In total that is 2000 ms of looper time and
        // about 1000 ms of wall time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the row holds fewer than i+1 movies, which fails the
     * calling test.
     */
    static int nocId(List<Movies> row, int i) {
        return row.get(i).getNocId();
    }

    @Test
    public void theTabLoadsItsChain() throws Exception {
        // The expected counts below hold for the data HomeFragmentTest serves when null is passed.
        MovieTabFragment tab = movies(dashboard(null));
        await(() -> tab.documentaryShown);
        assertEquals(7, nocId(tab.latestAll, 0));
        // Only first pages have loaded at this point: the latest and recent rows hold 10 items
        // each. The carousel pager holds 4 pages.
        assertEquals(10, tab.latestAdapter.getItemCount());
        assertEquals(4, tab.viewPagerRef.get().getIndicatorCount());
        assertEquals(10, tab.recentAdapter.getItemCount());
        // Each genre row holds its own genre's movies.
        int[][] rows = {{2, 8, 9, 10}, {4, 9}, {9}, {3, 6}, {4, 8}, {6}, {3, 7}, {2, 4, 8, 9, 10}, {1, 2, 7, 10}, {5}};
        // The lists follow the order of the rows table, so rows[r] holds the noc ids expected in
        // shown.get(r). For example, the drama list must hold exactly two movies, with noc ids 4
        // and 9.
        List<List<Movies>> shown = List.of(tab.comediesAll, tab.dramaAll, tab.hollywoodAll, tab.thrillerAll, tab.romanceAll,
                tab.horrorAll, tab.actionAll, tab.romanticAll, tab.familyAll, tab.documentaryAll);
        // Each row is checked by size and by membership. A list with the right ids plus an extra
        // movie fails, and so does one of the right size with a wrong movie. Order within a row is
        // not checked.
        for (int r = 0; r < rows.length; r++) {
            assertEquals(rows[r].length, shown.get(r).size());
            for (int nocId : rows[r]) assertTrue(shown.get(r).stream().anyMatch(m -> m.getNocId() == nocId));
        }
        // The genre and language rows are checked only by count.
        assertEquals(10, tab.genresAdapter.getItemCount());
        assertEquals(4, tab.languagesAdapter.getItemCount());
        // Every row container, genre and languages included, must be visible when each row has
        // data. The two hiding tests further down cover the GONE cases.
        for (View row : new View[] {tab.latestTab, tab.recentTab, tab.comediesTab, tab.dramaTab, tab.hollywoodTab, tab.thrillerTab,
                tab.romanceTab, tab.horrorTab, tab.genreTab, tab.actionTab, tab.romanticTab, tab.languagesTab, tab.familyTab, tab.documentaryTab}) {
            assertEquals(View.VISIBLE, row.getVisibility());
        }
    }

    /** HomeFragmentTest's data with its 22 movies, all for kids, each in every genre the tab asks for. */
    static Path everyGenre() throws Exception {
        // The files under the returned directory are rewritten in place, so the same Path then
        // feeds dashboard.
        Path dir = HomeFragmentTest.data(true);
        // genres.length() + 1 is read before each put, so the ids run 1 to 9 in array order:
        // Comedy 1, Horror 6, Family 8, Documentary 9.
        JSONArray genres = new JSONArray();
        for (String g : new String[] {"Comedy", "Drama", "Hollywood", "Thriller", "Romance", "Horror", "Action & Adventure", "Family", "Documentary"}) {
            genres.put(new JSONObject().put("id", genres.length() + 1).put("genre", g));
        }
        JSONArray movies = new JSONArray(Files.readString(dir.resolve("movies.json")));
        // Every movie gets the same nine-genre array and suitableForKids true. Each genre row can
        // then draw on all 22 movies and page past its first 10.
        for (int i = 0; i < movies.length(); i++) movies.getJSONObject(i).put("genres", genres).put("suitableForKids", true);
        Files.writeString(dir.resolve("movies.json"), movies.toString());
        return dir;
    }

    @Test
    public void eachRowPagesOnItsOwn() throws Exception {
        MovieTabFragment tab = movies(dashboard(everyGenre()));
        // The language cards all fit the row, so it pages as soon as it is laid out; then the rows after it load again.
        await(() -> tab.documentaryShown && tab.languagesAll.size() == 16 && !tab.languagesLoadingMore);
        // The wait covers the load chain, the language row's extra page and the reloads that page
        // sets off. quiet then lets those reloaded first pages land so the counts hold still
        // before scrolling starts.
        quiet();
        // From the last row up: a page appended to a row asks again for the first page of the rows after it.
        RecyclerView[] rows = {tab.documentaryRecycler, tab.familyRecycler, tab.romanticRecycler, tab.actionRecycler,
                tab.genresRecycler, tab.horrorRecycler, tab.romanceRecycler, tab.thrillerRecycler, tab.hollywoodRecycler,
                tab.dramaRecycler, tab.comediesRecycler, tab.recentRecycler, tab.latestRecycler};
        // Going bottom up means a page appended to a row only reloads rows that were already
        // checked and scrolled back to 0. Each row must reach 20 items, two pages of 10. The genre
        // row must reach 15.
        for (RecyclerView row : rows) {
            scrollToEnd(row, () -> row.getAdapter().getItemCount() == (row == tab.genresRecycler ? 15 : 20));
            // Back to its start, so that the first page the next row asks for again does not page it once more.
            row.scrollToPosition(0);
        }
        // After all the paging and reloads, the latest and comedies lists must hold no null
        // entries. The latest list's item at index 10, the first after its opening 10, must be noc
        // id 22.
        assertTrue(!tab.latestAll.contains(null) && !tab.comediesAll.contains(null));
        assertEquals(22, nocId(tab.latestAll, 10));
    }

    @Test
    public void aRowStopsPagingAtItsLastPage() throws Exception {
        MovieTabFragment tab = movies(dashboard(everyGenre()));
        await(() -> tab.documentaryShown && tab.languagesAll.size() == 16);
        quiet();
        // The first scroll takes the documentary row from 10 to 20. The second fetches the last 2
        // of the 22 movies and must end with no page request in flight.
        scrollToEnd(tab.documentaryRecycler, () -> tab.documentaryAdapter.getItemCount() == 20);
        scrollToEnd(tab.documentaryRecycler, () -> tab.documentaryAdapter.getItemCount() == 22 && !tab.documentaryLoadingMore);
        // After the last page the next-page reference is null.
        assertNull(tab.documentaryNextPage);
        // Scrolling back to the start, then to index 21, the last item, reaches the end once more.
        // With no next page the count stays 22 and no load starts.
        tab.documentaryRecycler.scrollToPosition(0);
        quiet();
        tab.documentaryRecycler.scrollToPosition(21);
        quiet();
        assertEquals(22, tab.documentaryAdapter.getItemCount());
        assertFalse(tab.documentaryLoadingMore);
    }

    @Test
    public void tapsOpenTheirScreens() throws Exception {
        DashboardActivity activity = dashboard(null);
        MovieTabFragment tab = movies(activity);
        await(() -> tab.documentaryShown);
        // Position 0 needs a view holder, which exists only once the row is laid out. The click
        // must open the info screen with the tapped Movies parcel under movie_id.
        tab.comediesRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent info = started(activity);
        assertEquals(MovieInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(nocId(tab.comediesAll, 0), ((Movies) info.getParcelableExtra("movie_id")).getNocId());
        // viewAll, types and filters are parallel arrays. The i-th button must open
        // ViewMoreActivity with types[i] as type_view_all and filters[i] as filter_name, where
        // null means no such extra was set. For example, romanticMore sends 9 with
        // "Romance,Comedy".
        View[] viewAll = {tab.latestMore, tab.recentViewAll, tab.comediesMore, tab.dramaViewAll, tab.hollywoodMore, tab.thrillerViewAll,
                tab.romanceMore, tab.horrorViewAll, tab.genreMore, tab.actionViewAll, tab.romanticMore, tab.languagesViewAll, tab.familyMore,
                tab.documentaryViewAll};
        int[] types = {7, 8, 9, 9, 9, 9, 9, 9, 2, 9, 9, 3, 10, 9};
        String[] filters = {null, null, "Comedy", "Drama", "Hollywood", "Thriller", "Romance", "Horror", null, "Action & Adventure",
                "Romance,Comedy", null, "Family", "Documentary"};
        for (int i = 0; i < viewAll.length; i++) {
            viewAll[i].performClick();
            Intent more = started(activity);
            assertEquals(ViewMoreActivity.class.getName(), more.getComponent().getClassName());
            assertEquals(types[i], more.getIntExtra("type_view_all", 0));
            assertEquals(filters[i], more.getStringExtra("filter_name"));
        }
        // Genre and language cards open the filtered list instead. A language card's click
        // listener sits on its card_view_show_card child, not on the item view.
        tab.genresRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(FilteredMovieListActivity.class.getName(), started(activity).getComponent().getClassName());
        tab.languagesRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view_show_card).performClick();
        assertEquals(FilteredMovieListActivity.class.getName(), started(activity).getComponent().getClassName());
        // The first carousel page has two targets: its image opens the info screen and its
        // playback button opens the player.
        View page = tab.viewPagerRef.get().getChildAt(0);
        page.findViewById(R.id.image).performClick();
        assertEquals(MovieInfoActivity.class.getName(), started(activity).getComponent().getClassName());
        page.findViewById(R.id.carousel_playback).performClick();
        assertEquals(ExoPlayerActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void theApplianceDownShowsTheUnavailablePanel() throws Exception {
        // A port that nothing answers on, away from the 8081 upwards where the tests on this machine start stand-ins.
        int port = 9999;
        // Counts down from 9999 until a loopback bind succeeds. try-with-resources closes the
        // socket at the break, so the port is free and nothing listens on it when the dashboard
        // connects.
        for (; ; port--) {
            try (ServerSocket free = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
                break;
            } catch (IOException taken) {
                // try the next port down
            }
        }
        // The int overload takes the port directly; the retry intent below carries it back.
        DashboardActivity activity = HomeFragmentTest.dashboard(port);
        MovieTabFragment tab = movies(activity);
        // Once requests fail, the tab hides its movie container, shows the unavailable panel and
        // hides its rows.
        await(() -> tab.movieContainer.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tab.unavailableLayout.getVisibility());
        for (View row : new View[] {tab.latestTab, tab.genreTab, tab.documentaryTab}) assertEquals(View.GONE, row.getVisibility());
        // Retry restarts the dashboard and carries the same port as the string extra NEW_PORT.
        tab.retryButton.performClick();
        Intent retry = started(activity);
        assertEquals(DashboardActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(String.valueOf(port), retry.getStringExtra("NEW_PORT"));
        tab.wifiSettingsText.performClick();
        Intent wifi = started(activity);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        // The Wi-Fi settings screen is answered as a started-for-result activity. Even a cancelled
        // result makes the fragment start the dashboard again.
        shadowOf(activity).receiveResult(wifi, Activity.RESULT_CANCELED, null);
        assertEquals(DashboardActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void anEmptyFirstPageHidesItsRow() throws Exception {
        // Here the family row's first page comes back empty, so that row hides while the
        // documentary row after it still shows.
        MovieTabFragment tab = movies(dashboard(HomeFragmentTest.data(false)));
        await(() -> tab.documentaryShown);
        assertEquals(View.GONE, tab.familyTab.getVisibility());
        assertEquals(View.VISIBLE, tab.documentaryTab.getVisibility());
    }

    @Test
    public void aFailedRowHidesAndTheChainGoesOn() throws Exception {
        // One more horror movie, the oldest, whose noc id the app cannot read: the horror row's first page fails.
        Path data = HomeFragmentTest.data(true);
        JSONArray movies = new JSONArray(Files.readString(data.resolve("movies.json")));
        // The added movie copies the movie at index 5 with id 999, a non-numeric nocId, dates
        // older than the rest and Horror as its only genre.
        movies.put(new JSONObject(movies.getJSONObject(5).toString()).put("id", 999).put("nocId", "none")
                .put("releaseDate", "1900-01-01").put("createdOn", "1900-01-01 00:00:00")
                .put("genres", new JSONArray().put(new JSONObject().put("id", 9).put("genre", "Horror"))));
        Files.writeString(data.resolve("movies.json"), movies.toString());
        MovieTabFragment tab = movies(dashboard(data));
        await(() -> tab.documentaryShown);
        // The horror row hides and its list stays empty. Thriller before it and genre and
        // documentary after it still show, so one failed request does not stop the chain.
        assertEquals(View.GONE, tab.horrorTab.getVisibility());
        assertTrue(tab.horrorMovies.isEmpty());
        for (View row : new View[] {tab.thrillerTab, tab.genreTab, tab.documentaryTab}) assertEquals(View.VISIBLE, row.getVisibility());
    }
}
