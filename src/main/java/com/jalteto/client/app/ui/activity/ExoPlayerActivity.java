/*
 * Plays a single movie, a watchlist in sequence or a trailer with ExoPlayer, resolving the
 * playable address through JaltetoAccess and keeping resume positions and track choices in
 * LocalMovieStore. initData reads the intent extras and views and must run before onStart, which
 * builds the player once and posts loadMovie to the background handler. loadMovie queues manifest
 * parsing, restores any stored position and tracks, and asks for the content URL. Its success
 * callback sets mediaUri and reaches prepareAndPlay on the UI thread, which either builds a media
 * source directly or first requests an audio-track-specific address on the background handler.
 * Player callbacks drive the progress bar and controls, seek to the resume position on the first
 * ready state, and end the movie at the player's end or at a scheduled total duration, while
 * onPause saves progress and onMovieEnded clears it and moves on.
 */
package com.jalteto.client.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jalteto.client.app.BuildConfig;
import com.jalteto.client.app.data.LocalMovieStore;
import app.ui.base.BaseActivity;
import app.kids.TracksDialogFragment;
import app.util.CommonUtils;
import app.worker.BackgroundThread;
import com.jalteto.client.mantis.vale.R;
import com.jalteto.kiorasdk.controllers.IPersonalityController;
import com.jalteto.kiorasdk.core.JaltetoAccess;
import com.jalteto.kiorasdk.helper.JaltetoStorageHelper;
import com.jalteto.kiorasdk.helper.PreferenceHelper;
import com.jalteto.kiorasdk.models.content.MediaContentInfo;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.SubtitleModel;

import common.util.AppHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Serves as its own click listener, player event listener and track dialog listener, so button
 * taps, player state changes and dialog results all arrive at methods of this one instance.
 */
public class ExoPlayerActivity extends BaseActivity implements View.OnClickListener, Player.EventListener, TracksDialogFragment.TracksSelectionListener {
    public static final String LOG_TAG = ExoPlayerActivity.class.getName();
    public TextView totalDurationView;
    public TextView durationView;
    public DataSource.Factory dataSourceFactory;
    public RelativeLayout playerLayout;
    public LinearLayout playerIcons;
    public ProgressBar progressBar;
    public ImageView logoView;
    /**
     * Static, so the value is shared by every instance and survives until onDestroy resets it to
     * 0; it is restored from the store, changed by the dialog, reapplied whenever playback starts,
     * and saved in onPause.
     */
    public static int subtitleTrackIndex = 0;
    /**
     * Position of the chosen audio track in the dialog's list, kept beside audioTrackId and saved
     * with it so the dialog can reopen with the same row selected.
     */
    public static int audioTrackPosition = 0;
    /**
     * Holds 0 until a content URL resolves; it is the key for saving, removing and broadcasting
     * the movie's progress.
     */
    public int currentMovieId;
    /**
     * An empty id makes prepareAndPlay play mediaUri as given, while a non-empty id makes it first
     * fetch a track-specific address through changePlaybackTracks.
     */
    public static String audioTrackId = "";
    /**
     * Set to true in initData and applied when onStart builds the player; onDestroy copies the
     * player's own flag back into it.
     */
    public boolean playWhenReady;
    public SimpleExoPlayer player;
    public PlayerView playerView;
    public Uri mediaUri;
    public ImageView forwardButton;
    public ImageView rewindButton;
    public DefaultTrackSelector trackSelector;
    /**
     * X coordinate that splits the screen for double-tap seeking; the integer arithmetic drops
     * fractions, so a width of 1081 gives 1081 * 50 / 100 = 540.
     */
    public float doubleTapThreshold;
    public GestureDetector gestureDetector;
    public int savedNocId;
    public static final String TRACKS_DIALOG_TAG = ExoPlayerActivity.class.getName();
    /**
     * One dialog instance per activity, reused on every opening; its track lists are replaced each
     * time the settings button is pressed.
     */
    public TracksDialogFragment trackDialog;
    public Movies movies;
    public boolean isTrailer;
    public ImageButton trackSettingsButton;
    public ImageButton fullscreenButton;
    public ImageButton exitFullscreenButton;
    public boolean isDownloaded;
    /**
     * Its handler runs movie loading, manifest parsing and audio-track changes off the UI thread;
     * pending runnables are removed in onDestroy.
     */
    public BackgroundThread backgroundThread;
    public Context context2;
    public List<Movies> watchlist;
    public boolean isWatchlist;
    /**
     * Index of the next watchlist item, because loadMovie increments it before resolving the
     * current one. With three items: item 0 is loaded and the index becomes 1, and each end loads
     * the next item until the index reaches 3, where 3 < 3 fails and the activity finishes.
     */
    public int watchlistIndex;
    public Runnable showMovieRunnable;
    public Runnable manifestRunnable;
    public Runnable trackChangeRunnable;
    public JaltetoAccess jaltetoAccess;
    /**
     * Position in milliseconds to seek to on the next ready state; it is filled from the store or
     * by onPause and cleared after use.
     */
    public long resumePosition;
    /**
     * Updated only when the success callback gets a non-null intent, so a value from an earlier
     * call stays in place otherwise; any non-zero value blocks playback.
     */
    public int personalityCode;
    public String personalityMessage;
    public JaltetoStorageHelper storageHelper;
    public StringBuilder logBuffer;
    /**
     * Static position captured before a track change; both audio-track paths re-prepare the player
     * and seek to it.
     */
    public static long lastPlaybackPosition;
    /**
     * Pending player message that ends the movie at the content's total duration; it is kept so a
     * later ready state can cancel it.
     */
    public PlayerMessage endMessage;

