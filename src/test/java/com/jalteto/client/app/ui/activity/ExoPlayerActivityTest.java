package com.jalteto.client.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.jalteto.client.app.Launch;
import com.jalteto.client.app.data.LocalMovieStore;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.models.content.Movies;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.kids.TracksDialogFragment;
import app.util.CommonUtils;

/**
 * The player as its callers start it (Watch now, a trailer, Play all), against the stand-in
 * appliance and its DRM stand-in: the clear MP4 plays on the real ExoPlayer to its end on the
 * Robolectric clock; the encrypted movies are refused their licence.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest extends Launch {

    /**
     * Set by play; closeThePlayer skips it when the activity has already finished and been
     * destroyed during the test.
     */
    private ActivityController<ExoPlayerActivity> controller;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Movie ids of every continue_watching_filter broadcast, in arrival order; tests compare it to
     * see which movies reached their end.
     */
    private final List<Integer> filtered = new ArrayList<>();

    @After
    public void closeThePlayer() {
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        // Closed only when something in the test created the store.
        if (LocalMovieStore.instance != null) LocalMovieStore.instance.close();
    }

    /** The movie with this noc id, as the stand-in serves it. */
    static Movies movie(int nocId) throws Exception {
        JSONArray movies = new JSONArray(Files.readString(Paths.get("stubs/data/movies.json")));
        // The array is indexed by nocId - 1, so the entries must be in noc id order starting at 1;
        // movie(3) reads index 2.
        return new Gson().fromJson(movies.getJSONObject(nocId - 1).toString(), Movies.class);
    }

    private ExoPlayerActivity play(Intent intent) {
        new JaltetoAccess(app).initialization(); // the storage root, which the splash's appliance request makes
        // Registered before the activity is built, so a broadcast sent during setup is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent received) {
                // A broadcast without movie_id is recorded as 0.
                filtered.add(received.getIntExtra("movie_id", 0));
            }
        }, new IntentFilter("continue_watching_filter"));
        // setClass lets callers pass bare intents; setup takes the activity to resumed, which
        // starts loading the media.
        controller = Robolectric.buildActivity(ExoPlayerActivity.class, intent.setClass(app, ExoPlayerActivity.class)).setup();
        return controller.get();
    }

    /** Watch now on the info screen: the movie itself. */
    private ExoPlayerActivity watch(Movies movie) {
        return play(new Intent().putExtra("movies_data", movie));
    }

    private static void awaitReady(ExoPlayerActivity player) throws InterruptedException {
        // Ready alone is not enough, since the player can be ready while paused.
        await(() -> player.player.getPlaybackState() == Player.STATE_READY && player.player.isPlaying());
    }

    private static String dialogMessage() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private String base() {
        return "http://127.0.0.1:" + server.port();
    }

    @Test
    public void watchNowPlaysTheClearMovieFromItsSavedPosition() throws Exception {
        // Position 800 of a 2000 total is saved for noc id 1 before the player opens, so playback
        // must resume from it.
        LocalMovieStore.getInstance(app).saveMovie(1, 800, 2000, "", 0, 0);
        ExoPlayerActivity player = watch(movie(1));
        awaitReady(player);
        assertTrue(player.player.getCurrentPosition() >= 800);
        assertEquals(Uri.parse(base() + "/media/clear.mp4"), player.mediaUri);
        assertEquals(1, player.currentMovieId);
        assertEquals(View.GONE, player.progressBar.getVisibility());
        assertEquals(View.VISIBLE, player.durationView.getVisibility());
        // For this movie the elapsed time shows and the total-time view stays hidden.
        assertEquals(View.GONE, player.totalDurationView.getVisibility());
    }

    @Test
    public void pausingSavesThePositionAndTheEndRemovesItAndCloses() throws Exception {
        ExoPlayerActivity player = watch(movie(1));
        awaitReady(player);
        await(() -> player.player.getCurrentPosition() > 500);
        // Pausing writes the current position and the stream's 2000 total to the store.
        controller.pause();
        Movies saved = LocalMovieStore.getInstance(app).getMovie(1);
        assertTrue(saved.getPlayerPosition() > 500 && saved.getPlayerPosition() < 2000);
        assertEquals(2000, saved.getTotalDuration());
        controller.resume();
        // Once resumed, the clear movie plays to its end. That deletes the saved entry, sends one
        // broadcast for noc id 1 and finishes the activity.
        await(player::isFinishing);
        assertNull(LocalMovieStore.getInstance(app).getMovie(1));
        assertEquals(Arrays.asList(1), filtered);
    }

    @Test
    public void playAllPlaysTheWatchlistInTurnThenCloses() throws Exception {
        Movies second = movie(1);
        // A second copy under noc id 11 plays the same media, so the two broadcasts show the order
        // in which the list was played.
        second.setNocId(11);
        ArrayList<Movies> watchlist = new ArrayList<>(Arrays.asList(movie(1), second));
        ExoPlayerActivity player = play(new Intent().putExtra("PLAY_ALL_WATCHLIST", (Serializable) watchlist).putExtra("IS_WATCHLIST", true));
        await(player::isFinishing);
        assertEquals(Arrays.asList(1, 11), filtered);
    }

    @Test
    public void aMovieThatBuffersAgainEndsOnceAtItsManifestsTotal() throws Exception {
        ExoPlayerActivity player = watch(movie(1));
        awaitReady(player);
        // A manifest whose total (1.5 s) is shorter than the stream's own 2 s.
        player.jaltetoAccess.mMpdParser.durationMs = 1500;
        // Each seek to 0 sends the player through buffering and ready again; the end must still be
        // reported only once.
        for (int i = 0; i < 2; i++) {
            player.player.seekTo(0);
            awaitReady(player);
        }
        await(player::isFinishing);
        // Idling after the finish lets any further posted work run, so a second broadcast would
        // show in filtered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), filtered);
    }

    @Test
    public void playAllRefusesAnEncryptedMovieAfterAClearOneAndPlaysNoStreamForIt() throws Exception {
        ArrayList<Movies> watchlist = new ArrayList<>(Arrays.asList(movie(1), movie(2)));
        ExoPlayerActivity player = play(new Intent().putExtra("PLAY_ALL_WATCHLIST", (Serializable) watchlist).putExtra("IS_WATCHLIST", true));
        // Movie 2 is encrypted and its licence is refused, which reaches the user as this toast.
        await(() -> "Media URL should not be null!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, player.currentMovieId);
        assertEquals(Arrays.asList(1), filtered);
        // The player stays on movie 1 and starts no stream for movie 2.
        assertFalse(player.player.isPlaying());
    }

    @Test
    public void aTrailerPlaysItsUrlWithoutTracksAndIsNotSaved() throws Exception {
        Uri trailer = Uri.parse(movie(1).getTrailers().get(0).getVideoUrl());
        // A trailer is passed as the intent's data with is_trailer set, not as a movie extra.
        ExoPlayerActivity player = play(new Intent().putExtra("is_trailer", true).setData(trailer));
        awaitReady(player);
        assertEquals(trailer, player.mediaUri);
        assertEquals(View.GONE, player.trackSettingsButton.getVisibility());
        assertEquals(View.VISIBLE, player.durationView.getVisibility());
        controller.pause();
        // Pausing a trailer saves no position.
        assertTrue(LocalMovieStore.getInstance(app).getMovies().isEmpty());
    }

    /** A tap (two: a double tap) on the player at this x, the looper held still between them. */
    private static void tap(ExoPlayerActivity player, float x, int taps) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < taps; i++, t += 100) {
            // Each tap's up comes 50 ms after its down, and the next tap starts 100 ms later, all
            // at y = 100. With no looper idle between them, two taps reach the view as a double
            // tap.
            player.playerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
            player.playerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 100, 0));
        }
    }

    @Test
    public void theControlsSeekShowTheOverlayResizeAndClose() throws Exception {
        ExoPlayerActivity player = watch(movie(1));
        awaitReady(player);
        // Playback is held so that only the controls change the position.
        player.player.setPlayWhenReady(false);
        player.player.seekTo(1000);
        player.rewindButton.performClick();
        // Rewind steps back 10 s from 1000, and the position reads -9000.
        assertEquals(-9000, player.player.getCurrentPosition());
        player.forwardButton.performClick();
        assertEquals(1000, player.player.getCurrentPosition());
        tap(player, 1, 2);
        // A double tap at x = 1, on the left, steps back 5 s, taking 1000 to -4000.
        assertEquals(-4000, player.player.getCurrentPosition());
        // At x equal to doubleTapThreshold the double tap counts as the right side and steps
        // forward 5 s, back to 1000.
        tap(player, player.doubleTapThreshold, 2);
        assertEquals(1000, player.player.getCurrentPosition());
        assertEquals(View.GONE, player.playerLayout.getVisibility());
        tap(player, 1, 1);
        // A single tap brings the overlay back once a second has run on the looper.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, player.playerLayout.getVisibility());
        player.fullscreenButton.performClick();
        assertEquals(View.VISIBLE, player.exitFullscreenButton.getVisibility());
        // Resize mode 3 is ExoPlayer's RESIZE_MODE_FILL, and the 0 checked after leaving
        // fullscreen is RESIZE_MODE_FIT.
        assertEquals(3, player.playerView.getResizeMode());
        player.exitFullscreenButton.performClick();
        assertEquals(View.VISIBLE, player.fullscreenButton.getVisibility());
        assertEquals(0, player.playerView.getResizeMode());
        player.findViewById(R.id.exo_close).performClick();
        assertTrue(player.isFinishing());
    }

    private static RecyclerView.ViewHolder row(TracksDialogFragment dialog, int list, int position) {
        RecyclerView tracks = dialog.getView().findViewById(list);
        // Returns null when that row is not laid out.
        return tracks.findViewHolderForAdapterPosition(position);
    }

    private static boolean checked(TracksDialogFragment dialog, int list, int position) {
        // A row counts as chosen when its select icon is visible.
        return row(dialog, list, position).itemView.findViewById(R.id.track_select_icon).getVisibility() == View.VISIBLE;
    }

    private static void choose(TracksDialogFragment dialog, int list, int position) {
        row(dialog, list, position).itemView.findViewById(R.id.trackLanguage).performClick();
        // Idling runs what the click posts, such as the dialog's dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TracksDialogFragment openTrackSettings(ExoPlayerActivity player) {
        player.trackSettingsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the track settings must pause playback.
        assertFalse(player.player.getPlayWhenReady());
        return player.trackDialog;
    }

    @Test
    public void theTrackSettingsOfferTheSavedTracksAndSwitchThem() throws Exception {
        // At the first opening, the ticks match this saved entry for noc id 1: audio row 1 and
        // subtitle row 0.
        LocalMovieStore.getInstance(app).saveMovie(1, 0, 2000, "", 1, 0);
        ExoPlayerActivity player = watch(movie(1));
        awaitReady(player);
        // The clear movie has no manifest; the stand-in's DASH manifest gives the tracks, parsed as loadMovie parses a movie's.
        player.jaltetoAccess.manifestParser(base() + "/media/manifest.mpd");
        TracksDialogFragment dialog = openTrackSettings(player);
        assertEquals(2, ((RecyclerView) dialog.getView().findViewById(R.id.audio_track_list)).getAdapter().getItemCount());
        assertEquals("português", ((TextView) row(dialog, R.id.audio_track_list, 1).itemView.findViewById(R.id.trackLanguage)).getText().toString());
        // Only the second audio row and the first subtitle row are ticked.
        assertEquals(Arrays.asList(false, true, true, false, false), Arrays.asList(checked(dialog, R.id.audio_track_list, 0),
                checked(dialog, R.id.audio_track_list, 1), checked(dialog, R.id.subtitle_track_list, 0),
                checked(dialog, R.id.subtitle_track_list, 1), checked(dialog, R.id.subtitle_track_list, 2)));
        dialog.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog resumes playback.
        assertTrue(player.player.getPlayWhenReady());

        // The same dialog instance is shown again, so the earlier dialog reference is still the
        // one on screen.
        openTrackSettings(player);
        choose(dialog, R.id.subtitle_track_list, 1);
        // Choosing a track closes the dialog, and playback resumes.
        assertFalse(dialog.isAdded());
        assertEquals(1, ExoPlayerActivity.subtitleTrackIndex);
        // The list's first subtitle, after "Off", is the text renderer's group 0.
        assertEquals(0, player.trackSelector.getParameters().getSelectionOverride(2,
                player.trackSelector.getCurrentMappedTrackInfo().getTrackGroups(2)).groupIndex);
        assertTrue(player.player.getPlayWhenReady());

        openTrackSettings(player);
        assertTrue(checked(dialog, R.id.subtitle_track_list, 1));
        Uri clear = player.mediaUri;
        long position = player.player.getCurrentPosition();
        // Picking audio row 0 sets the audio id en at position 0 and loads a new source.
        choose(dialog, R.id.audio_track_list, 0);
        assertEquals("en", ExoPlayerActivity.audioTrackId);
        assertEquals(0, ExoPlayerActivity.audioTrackPosition);
        // The new source is the DRM layer's for the audio track; it is prepared where playback was.
        await(() -> !clear.equals(player.mediaUri) && player.player.getPlaybackState() != Player.STATE_IDLE);
        // The new uri is the one the DRM layer produced.
        assertEquals(player.jaltetoAccess.wasabiSDK.mediaUri, player.mediaUri);
        // The new source keeps the playback position held before the switch.
        assertEquals(position, player.player.getCurrentPosition());
    }

    @Test
    public void theMoviesPlaybackReachesTheAnalyticsAgent() throws Exception {
        ExoPlayerActivity player = watch(movie(1));
        await(player::isFinishing);
        await(() -> server.analyticsEvents().stream().anyMatch(event -> event.contains("\"MovieData\"")
                && event.contains("\"The Lantern Keeper\":\"101\"")));
    }

    @Test
    public void anEncryptedMovieIsRefusedItsLicenceAndTheErrorDialogShows() throws Exception {
        ExoPlayerActivity player = watch(movie(2));
        // Movie 2's licence is refused, so the general error dialog shows and no media uri is set.
        assertEquals(app.getString(R.string.dialog_general_error_message), dialogMessage());
        assertNull(player.mediaUri);
        assertEquals(Player.STATE_IDLE, player.player.getPlaybackState());
        // MASTER_LOGGING is off in this build: the error is not written to the log file.
        assertFalse(new File(player.storageHelper.internalDirPath(), "logs_playlist.txt").exists());
    }

    @Test
    public void noPersonalityLeftShowsTheMissingPersonalityDialog() throws Exception {
        server.usePersonalitiesUp(true);
        try {
            ExoPlayerActivity player = watch(movie(1));
            assertEquals(app.getString(R.string.personality_missing_error), dialogMessage());
            assertNull(player.mediaUri);
        } finally {
            server.usePersonalitiesUp(false);
        }
    }

    @Test
    public void aManifestThatFailsToLoadLeavesTheTrackSettingsEmpty() throws Exception {
        Movies movie = movie(3);
        movie.getVideo().setVideoUrl("/media/missing.mpd");
        ExoPlayerActivity player = watch(movie);
        assertEquals(app.getString(R.string.dialog_general_error_message), dialogMessage());
        player.trackSettingsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tracks = player.trackDialog.getView();
        assertEquals(View.GONE, tracks.findViewById(R.id.audio_track_list).getVisibility());
        // With no manifest parsed, the track dialog hides both lists.
        assertEquals(View.GONE, tracks.findViewById(R.id.subtitle_track_list).getVisibility());
    }

    @Test
    public void thePlayerShowsTheAppliancesPlayerLogo() throws Exception {
        saveServer(server);
        // The splash's appliance request is what downloads the player logo file awaited below.
        splash();
        File logo = CommonUtils.getTypedImageFile(app, "player");
        await(logo::exists);
        ExoPlayerActivity player = watch(movie(1));
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) player.logoView.getDrawable()).getBitmap();
        // sameAs compares the size, config and pixels of the shown bitmap with the stub logo
        // decoded from disk.
        assertTrue(shown.sameAs(android.graphics.BitmapFactory.decodeFile("stubs/data/media/logos/player.png")));
    }
}
