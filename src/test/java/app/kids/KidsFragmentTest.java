/*
 * Robolectric tests of the Kids tab, using HomeFragmentTest's server, data and polling helpers.
 * Each test selects the third tab and waits for the fantasy row to fill before checking. The rows
 * hold latest, family, comedy, action and fantasy kids movies. The tests check that each row pages
 * by itself, that an empty or failing row hides without stopping the rows after it, and that taps
 * open the right screens.
 */
package app.kids;

import static app.kids.HomeFragmentTest.await;
import static app.kids.HomeFragmentTest.dashboard;
import static app.kids.HomeFragmentTest.data;
import static app.kids.HomeFragmentTest.scrollToEnd;
import static app.kids.HomeFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jalteto.client.app.ui.activity.DashboardActivity;
import com.jalteto.client.app.ui.activity.ExoPlayerActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ApplianceServer;

/** The Kids tab as the dashboard's third tab shows it, against the stand-in appliance. */
@RunWith(RobolectricTestRunner.class)
public class KidsFragmentTest {

    @After
    public void stop() {
        // Uses the same reset as the home tests, since both classes run in one process and share
        // these statics.
        HomeFragmentTest.stopAll();
    }

    /** Selects the dashboard's third tab and returns its fragment. */
    static KidsFragment kids(DashboardActivity activity) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        // Idling lets the tab change settle before the fragment search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a visible KidsFragment counts, which makes it the one for the selected tab.
            if (f instanceof KidsFragment && f.isVisible()) return (KidsFragment) f;
        }
        throw new AssertionError("no kids tab");
    }

    /**
     * Lets row contents be compared as lists of nocId in display order.
     */
    static List<Integer> nocIds(List<Movies> movies) {
        List<Integer> ids = new ArrayList<>();
        for (Movies m : movies) ids.add(m.getNocId());
        return ids;
    }

    @Test
    public void theKidsTabLoadsItsChain() throws Exception {
        KidsFragment kids = kids(dashboard(null));
        // Waits until the fantasy adapter has items before checking the rows.
        await(() -> kids.fantasyAdapter.getItemCount() > 0);
        // Base kids movies: latest shows 7, 10, 2, 1, while each genre row lists ascending nocIds,
        // for example family 1, 2, 7, 10.
        assertEquals(Arrays.asList(7, 10, 2, 1), nocIds(kids.latestShown));
        assertEquals(4, kids.carouselPager.get().getIndicatorCount());
        assertEquals(Arrays.asList(1, 2, 7, 10), nocIds(kids.familyShown));
        assertEquals(Arrays.asList(2, 10), nocIds(kids.comediesShown));
        assertEquals(Arrays.asList(7), nocIds(kids.actionShown));
        assertEquals(Arrays.asList(1, 7), nocIds(kids.fantasyShown));
        // Full opacity on the movie layout once loading has finished.
        assertEquals(1f, kids.kidsMovieLayout.getAlpha(), 0f);
    }

    @Test
    public void eachRowPagesOnItsOwn() throws Exception {
        KidsFragment kids = kids(dashboard(data(true)));
        // The rows start at 10 and page to their totals: latest and family 4 + 12 = 16, comedy 2 +
        // 12 = 14, action 1 + 12 = 13, fantasy 2 + 12 = 14.
        await(() -> kids.fantasyAdapter.getItemCount() == 10);
        scrollToEnd(kids.latestList, () -> kids.latestShown.size() == 16 && !kids.latestLoadingMore);
        scrollToEnd(kids.familyList, () -> kids.familyShown.size() == 16 && !kids.familyLoadingMore);
        scrollToEnd(kids.comediesList, () -> kids.comediesShown.size() == 14 && !kids.comediesLoadingMore);
        scrollToEnd(kids.actionList, () -> kids.actionShown.size() == 13 && !kids.actionLoadingMore);
        scrollToEnd(kids.fantasyList, () -> kids.fantasyShown.size() == 14 && !kids.fantasyLoadingMore);
        for (List<Movies> row : Arrays.asList(kids.latestShown, kids.familyShown, kids.comediesShown, kids.actionShown, kids.fantasyShown)) {
            // After paging, every row must still hold only kids movies.
            for (Movies m : row) assertTrue(m.getNocId() + " is for kids", m.isSuitableForKids());
        }
        assertEquals(14, kids.fantasyAdapter.getItemCount());
    }

    @Test
    public void tapsOpenTheirScreens() throws Exception {
        DashboardActivity activity = dashboard(null);
        KidsFragment kids = kids(activity);
        await(() -> kids.fantasyAdapter.getItemCount() > 0);
        // Position 1 of the comedy row, whose order is 2 then 10, is nocId 10.
        kids.comediesList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view_show_card).performClick();
        Intent info = started(activity);
        assertEquals(MovieInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(10, ((Movies) info.getParcelableExtra("movie_id")).getNocId());
        View[] viewAll = {kids.latestTitle, kids.familyViewAll, kids.comediesTitle, kids.actionViewAll, kids.fantasyTitle};
        // The filter each view-all link sends. Latest sends none with type 5; each genre row sends
        // its genre name with type 6, and action takes its name from a string resource.
        String[] filters = {null, "Family", "Comedy", activity.getString(R.string.action_adventure_movies), "Fantasy"};
        for (int i = 0; i < viewAll.length; i++) {
            viewAll[i].performClick();
            Intent more = started(activity);
            assertEquals(ViewMoreActivity.class.getName(), more.getComponent().getClassName());
            assertEquals(i == 0 ? 5 : 6, more.getIntExtra("type_view_all", 0));
            assertEquals(filters[i], more.getStringExtra("filter_name"));
        }
        View page = kids.carouselPager.get().getChildAt(0);
        page.findViewById(R.id.image).performClick();
        assertEquals(MovieInfoActivity.class.getName(), started(activity).getComponent().getClassName());
        page.findViewById(R.id.carousel_playback).performClick();
        assertEquals(ExoPlayerActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void aFailedFamilyPageHidesItsRowAndTheChainGoesOn() throws Exception {
        // A kids family movie whose noc id the app cannot read, first in the data: the family row's first page fails.
        Path dir = data(true);
        JSONArray movies = new JSONArray(Files.readString(dir.resolve("movies.json")));
        // A copy of the first movie with a non-numeric nocId, marked for kids and placed only in
        // Family.
        JSONArray withBad = new JSONArray().put(new JSONObject(movies.getJSONObject(0).toString()).put("id", 999).put("nocId", "none")
                .put("suitableForKids", true).put("releaseDate", "1900-01-01").put("genres", new JSONArray("[{'genre':'Family'}]")));
        // The bad movie goes first, ahead of all the others, so the family row's first page
        // includes it.
        for (int i = 0; i < movies.length(); i++) withBad.put(movies.get(i));
        Files.writeString(dir.resolve("movies.json"), withBad.toString());
        KidsFragment kids = kids(dashboard(dir));
        // The fantasy row still reaches ten, showing the chain went on past the hidden family row.
        await(() -> kids.fantasyAdapter.getItemCount() == 10);
        assertEquals(View.GONE, kids.familyLayout.getVisibility());
        assertEquals(1f, kids.kidsMovieLayout.getAlpha(), 0f);
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        Path dir = data(true);
        KidsFragment kids = kids(dashboard(dir));
        await(() -> kids.fantasyAdapter.getItemCount() == 10);
        // The appliance goes away while the fantasy row asks for its next page, then comes back.
        int port = HomeFragmentTest.server.port();
        // Stopped before the scroll, so the fantasy row's next-page request fails.
        HomeFragmentTest.server.stop();
        kids.fantasyList.scrollToPosition(9);
        MovieTabFragmentTest.quiet();
        // Restarted on the same port and data, so the next request for the page can succeed.
        HomeFragmentTest.server = ApplianceServer.start(port, dir);
        // Scrolls back to the start, so the scrollToEnd below reaches the row's end again. The
        // failed page is then asked for a second time and the row reaches 14.
        kids.fantasyList.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(kids.fantasyList, () -> kids.fantasyShown.size() == 14 && !kids.fantasyLoadingMore);
    }

    @Test
    public void anEmptyFirstPageHidesTheTab() throws Exception {
        // No kids movies: the first latest page is empty, so the whole tab hides and a toast
        // appears.
        KidsFragment kids = kids(dashboard(data(false)));
        await(() -> kids.kidsContainer.getVisibility() == View.GONE);
        assertTrue(kids.latestShown.isEmpty());
        assertTrue(ShadowToast.shownToastCount() > 0);
        // Two seconds later familyTotalCount is still 0, so no family page has been counted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, kids.familyTotalCount);
    }

    @Test
    public void anEmptyComedyPageHidesItsRowAndTheChainGoesOn() throws Exception {
        Path dir = data(true);
        JSONArray movies = new JSONArray(Files.readString(dir.resolve("movies.json")));
        // Removes Comedy from every movie's genres; walking j downward keeps the remaining indices
        // valid as entries are removed.
        for (int i = 0; i < movies.length(); i++) {
            JSONArray genres = movies.getJSONObject(i).getJSONArray("genres");
            for (int j = genres.length() - 1; j >= 0; j--) if (genres.getJSONObject(j).getString("genre").equals("Comedy")) genres.remove(j);
        }
        Files.writeString(dir.resolve("movies.json"), movies.toString());
        KidsFragment kids = kids(dashboard(dir));
        await(() -> kids.fantasyAdapter.getItemCount() == 10);
        assertEquals(View.GONE, kids.comediesLayout.getVisibility());
        assertEquals(0, kids.comediesAdapter.getItemCount());
        // The action row, after comedy, still fills its first ten.
        assertEquals(10, kids.actionAdapter.getItemCount());
    }

    @Test
    public void theApplianceDownShowsTheUnavailablePanel() throws Exception {
        int port = HomeFragmentTest.closedPort();
        DashboardActivity activity = HomeFragmentTest.dashboard(port);
        KidsFragment kids = kids(activity);
        // With a closed port, the tab hides its content and shows the unavailable panel instead.
        await(() -> kids.kidsContainer.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, kids.unavailableLayout.getVisibility());
        kids.tryAgainButton.performClick();
        Intent retry = started(activity);
        assertEquals(DashboardActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(String.valueOf(port), retry.getStringExtra("NEW_PORT"));
        kids.wifiSettingsButton.performClick();
        Intent wifi = started(activity);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        // Even a cancelled return from Wi-Fi settings restarts the dashboard.
        shadowOf(activity).receiveResult(wifi, Activity.RESULT_CANCELED, null);
        assertEquals(DashboardActivity.class.getName(), started(activity).getComponent().getClassName());
    }
}