    /**
     * This method defines all button click operations
     */
    @Override
    public void onClick(View v) {
        // Rewind and forward jump by 10000 ms, which is 10 seconds from the current position.
        switch (v.getId()) {
            case R.id.exo_rew:
                player.seekTo(player.getCurrentPosition() - 10000L);
                break;
            case R.id.exo_ffwd:
                player.seekTo(player.getCurrentPosition() + 10000L);
                break;
            case R.id.exo_fscreen:
                fullscreenButton.setVisibility(View.GONE);
                exitFullscreenButton.setVisibility(View.VISIBLE);
                // Fill mode is paired with crop scaling so the video covers the whole view;
                // exiting fullscreen sets the resize mode back to fit.
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                // the video is scaled to fit with cropping
                player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                break;
            case R.id.exo_exitfscreen:
                exitFullscreenButton.setVisibility(View.GONE);
                fullscreenButton.setVisibility(View.VISIBLE);
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                break;
            case R.id.btn_track_setting:
                // Playback is paused and the controls are hidden before the dialog opens; it
                // resumes through onTracksSelected, applySubtitleTrack or onSubtitleToggled.
                player.setPlayWhenReady(false);
                playerLayout.setVisibility(View.GONE);
                // The track lists are read from jaltetoAccess each time the dialog opens, so they
                // follow the currently parsed manifest.
                List<String> audioTracks = jaltetoAccess.getAudioTracks();
                List<SubtitleModel> subtitleTracks = jaltetoAccess.getSubtitleTracks();
                trackDialog.audioTracks = audioTracks;
                trackDialog.subtitleTracks = subtitleTracks;
                // The listener is set on every opening, so the dialog's results always come back
                // to onTracksSelected on this instance.
                trackDialog.selectionListener = this;
                trackDialog.show(getSupportFragmentManager(), TRACKS_DIALOG_TAG);
                break;
            case R.id.exo_close:
                // Close takes the same route as the system back key, which also finishes the
                // activity.
                onBackPressed();
                break;
        }
    }

