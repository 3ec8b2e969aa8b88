/*
 * Robolectric tests of the movie info screen, reached the way a user reaches it through the
 * HomeFragmentTest helpers. dashboard(data) builds the dashboard over a data directory, or null
 * for the unchanged one. home(...) and await(...) wait for the kids content, and tapping the
 * latest row's first poster starts the screen, whose intent builds the activity. data(change)
 * rewrites one entry of movies.json before the dashboard reads it, which lets a test remove ids,
 * empty lists, break a trailer URL or set an expiry. Broadcasts are captured with
 * LocalBroadcastManager receivers, and downloads run MovieDownloadService in-process. After each
 * test the shared helpers are stopped and both store singletons are dropped.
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

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalteto.client.app.data.LocalMovieStore;
import com.jalteto.client.app.data.WatchlistStore;
import com.jalteto.client.app.service.MovieDownloadService;
import com.jalteto.client.app.store.DownloadStore;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.models.content.Movies;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.kids.HomeFragment;
import app.kids.HomeFragmentTest;

/** The movie info screen as a tap on the Home tab's first poster (nocId 7, id 107) opens it. */
@RunWith(RobolectricTestRunner.class)
public class MovieInfoActivityTest {

    /**
     * Filled by every receiver listen() registers; a new list exists per test because JUnit builds
     * a new test instance for each test.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @After
    public void stop() {
        HomeFragmentTest.stopAll();
        // Clearing the static instances makes the next test's getInstance calls build new stores
        // instead of reusing this test's watchlist and downloads.
        WatchlistStore.instance = null;
        DownloadStore.instance = null;
    }

    /** Taps the first poster of the dashboard's latest row and opens the screen it starts. */
    private MovieInfoActivity info(Path data) throws Exception {
        DashboardActivity dashboard = dashboard(data);
        HomeFragment home = home(dashboard);
        // Posters exist only after the kids content has loaded, so the tap waits for that flag.
        await(() -> home.kidsLoaded);
        home.latestRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view_show_card).performClick();
        return Robolectric.buildActivity(MovieInfoActivity.class, started(dashboard)).setup().get();
    }

    /** The shared data with movie 107 changed. */
    private static Path data(Consumer<JSONObject> change) throws Exception {
        Path dir = HomeFragmentTest.data(true);
        JSONArray movies = new JSONArray(Files.readString(dir.resolve("movies.json")));
        // The entry at index 6 is the one changed; the tests read the results back as movie 7 / id
        // 107.
        change.accept(movies.getJSONObject(6));
        // Written back before dashboard(dir) runs, so the app reads the changed data.
        Files.writeString(dir.resolve("movies.json"), movies.toString());
        return dir;
    }

    private void listen(Context context, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action));
    }

    private static String text(MovieInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** Taps the download icon and runs the service that it starts. */
    private static void download(MovieInfoActivity info) {
        info.downloadIcon.performClick();
        assertEquals(View.VISIBLE, info.downloadLayout.getVisibility());
        // Services started earlier are also queued, so the loop below skips ahead to the download
        // service.
        Intent service = shadowOf(info).getNextStartedService();
        while (!service.getComponent().getClassName().equals(MovieDownloadService.class.getName())) {
            service = shadowOf(info).getNextStartedService(); // the agent's services, started before
        }
        // onHandleIntent is called directly, so the download finishes on the test thread; the
        // looper is then idled to run the UI updates it posts.
        Robolectric.buildIntentService(MovieDownloadService.class, service).create().get().onHandleIntent(service);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, info.downloadLayout.getVisibility());
        assertEquals(View.VISIBLE, info.downloadIcon.getVisibility());
    }

    private static File downloaded() {
        // The file the download writes, named by the movie's id 107, under external storage.
        return new File(Environment.getExternalStorageDirectory(), "STREAMBOX_2.0/107");
    }

    @Test
    public void aSavedMovieWithoutATotalShowsNoProgressInTheRowOrOnTheScreen() throws Exception {
        // Saved with 30000 and a 0 where the other test saves 120000, so the row and screen must
        // show progress 0 without any total to divide by.
        LocalMovieStore.getInstance(RuntimeEnvironment.getApplication()).saveMovie(7, 30000, 0, "eng", 0, 0);
        DashboardActivity dashboard = dashboard(null);
        HomeFragment home = home(dashboard);
        await(() -> home.kidsLoaded && home.continueWatchingAdapter.getItemCount() == 1);
        // Lets the continue-watching row bind before its progress bar is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = home.continueWatchingRecycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.progress_bar)).getProgress());
        home.latestRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view_show_card).performClick();
        MovieInfoActivity info = Robolectric.buildActivity(MovieInfoActivity.class, started(dashboard)).setup().get();
        assertEquals(0, info.continueWatchingProgress.getProgress());
        assertEquals(View.VISIBLE, info.continueWatchingProgress.getVisibility());
    }

    @Test
    public void itShowsTheMovieItsMoreLikeThisAndItsProgress() throws Exception {
        // 30000 of 120000 gives the 25 that the progress bar must show below.
        LocalMovieStore.getInstance(RuntimeEnvironment.getApplication()).saveMovie(7, 30000, 120000, "eng", 0, 0);
        MovieInfoActivity info = info(null);
        // The movie's last metadata entry, the Spanish one here, gives the title and description.
        assertEquals("Capitana Marigold y la Flota de Nubes", text(info, R.id.movie_title));
        assertEquals("Capitana Marigold y la Flota de Nubes", info.getTitle().toString());
        // Year, rating and runtime are joined with " | ".
        assertEquals("2023 | PG (MPA) | 1h 38m", text(info, R.id.release_date_rating));
        assertEquals("Una joven piloto guía una flota de dirigibles de papel.", text(info, R.id.text_description));
        // Each list text ends with one trailing space, and the exact-match checks keep it.
        assertEquals("Action & Adventure, Family, Fantasy ", text(info, R.id.text_genre_list));
        assertEquals("eng, spa, por ", text(info, R.id.text_audio_list));
        assertEquals("eng, spa ", text(info, R.id.text_subtitles_list));
        assertEquals("Nora ", text(info, R.id.text_directors_list));
        assertEquals("Sam, Ines, Arjun ", text(info, R.id.text_starring_list));
        assertEquals("Pablo ", text(info, R.id.text_producers_list));
        assertEquals(info.getString(R.string.continue_watching), info.watchNowButton.getText().toString());
        assertEquals(25, info.continueWatchingProgress.getProgress());
        assertEquals(View.VISIBLE, info.continueWatchingProgress.getVisibility());
        // More-like-this is loaded asynchronously, so the count is read only once the section is
        // shown.
        await(() -> info.moreLikeThisLayout.getVisibility() == View.VISIBLE);
        assertEquals(4, info.moreLikeAdapter.getItemCount()); // the movies that share a genre with it
    }

    @Test
    public void watchNowAndTheTrailerRowOpenThePlayer() throws Exception {
        MovieInfoActivity info = info(null);
        info.watchNowButton.performClick();
        Intent player = started(info);
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the movie as a parcel under "movies_data", and its nocId must be 7.
        assertEquals(7, ((Movies) player.getParcelableExtra("movies_data")).getNocId());
        info.trailerLayout.performClick();
        Intent trailer = started(info);
        assertTrue(trailer.getBooleanExtra("is_trailer", false));
        assertTrue(trailer.getData().toString().endsWith("/media/clear.mp4"));
    }

    @Test
    public void theWatchlistRowAddsAndRemovesTheMovie() throws Exception {
        MovieInfoActivity info = info(null);
        // Registered before the clicks so that the removal broadcast is caught.
        listen(info, "REMOVE_WISHLISTDATA");
        WatchlistStore store = WatchlistStore.getInstance(info);
        info.watchlistLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.isInWatchlist(7));
        // Tag 0 marks the movie as on the watchlist and tag 1 marks it as off; only removal sends
        // REMOVE_WISHLISTDATA, carrying the movie under "MovieInfo".
        assertEquals(0, info.watchlistIcon.getTag());
        assertTrue(broadcasts.isEmpty());
        info.watchlistLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(store.isInWatchlist(7));
        assertEquals(1, info.watchlistIcon.getTag());
        assertEquals(7, ((Movies) broadcasts.get(0).getParcelableExtra("MovieInfo")).getNocId());
    }

    @Test
    public void aMovieWithoutIdsStartsOffTheWatchlistAndUndownloaded() throws Exception {
        // With nocId and id removed, a watchlist tap must still end at tag 0 and a download tap
        // must still show the download layout.
        MovieInfoActivity info = info(data(movie -> {
            movie.remove("nocId");
            movie.remove("id");
        }));
        info.watchlistLayout.performClick();
        assertEquals(0, info.watchlistIcon.getTag());
        info.downloadIcon.performClick();
        assertEquals(View.VISIBLE, info.downloadLayout.getVisibility());
    }

    @Test
    public void theDownloadIsRecordedItsLicenceRefusedAndASecondTapSaysSo() throws Exception {
        MovieInfoActivity info = info(null);
        download(info);
        // The download fetches the trailer URL, as the 404 test below shows, and the file written
        // must be exactly 1794 bytes.
        assertEquals(1794, downloaded().length());
        assertTrue(DownloadStore.getInstance(info).isDownloaded(107));
        // Tag 2 marks a movie as downloaded.
        assertEquals(2, info.downloadIcon.getTag());
        // The licence request fails after the download, and the only sign of it is this log line,
        // so the test polls for it.
        await(() -> ShadowLog.getLogsForTag(MovieInfoActivity.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("Licence refused") && log.msg.contains("LicenseDTO.license")));
        info.downloadIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap on a downloaded movie shows a snackbar and starts no service.
        assertEquals(info.getString(R.string.content_already_downloaded), text(info, com.google.android.material.R.id.snackbar_text));
        assertEquals(null, shadowOf(info).getNextStartedService());
    }

    @Test
    public void upBroadcastsTheRefreshAndGoesBack() throws Exception {
        MovieInfoActivity info = info(null);
        listen(info, "fragment_refresh");
        shadowOf(info).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        // Going up must send exactly one "fragment_refresh" broadcast before finishing.
        assertEquals(1, broadcasts.size());
        assertTrue(info.isFinishing());
    }

    @Test
    public void aMovieWithEmptyRowsHidesThem() throws Exception {
        MovieInfoActivity info = info(data(movie -> {
            try {
                // Empties every list and the description, and removes the second metadata entry,
                // so entry 0 alone gives the title.
                for (String list : new String[] {"genres", "audioLanguages", "subtitleLanguages", "trailers"}) movie.put(list, new JSONArray());
                JSONObject metadata = movie.getJSONArray("metadata").getJSONObject(0);
                for (String list : new String[] {"directors", "cast", "producers"}) metadata.put(list, new JSONArray());
                metadata.put("description", "");
                movie.getJSONArray("metadata").remove(1);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // The download icon hides together with the empty trailer row.
        for (View row : new View[] {info.genreLayout, info.audioLayout, info.subtitleLayout, info.directorsLayout,
                info.starringLayout, info.producersLayout, info.trailerLayout, info.downloadIcon, info.findViewById(R.id.text_description)}) {
            assertEquals(View.GONE, row.getVisibility());
        }
        // With only the first metadata entry left, the English title is shown instead of the
        // Spanish one.
        assertEquals("Captain Marigold & the Cloud Fleet", text(info, R.id.movie_title));
    }

    @Test
    public void moreLikeThisFailingLeavesTheSectionHidden() throws Exception {
        DashboardActivity dashboard = dashboard(null);
        HomeFragment home = home(dashboard);
        await(() -> home.kidsLoaded);
        home.latestRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view_show_card).performClick();
        // Stopped after the tap but before the screen is built, so the more-like-this request
        // fails while the title still comes from the intent's movie.
        HomeFragmentTest.server.stop();
        MovieInfoActivity info = Robolectric.buildActivity(MovieInfoActivity.class, started(dashboard)).setup().get();
        // Any log under the screen's tag shows that the failed request was handled.
        await(() -> !ShadowLog.getLogsForTag(MovieInfoActivity.TAG).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, info.moreLikeThisLayout.getVisibility());
        assertEquals("Capitana Marigold y la Flota de Nubes", text(info, R.id.movie_title));
    }

    @Test
    public void aDownloadAnswered404LeavesNothingRecorded() throws Exception {
        MovieInfoActivity info = info(data(movie -> {
            try {
                // The download then fetches a path the server answers with 404.
                movie.getJSONArray("trailers").getJSONObject(0).put("videoUrl", "/media/missing.mp4");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        download(info);
        assertFalse(downloaded().exists());
        assertFalse(DownloadStore.getInstance(info).isDownloaded(107));
        // Tag 0 means the movie is not downloaded.
        assertEquals(0, info.downloadIcon.getTag());
    }

    @Test
    public void anExpiredDownloadIsDeleted() throws Exception {
        File file = downloaded();
        // Puts a file where a download of 107 would be, so the expiry check finds something to
        // delete.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "downloaded");
        MovieInfoActivity info = info(data(movie -> {
            try {
                // A past expiry time makes the screen treat the download as expired.
                movie.put("expiryTime", "2020-01-01 00:00:00");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // getTag returns Object, hence the cast; the reset happens asynchronously, so the test
        // waits for it.
        await(() -> (int) info.downloadIcon.getTag() == 0);
        assertFalse(file.exists());
    }
}
