/*
 * Robolectric test of the continue-watching list. Twelve saved movies fill the store, the Home tab
 * shows its first page, and the row's title icon opens the screen. Paging then brings in the rest,
 * and a card starts the player. Setup and teardown come from HomeFragmentTest's helpers.
 */
package com.jalteto.client.app.ui.activity;

import static app.kids.HomeFragmentTest.await;
import static app.kids.HomeFragmentTest.dashboard;
import static app.kids.HomeFragmentTest.home;
import static app.kids.HomeFragmentTest.scrollToEnd;
import static app.kids.HomeFragmentTest.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.jalteto.client.app.data.LocalMovieStore;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.Movies;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.kids.HomeFragment;
import app.kids.HomeFragmentTest;

/** The continue-watching screen as the Home tab's row title opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContinueWatchingActivityTest {

    @After
    public void stop() {
        // Stops what HomeFragmentTest started for this test, so the next one begins afresh.
        HomeFragmentTest.stopAll();
    }

    @Test
    public void itListsTheSavedMoviesPagesAndOpensThePlayer() throws Exception {
        LocalMovieStore store = LocalMovieStore.getInstance(RuntimeEnvironment.getApplication());
        // Noc ids 1 to 12 are saved at position 1000 of 4000, two more than the ten that the Home
        // row and the screen's first page show.
        for (int nocId = 1; nocId <= 12; nocId++) store.saveMovie(nocId, 1000, 4000, "eng", 0, 0);
        DashboardActivity dashboard = dashboard(HomeFragmentTest.data(true));
        HomeFragment home = home(dashboard);
        await(() -> home.continueWatchingAdapter.getItemCount() == 10);
        home.continueWatchingIcon.performClick();
        Intent intent = started(dashboard);
        ContinueWatchingActivity activity = Robolectric.buildActivity(ContinueWatchingActivity.class, intent).setup().get();
        await(() -> activity.adapter.getItemCount() == 10);
        // scrollToEnd keeps scrolling until the second page has brought the count to 12 and no
        // load is running.
        scrollToEnd(activity.recyclerView, () -> activity.adapter.getItemCount() == 12 && !activity.loading);
        activity.recyclerView.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.card_view_show_card).performClick();
        Intent player = started(activity);
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The card at position 11, the last one, must start the player with that same movie.
        assertEquals(activity.adapter.movies.get(11).getNocId(), ((Movies) player.getParcelableExtra("movies_data")).getNocId());
    }
}