    /**
     * This method provides the layoutId.
     *
     * @return the layout id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_exo_player;
    }


    /**
     * The method is called as soon as the activity is called to initialize the ui
     * components and objects and also to initialize all listeners
     *
     * @param savedInstanceState The default bundle .
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // context2 is the activity itself, used inside anonymous classes and lambdas where this
        // would name the inner object.
        context2 = this;
        jaltetoAccess = new JaltetoAccess(this);
        storageHelper = new JaltetoStorageHelper(this);
        logBuffer = new StringBuilder();
        movies = getIntent().getParcelableExtra("movies_data");
        // A single movie comes in movies_data and a list in PLAY_ALL_WATCHLIST; onStart picks
        // between them using IS_WATCHLIST.
        watchlist = getIntent().getParcelableArrayListExtra("PLAY_ALL_WATCHLIST");
        isWatchlist = getIntent().getBooleanExtra("IS_WATCHLIST", false);
        isTrailer = getIntent().getBooleanExtra("is_trailer", false);
        // savedNocId is written to preferences as it stands when initData runs.
        PreferenceHelper.getInstance(context2).saveInteger("nocId", savedNocId);
        PreferenceHelper.getInstance(context2).saveBoolean("is_trailer", isTrailer);
        // The detector only receives touches after prepareAndPlay attaches the touch listener to
        // playerView.
        gestureDetector = new GestureDetector(this, new PlayerGestureListener());
        isDownloaded = getIntent().getBooleanExtra("downloaded_movie", false);
        playWhenReady = true;
        playerLayout = findViewById(R.id.exo_player_layout);
        playerIcons = findViewById(R.id.view_player_icons);
        trackSettingsButton = findViewById(R.id.btn_track_setting);
        logoView = findViewById(R.id.player_logo);
        totalDurationView = findViewById(R.id.exo_total_duration);
        durationView = findViewById(R.id.exo_duration);
        forwardButton = findViewById(R.id.exo_ffwd);
        rewindButton = findViewById(R.id.exo_rew);
        fullscreenButton = findViewById(R.id.exo_fscreen);
        exitFullscreenButton = findViewById(R.id.exo_exitfscreen);
        forwardButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        exitFullscreenButton.setOnClickListener(this);
        trackSettingsButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        // The progress bar stays visible from the start until the first ready state hides it.
        progressBar.setVisibility(View.VISIBLE);
        // One data source factory, with a user agent built from the app name, is shared by every
        // media source type in createMediaSource.
        dataSourceFactory = new DefaultDataSourceFactory(context2, Util.getUserAgent(context2, context2.getString(R.string.app_name)));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // For a 1080-pixel-wide screen this gives 1080 * 50 / 100 = 540, so taps at x >= 540 count
        // as the right half.
        doubleTapThreshold = width * 50 / 100;
        backgroundThread = new BackgroundThread();
        // Created here so that loadMovie can push stored track indices into it before it is first
        // shown.
        trackDialog = new TracksDialogFragment();
    }

    /**
     * This method is overridden to support for multiple click action on player screen
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Only the icon row depends on the progress bar; the control layout is shown on every
         * confirmed single tap, buffering or not.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (progressBar.getVisibility() == View.VISIBLE)
                playerIcons.setVisibility(View.GONE);
            playerLayout.setVisibility(View.VISIBLE);
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Android calls onDoubleTap once a double tap, with the first tap's down event.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Logs the action of the first tap's down event at error level on every double tap.
            Log.e("onDoubleTap", e.getAction() + " ");
            playerLayout.setVisibility(View.GONE);
            // A double tap on the right half seeks forward 5000 ms and one on the left half seeks
            // back 5000 ms; with a threshold of 540, a tap at x = 700 moves from 60000 to 65000.
            if (e.getX() >= doubleTapThreshold) {
                player.seekTo(player.getCurrentPosition() + 5000L);
            } else {
                player.seekTo(player.getCurrentPosition() - 5000L);
            }
            return super.onDoubleTap(e);
        }
    }

    /**
     * Track changes are applied directly through jaltetoAccess and the track selector, so this
     * callback has nothing to do.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    /**
     * Reapplies the selected subtitle track when the flag is true.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // The subtitle index is reapplied each time this callback gets true, without the seek of
        // applySubtitleTrack, which would buffer and call this again.
        if (isPlaying) {
            jaltetoAccess.changeSubtitleTrack(trackSelector, subtitleTrackIndex);
        }
    }

    /**
     * This method is called when the player state is changed.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering hides the controls behind the progress bar, ready restores them and handles
        // duration and resume, and ended closes out the movie; other states are ignored.
        switch (playbackState) {
            // buffering
            case Player.STATE_BUFFERING:
                progressBar.setVisibility(View.VISIBLE);
                playerLayout.setVisibility(View.GONE);
                playerIcons.setVisibility(View.GONE);
                break;
            // ready
            case Player.STATE_READY:
                long totalDuration;
                // Trailers and streams whose player.getDuration() already equals totalDuration show
                // the plain duration view instead of the total-duration text.
                if (!isTrailer) {
                    totalDuration = jaltetoAccess.totalDuration();
                    // Example: totalDuration 5400000 ms against a player duration of 5460000 ms
                    // shows 1:30:00 as the total and schedules the end at 5400000.
                    if (totalDuration > 0 && player.getDuration() != totalDuration) {
                        totalDurationView.setText(CommonUtils.formatPlaybackTime(totalDuration));
                        // The Handler binds to the calling thread's looper, the main thread here,
                        // so the end message runs where the player's other callbacks run.
                        Handler mainHandler = new Handler();
                        // ends the movie once playback reaches the total duration
                        PlayerMessage.Target messageListener = (messageType, payload) -> {
                            // stop(true) resets the player so nothing plays past the content's
                            // total before onMovieEnded loads the next item or finishes.
                            player.stop(true);
                            onMovieEnded();
                        };
                        // Each ready state (after buffering, a seek) replaces the end message, so
                        // the movie ends once.
                        if (endMessage != null) endMessage.cancel();
                        endMessage = player.createMessage(messageListener).setPosition(totalDuration).setHandler(mainHandler).send();
                    } else {
                        showDurationText();
                    }
                } else {
                    showDurationText();
                }
                progressBar.setVisibility(View.GONE);
                playerIcons.setVisibility(View.VISIBLE);
                // Seeks once to the stored or paused position; clearing it afterwards stops the
                // ready state that follows this seek from seeking again.
                if (resumePosition != 0) {
                    player.seekTo(resumePosition);
                }
                resumePosition = 0;
                break;
            // ended
            case Player.STATE_ENDED:
                Log.e(LOG_TAG, "onPlayerStateChanged: end");
                // Covers streams without a scheduled end message, where the player reaches its own
                // end.
                onMovieEnded();
                break;
        }
    }

    /**
     * This method is called when playback is ended.
     */
    public final void onMovieEnded() {
        // Only streamed movies clear their stored progress and notify continue_watching_filter
        // listeners with the movie id; downloaded ones skip the store.
        if (!isDownloaded) {
            LocalMovieStore.getInstance(context2).removeMovie(currentMovieId);
            Intent intent = new Intent("continue_watching_filter");
            intent.putExtra("movie_id", currentMovieId);
            LocalBroadcastManager.getInstance(ExoPlayerActivity.this).sendBroadcast(intent);
            // watchlistIndex already points at the next item because loadMovie incremented it.
            if (isWatchlist && watchlistIndex < watchlist.size()) {
                loadMovie(watchlist.get(watchlistIndex));
            } else {
                finish();
            }
        }
        // A non-watchlist movie always finishes here; a downloaded movie in watchlist mode neither
        // loads the next item nor finishes.
        if (!isWatchlist) {
            finish();
        }
    }

