/*
 * Opens ViewMoreActivity and FilteredMovieListActivity the way the dashboard's tabs do, using
 * HomeFragmentTest's server, dashboard and await helpers. dashboardWithComedies rewrites the
 * generated movie data so every movie has the Comedy genre before the dashboard is built; tab
 * selects a ViewPager page and returns its fragment; open taps a view, checks the launched
 * component and builds that activity from the intent; pageToEnd and viewMore then scroll until the
 * listing holds the expected count and check the title. Tests cover each view-all entry on the
 * home, movies and kids tabs, the genre-to-info path, failed first and next pages, an offline kids
 * listing and a last page that asks for nothing more.
 */
package com.jalteto.client.app.ui.activity;

import static app.kids.HomeFragmentTest.await;
import static app.kids.HomeFragmentTest.dashboard;
import static app.kids.HomeFragmentTest.home;
import static app.kids.HomeFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.Movies;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import app.kids.HomeFragment;
import app.kids.HomeFragmentTest;
import app.kids.KidsFragment;
import app.kids.MovieTabFragment;

/** ViewMoreActivity in its ten modes and FilteredMovieListActivity, opened from the dashboard's tabs. */
@RunWith(RobolectricTestRunner.class)
public class ViewMoreActivityTest {

    @After
    public void stop() {
        HomeFragmentTest.stopAll();
    }

    /** HomeFragmentTest's 22 movies and 15 genres, every movie a comedy too. */
    static DashboardActivity dashboardWithComedies() throws Exception {
        // data(true) returns the directory the server will read, so movies.json can be edited
        // before the dashboard starts.
        Path dir = HomeFragmentTest.data(true);
        JSONArray movies = new JSONArray(Files.readString(dir.resolve("movies.json")));
        for (int i = 0; i < movies.length(); i++) {
            JSONArray genres = movies.getJSONObject(i).getJSONArray("genres");
            // The check looks for "Comedy" anywhere in the genre array's text, so only movies
            // without it gain an id 1 Comedy entry.
            if (!genres.toString().contains("Comedy")) genres.put(new JSONObject().put("id", 1).put("genre", "Comedy"));
        }
        // Written back before dashboard(dir), so the server serves the edited list.
        Files.writeString(dir.resolve("movies.json"), movies.toString());
        return dashboard(dir);
    }