    /**
     * Hides the total duration textview and shows the duration textview.
     */
    public final void showDurationText() {
        totalDurationView.setVisibility(View.GONE);
        durationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * This method handles the exception if any occurs while player is running.
     *
     * @param error for exception processing
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (error != null) {
            // appendLog keeps the timestamped error only when master logging is enabled.
            appendLog(CommonUtils.getCurrentTimestamp() + error.toString());
        }
        // The dialog and progress bar change on the UI thread, whichever thread delivers the
        // error.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            AppHelper.buildAlertDialog(ExoPlayerActivity.this, getResources().getString(R.string.dialog_general_error_message), null).show();
        });
    }

    @Override
    public void onSeekProcessed() {
    }


    /**
     * This method is called whenever the timeline has changed.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Defers to the interface default, which forwards to the three-argument overload.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    /**
     * Loads the given movie: restores the stored playback state if the movie is saved in the
     * database and requests the content url to play it.
     */
    public final void loadMovie(final Movies mv) {
        // Runs on the background handler when posted from onStart, or on the main thread when
        // onMovieEnded calls it.
        if (!isTrailer) {
            if (isWatchlist) {
                // Incremented before the address is resolved, so the index names the next item
                // while this one plays.
                ++watchlistIndex;
            }
            MediaContentInfo mediaContentInfo = mv.getVideo();
            String manifestUrl = mediaContentInfo.getVideoUrl();
            manifestRunnable = new Runnable() {
                public void run() {
                    try {
                        // The parse is posted, not awaited; the stored-state lookup and
                        // getContentUrl below go ahead without waiting for it.
                        jaltetoAccess.manifestParser(manifestUrl);
                    } catch (IOException e) {
                        // A parse failure is only printed, and loading continues without it.
                        e.printStackTrace();
                    }
                }
            };
            backgroundThread.handler.post(manifestRunnable);
            // Stored progress is keyed by nocId, the same id later saved as currentMovieId.
            Movies movieFromDatabase = LocalMovieStore.getInstance(context2).getMovie(mv.getNocId());
            if (movieFromDatabase != null) {
                resumePosition = movieFromDatabase.getPlayerPosition();
                audioTrackId = movieFromDatabase.getAudioTrack();
                audioTrackPosition = movieFromDatabase.getAudioTrackPosition();
                subtitleTrackIndex = movieFromDatabase.getSubtitleTrack();
                // The dialog receives the restored indices so it opens with the saved audio and
                // subtitle rows selected.
                trackDialog.setSelectedTrackIndices(audioTrackPosition, subtitleTrackIndex);
            }
            // The result arrives through the controller callbacks; both paths reach the UI through
            // runOnUiThread.
            jaltetoAccess.getContentUrl(mediaContentInfo.getEncryptVideo(),
                    mediaContentInfo.getContentId(),
                    mv.getMetadata().get(0).getTitle(),
                    mediaContentInfo.getVideoUrl(),
                    new IPersonalityController() {
                        @Override
                        public void onSuccess(Intent intent, Uri drmUrl) {
                            if (intent != null) {
                                // An absent extra reads as 0, which lets playback proceed.
                                personalityCode = intent.getIntExtra("personality_code", 0);
                                personalityMessage = intent.getStringExtra("personality_message");
                            }
                            Runnable runnable;
                            // A non-zero personality code shows an error dialog instead of
                            // starting playback.
                            if (personalityCode != 0) {
                                runnable = () -> AppHelper.buildAlertDialog(context2, context2.getResources().getString(R.string.personality_missing_error), null).show();
                            } else {
                                // A null address returns before currentMovieId or mediaUri change,
                                // so nothing plays.
                                if (drmUrl == null) {
                                    Log.e(LOG_TAG, "Media URL should not be null!");
                                    Toast.makeText(context2, "Media URL should not be null!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // currentMovieId is set only here, so saves and removals apply to
                                // the last movie whose address resolved.
                                currentMovieId = mv.getNocId();
                                mediaUri = drmUrl;
                                runnable = () -> ExoPlayerActivity.startPlayback(ExoPlayerActivity.this);
                            }
                            runOnUiThread(runnable);
                        }

                        @Override
                        public void onError(Exception exception) {
                            // A null exception is neither logged nor shown.
                            if (exception != null) {
                                Log.e(LOG_TAG, exception.toString());
                                appendLog(CommonUtils.getCurrentTimestamp() + exception.toString());
                                runOnUiThread(() -> AppHelper.buildAlertDialog(context2, context2.getResources().getString(R.string.dialog_general_error_message), null).show());
                            }
                        }
                    });
        } else {
            // loadMovie runs on the background handler, so the views change on the UI thread.
            runOnUiThread(() -> {
                showDurationText();
                trackSettingsButton.setVisibility(View.GONE);
            });
            // A trailer plays the Uri from the intent data without resolving a content URL or
            // restoring stored state.
            mediaUri = getIntent().getData();
            prepareAndPlay();
        }
    }

    /**
     * The whole buffer is handed to the storage helper each time, so every save includes all
     * earlier entries.
     */
    public final void appendLog(String errorLog) {
        if (BuildConfig.MASTER_LOGGING) {
            logBuffer.append(errorLog);
            storageHelper.readAndSaveLogs(logBuffer);
        }
    }

    /**
     * Static entry used by the success callback's lambda to start playback on this instance.
     */
    public static void startPlayback(ExoPlayerActivity exoPlayer) {
        exoPlayer.prepareAndPlay();
    }

    /**
     * Applies the user's selection from the {@link app.kids.TracksDialogFragment}.
     */
    @Override
    public void onTracksSelected(boolean contentChanged, String trackId, int audioTrackIndex, int subTrackIndex) {
        // Captured before pausing so the re-prepared source can resume from the same point.
        lastPlaybackPosition = player.getCurrentPosition();
        player.setPlayWhenReady(false);
        // An audio change needs a new address, so the player is stopped and rebuilt on the
        // background handler; a subtitle-only change keeps the current source.
        if (contentChanged) {
            player.stop(false);
            audioTrackId = trackId;
            audioTrackPosition = audioTrackIndex;
            subtitleTrackIndex = subTrackIndex;
            // The id is copied into a final local so the runnable uses the value chosen now, even
            // if audioTrackId changes before it runs.
            final String id = audioTrackId;
            trackChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    // With a null or empty id the runnable does nothing, and the stopped player is
                    // not prepared again.
                    if (id != null && !id.isEmpty()) {
                        mediaUri = jaltetoAccess.changePlaybackTracks(id);
                        MediaSource videoSource = createMediaSource(mediaUri);
                        runOnUiThread(() -> {
                            // The player can be released and cleared by onDestroy before this UI
                            // runnable runs.
                            if (player != null) {
                                player.prepare(videoSource);
                                player.seekTo(lastPlaybackPosition);
                                player.setPlayWhenReady(true);
                            }
                        });
                    }
                }
            };
            backgroundThread.handler.post(trackChangeRunnable);
            // Applied right after posting, without waiting for the new source to be prepared.
            applySubtitleTrack(subTrackIndex);
        } else {
            subtitleTrackIndex = subTrackIndex;
            applySubtitleTrack(subtitleTrackIndex);
        }
    }


    /**
     * Apply the index of the selected subtitle track to the player
     */
    public final void applySubtitleTrack(int index) {
        // Seeking to the current position makes the player rebuffer so the new subtitle selection
        // takes effect, and playback resumes after the dialog's pause.
        jaltetoAccess.changeSubtitleTrack(trackSelector, index);
        player.seekTo(player.getCurrentPosition());
        player.setPlayWhenReady(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void prepareAndPlay() {
        // A non-empty id, restored from the store or chosen earlier, first fetches a
        // track-specific address; the ready state then seeks to resumePosition.
        if (!audioTrackId.isEmpty()) {
            final String id = audioTrackId;
            trackChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (id != null && !id.isEmpty()) {
                        mediaUri = jaltetoAccess.changePlaybackTracks(id);
                        MediaSource videoSource = createMediaSource(mediaUri);
                        runOnUiThread(() -> {
                            if (player != null) {
                                player.prepare(videoSource);
                                player.seekTo(lastPlaybackPosition);
                                player.setPlayWhenReady(true);
                            }
                        });
                    }
                }
            };
            // Runs on the background handler because changePlaybackTracks and source creation
            // happen off the UI thread; only the player calls return to it.
            backgroundThread.handler.post(trackChangeRunnable);
        } else {
            // Without a track id, the stored resume position is applied before preparing, and the
            // ready state seeks to it again before clearing it.
            MediaSource videoSource = createMediaSource(mediaUri);
            runOnUiThread(() -> {
                if (player != null) {
                    player.seekTo(resumePosition);
                    player.prepare(videoSource);
                    player.setPlayWhenReady(true);
                }
            });
        }

        // to forward double tap function to GestureDetector
        playerView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    public final MediaSource createMediaSource(Uri uri) {
        // The type is inferred from the Uri: an .mpd address gives DASH, .m3u8 gives HLS, and
        // anything unrecognised, such as .mp4, plays as progressive media.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            // SmoothStreaming addresses fall through to the HLS factory.
            case C.TYPE_SS:
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(uri);
        }

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Defers to the interface default.
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onStart() {
        super.onStart();
        {
            // The player is built only when none exists, and onStop does not release it, so
            // returning to the activity reuses the same player.
            if (player == null) {
                playerView = findViewById(R.id.player_view);
                SubtitleView subtitleView = findViewById(R.id.subtitleView);

                if (progressBar.getVisibility() == View.VISIBLE)
                    playerIcons.setVisibility(View.GONE);

                ImageButton exoPlayerCloseButton = findViewById(R.id.exo_close);
                exoPlayerCloseButton.setOnClickListener(this);

                // A stored player logo image is shown if its file exists; otherwise the bundled
                // app bar logo is used.
                File file = CommonUtils.getTypedImageFile(this, "player");
                if (file != null && file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    logoView.setImageBitmap(bitmap);
                } else {
                    logoView.setImageDrawable(getResources().getDrawable(R.drawable.vale_app_bar_logo));
                }
                // Kept in a field because subtitle changes go through this selector.
                trackSelector = new DefaultTrackSelector(this);
                DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
                new DefaultTrackSelector(this);
                DefaultLoadControl loadControl = new DefaultLoadControl();
                // The bandwidth meter is a process-wide singleton, shared with other players.
                DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);
                player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector)
                        .setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
                playerView.setPlayer(player);
                player.setPlayWhenReady(playWhenReady);
                player.addListener(this);
                // In watchlist mode watchlistIndex is still 0 here, so analytics name the first
                // item; a trailer may have no movie and is skipped.
                Movies playing = !isWatchlist ? movies : watchlist.get(watchlistIndex);
                // A trailer comes with its Uri alone, no movie to name.
                if (playing != null) {
                    jaltetoAccess.setAnalyticsParams(player, playing.getMetadata().get(0).getTitle(), String.valueOf(playing.getId()));
                }
                showMovieRunnable = new Runnable() {
                    public void run() {
                        // The same choice as above, resolved again when the runnable runs on the
                        // background handler.
                        loadMovie(!isWatchlist ? movies : watchlist.get(watchlistIndex));
                    }
                };
                backgroundThread.handler.post(showMovieRunnable);
            }
        }
    }


    /**
     * This method is called when the activity state changed to onPause and also keeps
     * saving the current playback location for further usage
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // The position is recorded whether or not it is saved, and the next ready state seeks
            // back to it.
            long totalDuration = jaltetoAccess.totalDuration();
            resumePosition = player.getCurrentPosition();
            // saves the playback position of movies that are neither downloaded nor trailers
            if (!isDownloaded && !isTrailer) {
                // If player.getDuration() equals totalDuration, both branches store the same total.
                // So a movie is saved only while resumePosition is below totalDuration. A position
                // at or past the end is not stored, and onMovieEnded removes the entry.
                if (totalDuration > 0 && player.getDuration() != totalDuration) {
                    // Example: totalDuration 5400000 against player duration 5460000, paused at
                    // 2000000, saves 2000000 with a total of 5400000.
                    if (resumePosition < totalDuration) {
                        LocalMovieStore.getInstance(context2).saveMovie(currentMovieId, resumePosition, totalDuration, audioTrackId, audioTrackPosition, subtitleTrackIndex);
                    }
                } else if (resumePosition < player.getDuration()) {
                    LocalMovieStore.getInstance(context2).saveMovie(currentMovieId, resumePosition, player.getDuration(), audioTrackId, audioTrackPosition, subtitleTrackIndex);
                }
            }
            // Pausing here is matched by onResume, which sets play-when-ready back to true.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player exists here because onStart always runs before onResume and builds it.
        player.setPlayWhenReady(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * This method is called when the activity state changed to onDestroy and also needs to
     * release the player to free up the resources
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static track fields return to their defaults so the next player instance starts with
        // no audio or subtitle choice.
        audioTrackId = "";
        audioTrackPosition = 0;
        subtitleTrackIndex = 0;
        if (player != null) {
            // The player's flag is kept before release; trackSelector is cleared with it.
            playWhenReady = player.getPlayWhenReady();
            // releases the player
            player.release();
            player = null;
            trackSelector = null;
        }
        // Only pending posts are removed; a runnable already running on the background thread
        // finishes.
        backgroundThread.handler.removeCallbacks(showMovieRunnable);
        backgroundThread.handler.removeCallbacks(manifestRunnable);
        if (trackChangeRunnable != null) {
            backgroundThread.handler.removeCallbacks(trackChangeRunnable);
        }
        // The shared dialog forgets its selected indices for the next movie.
        trackDialog.resetTrackIndices();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called again after the default back handling.
        ExoPlayerActivity.this.finish();
    }

    /**
     * Pauses the player when the flag is true and resumes it otherwise.
     */
    @Override
    public void onSubtitleToggled(boolean isSubtitleOn) {
        // true calls player.setPlayWhenReady(false) and false calls player.setPlayWhenReady(true).
        // The subtitle index is not changed here.
        if (isSubtitleOn) {
            player.setPlayWhenReady(false);

        } else {
            player.setPlayWhenReady(true);

        }
    }
}