    /** The dashboard's tab at this position. */
    static <F extends Fragment> F tab(DashboardActivity dashboard, int position, Class<F> type) {
        ((ViewPager) dashboard.findViewById(R.id.container)).setCurrentItem(position);
        // Idling lets the pager attach the selected page's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first fragment of the requested class; the position itself is not matched
        // against it.
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + position);
    }

    /** Taps a view and starts the activity that the tap asks for. */
    static <A extends Activity> A open(Activity from, View tapped, Class<A> type) {
        tapped.performClick();
        Intent intent = started(from);
        // Checking the class name before building catches a tap that opens a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Scrolls to the end until all rows are shown. */
    static void pageToEnd(RecyclerView grid, int total) throws InterruptedException {
        // Each poll scrolls to the current last row, which asks for the next page, and returns
        // true only once the adapter holds exactly total rows.
        await(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return grid.getAdapter().getItemCount() == total;
        });
    }

    /**
     * Opens the listing from the tap, pages it to total and checks the title the screen set.
     */
    static ViewMoreActivity viewMore(Activity from, View tapped, String title, int total) throws InterruptedException {
        ViewMoreActivity more = open(from, tapped, ViewMoreActivity.class);
        pageToEnd(more.recyclerView, total);
        assertEquals(title, more.getTitle().toString());
        return more;
    }

    @Test
    public void theHomeTabOpensLatestGenresLanguagesAndKids() throws Exception {
        DashboardActivity dashboard = dashboardWithComedies();
        HomeFragment home = home(dashboard);
        // Waits for kidsLoaded before tapping any of the home fragment's entries.
        await(() -> home.kidsLoaded);
        ViewMoreActivity latest = viewMore(dashboard, home.latestTitleText, "Latest movies", 22);
        // Latest movies puts noc id 7 first, and the release dates of rows 1 and 2 descend.
        assertEquals(7, latest.displayedMovies.get(0).getNocId());
        assertTrue(latest.displayedMovies.get(1).getReleaseDate().compareTo(latest.displayedMovies.get(2).getReleaseDate()) > 0);
        // All 15 genres are listed, with Comedy first.
        ViewMoreActivity genres = viewMore(dashboard, home.genreViewAllIcon, "Movies by genre", 15);
        assertEquals("Comedy", genres.displayedGenres.get(0).getGenre());
        ViewMoreActivity languages = viewMore(dashboard, home.languageText, "Movies by language", 16);
        assertEquals(16, languages.displayedLanguages.size());
        // Scrolling back and idling a second lays out child 0 so its card can be clicked.
        languages.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        languages.recyclerView.getChildAt(0).findViewById(R.id.card_view_show_card).performClick();
        Intent byLanguage = started(languages);
        assertEquals(FilteredMovieListActivity.class.getName(), byLanguage.getComponent().getClassName());
        // A language card opens the filtered list with "language" as the header kind and the
        // card's language as the value.
        assertEquals("language", byLanguage.getStringExtra("language_header_for_filtered_movies"));
        assertEquals(languages.displayedLanguages.get(0).getLanguage(), byLanguage.getStringExtra("movie_header_for_filtered_movies"));
        // The kids listing holds the 16 movies suitable for kids.
        ViewMoreActivity kids = viewMore(dashboard, home.kidsViewMoreIcon, "Movies for kids", 16);
        for (Movies m : kids.displayedMovies) assertTrue(m.isSuitableForKids());
    }

    @Test
    public void theKidsTabOpensLatestAndAGenreForKids() throws Exception {
        DashboardActivity dashboard = dashboardWithComedies();
        // Position 2 of the pager is the kids tab.
        KidsFragment kids = tab(dashboard, 2, KidsFragment.class);
        ViewMoreActivity latest = viewMore(dashboard, kids.latestViewAll, "Latest movies for kids", 16);
        for (Movies m : latest.displayedMovies) assertTrue(m.isSuitableForKids());
        // Every movie is a comedy, so the kids comedies equal all 16 kids movies.
        ViewMoreActivity comedies = viewMore(dashboard, kids.comediesViewAll, "Comedies (Kids)", 16);
        assertTrue(comedies.displayedMovies.stream().allMatch(Movies::isSuitableForKids));
        viewMore(dashboard, kids.familyViewAll, "Family movies (Kids)", 16);
    }

    @Test
    public void theMoviesTabOpensLatestRecentAGenreAndFamily() throws Exception {
        DashboardActivity dashboard = dashboardWithComedies();
        // Position 1 of the pager is the movies tab.
        MovieTabFragment movies = tab(dashboard, 1, MovieTabFragment.class);
        ViewMoreActivity latest = viewMore(dashboard, movies.latestViewAll, "Latest movies", 22);
        assertEquals(7, latest.displayedMovies.get(0).getNocId());
        viewMore(dashboard, movies.recentViewAll, "Recently added movies", 22);
        // Without the kids filter, the comedies hold all 22 movies, including some not suitable
        // for kids.
        ViewMoreActivity comedies = viewMore(dashboard, movies.comediesViewAll, "Comedies", 22);
        assertFalse(comedies.displayedMovies.stream().allMatch(Movies::isSuitableForKids));
        viewMore(dashboard, movies.familyViewAll, "Family movies", 16);
    }

    @Test
    public void aGenreCardListsItsMoviesAndAMovieOpensItsInfo() throws Exception {
        DashboardActivity dashboard = dashboardWithComedies();
        MovieTabFragment movies = tab(dashboard, 1, MovieTabFragment.class);
        ViewMoreActivity genres = viewMore(dashboard, movies.genreMore, "Movies by genre", 15);
        genres.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first genre card is Comedy, whose filtered list holds all 22 movies since every
        // movie was made a comedy.
        View card = genres.recyclerView.getChildAt(0).findViewById(R.id.genre_card_view_show_card);
        FilteredMovieListActivity comedies = open(genres, card, FilteredMovieListActivity.class);
        assertEquals("Comedy Movies", comedies.getTitle().toString());
        pageToEnd(comedies.recyclerView, 22);
        assertEquals("genre", comedies.languageHeader);
        comedies.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View poster = comedies.recyclerView.getChildAt(0).findViewById(R.id.card_view_show_card);
        poster.performClick();
        Intent info = started(comedies);
        assertEquals(MovieInfoActivity.class.getName(), info.getComponent().getClassName());
        // The poster opens MovieInfoActivity with the first displayed movie under "movie_id".
        assertEquals(comedies.displayedMovies.get(0).getNocId(), ((Movies) info.getParcelableExtra("movie_id")).getNocId());
    }

    @Test
    public void aFailedFirstPageShowsTheUnavailablePanel() throws Exception {
        DashboardActivity dashboard = dashboard(null);
        HomeFragment home = home(dashboard);
        await(() -> home.kidsLoaded);
        MovieTabFragment movies = tab(dashboard, 1, MovieTabFragment.class);
        // These four entries are tapped while the server is up, and their intents are kept to be
        // replayed once it is down.
        View[] views = {home.latestTitleText, home.kidsViewMoreIcon, movies.recentViewAll, movies.comediesViewAll};
        Intent[] taps = new Intent[views.length];
        for (int i = 0; i < views.length; i++) {
            views[i].performClick();
            taps[i] = started(dashboard);
        }
        // The genre row needs at least one laid-out child before its first one can be clicked.
        await(() -> home.genreRecycler.getChildCount() > 0);
        home.genreRecycler.getChildAt(0).performClick();
        Intent genreTap = started(dashboard);
        // With the server stopped, every screen built from the saved intents fails on its first
        // page.
        HomeFragmentTest.server.stop();
        FilteredMovieListActivity genre = Robolectric.buildActivity(FilteredMovieListActivity.class, genreTap).setup().get();
        await(() -> genre.unavailableLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, genre.progressBar.getVisibility());
        for (Intent tap : taps) {
            ViewMoreActivity more = Robolectric.buildActivity(ViewMoreActivity.class, tap).setup().get();
            await(() -> more.unavailableHotspotLayout.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, more.progressBar.getVisibility());
            // A failed first page hides both the spinner and the list and shows the unavailable
            // panel.
            assertEquals(View.GONE, more.recyclerView.getVisibility());
        }
        // Offline, the kids listing asks nothing and says why.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // taps[1] is the kids view-more intent, replayed now with no active network.
        ViewMoreActivity kids = Robolectric.buildActivity(ViewMoreActivity.class, taps[1]).setup().get();
        assertEquals(View.GONE, kids.progressBar.getVisibility());
        // Instead of requesting, the kids listing shows the connectivity_issue toast and keeps the
        // spinner hidden.
        assertEquals(kids.getString(R.string.connectivity_issue), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedNextPageTakesTheSpinnerAwayAndTheLastPageAsksNoMore() throws Exception {
        DashboardActivity dashboard = dashboardWithComedies();
        MovieTabFragment movies = tab(dashboard, 1, MovieTabFragment.class);
        // Paged to all 22 while the server is still up, so its last page has already arrived.
        ViewMoreActivity recent = viewMore(dashboard, movies.recentViewAll, "Recently added movies", 22);
        ViewMoreActivity comedies = open(dashboard, movies.comediesViewAll, ViewMoreActivity.class);
        // The comedies first page of 10 has loaded and the spinner is gone before the server
        // stops.
        await(() -> comedies.displayedMovies.size() == 10 && comedies.progressBar.getVisibility() == View.GONE);
        HomeFragmentTest.server.stop();
        // Scrolling to row 9 is repeated until the screen starts loading the next page, which must
        // fail with the server down.
        await(() -> {
            comedies.recyclerView.scrollToPosition(9);
            return comedies.loadingMoreMovies;
        });
        // A failed next page only removes the spinner; the list stays visible and the unavailable
        // panel stays hidden.
        await(() -> comedies.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, comedies.recyclerView.getVisibility());
        assertEquals(View.GONE, comedies.unavailableHotspotLayout.getVisibility());
        // At 22 of 22 rows, scrolling to the last row over three seconds starts no further load.
        recent.recyclerView.scrollToPosition(21);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(recent.loadingMoreMovies);
        assertEquals(22, recent.moviesAdapter.getItemCount());
        assertEquals(View.VISIBLE, recent.recyclerView.getVisibility());
    }
}
