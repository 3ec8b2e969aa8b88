package com.jalteto.client.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.jalteto.client.app.BuildConfig;
import com.jalteto.client.app.database.LocalMovieStore;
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
import com.jalteto.kiorasdk.models.content.Metadata;
import com.jalteto.kiorasdk.models.content.Movies;
import com.jalteto.kiorasdk.models.content.SubtitleModel;

import e.u.y;

import f.c.b.a.e1.f_2;
import f.c.b.a.i1.e0;
import f.c.b.a.i1.l;
import f.c.b.a.i1.t;
import f.c.b.a.i1.x;
import f.c.b.a.k1.c_2;
import f.c.b.a.k1.h_2;
import f.c.b.a.m1.k;
import f.c.b.a.m1.p;
import f.c.b.a.n0;
import f.c.b.a.n1.c0;
import f.c.b.a.n1.e_2;
import f.c.b.a.n1.v;
import f.c.b.a.p0;
import f.c.b.a.q0;
import f.c.b.a.r;
import f.c.b.a.r0;
import f.c.b.a.s;
import f.c.b.a.t0;
import f.c.b.a.w;
import f.c.b.a.w0;
import f.c.b.a.x0;
import f.c.b.a.z;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class ExoPlayerActivity extends BaseActivity implements View.OnClickListener, p0.c_2, TracksDialogFragment.TracksSelectionListener {
    public static final String LOG_TAG = ExoPlayerActivity.class.getName();
    public TextView totalDurationView;
    public TextView durationView;
    public k.a dataSourceFactory;
    public RelativeLayout playerLayout;
    public LinearLayout playerIcons;
    public ProgressBar progressBar;
    public ImageView logoView;
    public static int subtitleTrackIndex = 0;
    public static int audioTrackPosition = 0;
    public int currentMovieId;
    public static String audioTrackId = "";
    public boolean playWhenReady;
    public w0 player;
    public PlayerView playerView;
    public Uri mediaUri;
    public ImageView forwardButton;
    public ImageView rewindButton;
    public c_2 analyticsListener;
    public float doubleTapThreshold;
    public GestureDetector gestureDetector;
    public int savedNocId;
    public static final String TRACKS_DIALOG_TAG = ExoPlayerActivity.class.getName();
    public TracksDialogFragment trackDialog;
    public Movies movies;
    public boolean isTrailer;
    public ImageButton trackSettingsButton;
    public ImageButton fullscreenButton;
    public ImageButton exitFullscreenButton;
    public boolean isDownloaded;
    public BackgroundThread uiHandlerHolder;
    public Context context2;
    public List<Movies> watchlist;
    public boolean isWatchlist;
    public int watchlistIndex;
    public Runnable showMovieRunnable;
    public Runnable manifestRunnable;
    public Runnable trackChangeRunnable;
    public JaltetoAccess jaltetoAccess;
    public long resumePosition;
    public int personalityCode;
    public String personalityMessage;
    public JaltetoStorageHelper storageHelper;
    public StringBuilder logBuffer;
    public static long lastPlaybackPosition;

    /**
     * This method defines all button click operations
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exo_rew:
                player.a(player.i0() - 10000L);
                break;
            case R.id.exo_ffwd:
                player.a(player.i0() + 10000L);
                break;
            case R.id.exo_fscreen:
                fullscreenButton.setVisibility(View.GONE);
                exitFullscreenButton.setVisibility(View.VISIBLE);
                // In the ExoPlayer library, resize mode 3 is fill and 0 is fit, which
                // exit-fullscreen restores.
                playerView.setResizeMode(3);
                player.h();
                // sends a message of type 4 with payload 2 to every renderer of track type 2
                for (t0 renderer : player.b) {
                    if (((s) renderer).e_4 == 2) {
                        r0 message = player.c.a(renderer);
                        message.a(4);
                        message.a(Integer.valueOf(2));
                        message.d();
                    }
                }
                break;
            case R.id.exo_exitfscreen:
                exitFullscreenButton.setVisibility(View.GONE);
                fullscreenButton.setVisibility(View.VISIBLE);
                playerView.setResizeMode(0);
                break;
            case R.id.btn_track_setting:
                player.a(false);
                playerLayout.setVisibility(View.GONE);
                // The track lists are read from jaltetoAccess each time the dialog opens, so they
                // follow the currently parsed manifest.
                List<String> audioTracks = jaltetoAccess.getAudioTracks();
                List<SubtitleModel> subtitleTracks = jaltetoAccess.getSubtitleTracks();
                trackDialog.audioTracks = audioTracks;
                trackDialog.subtitleTracks = subtitleTracks;
                // This activity receives the result through onTracksSelected.
                trackDialog.selectionListener = this;
                trackDialog.a(j(), TRACKS_DIALOG_TAG);
                break;
            case R.id.exo_close:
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
    public void initViews(Bundle savedInstanceState) {
        context2 = this;
        jaltetoAccess = new JaltetoAccess(this);
        storageHelper = new JaltetoStorageHelper(this);
        logBuffer = new StringBuilder();
        movies = getIntent().getParcelableExtra("movies_data");
        watchlist = getIntent().getParcelableArrayListExtra("PLAY_ALL_WATCHLIST");
        isWatchlist = getIntent().getBooleanExtra("IS_WATCHLIST", false);
        isTrailer = getIntent().getBooleanExtra("is_trailer", false);
        // savedNocId is written to preferences as it stands when initViews runs.
        PreferenceHelper.getInstance(context2).saveInteger("nocId", savedNocId);
        PreferenceHelper.getInstance(context2).saveBoolean("is_trailer", isTrailer);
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
        progressBar.setVisibility(View.VISIBLE);
        // The user agent is built from the app name, so every data source built by
        // createMediaSource shares it.
        dataSourceFactory = new f.c.b.a.m1.r(context2, c0.a(context2, context2.getString(R.string.app_name)));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // The threshold is half the screen width in integer math. 1080 px gives 540, and 1081 px
        // also gives 540.
        doubleTapThreshold = width * 50 / 100;
        uiHandlerHolder = new BackgroundThread();
        trackDialog = new TracksDialogFragment();
    }

    /**
     * This method is overridden to support for multiple click action on player screen
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only the icons line is guarded by this if. playerLayout is shown on every confirmed
            // single tap.
            if (progressBar.getVisibility() == View.VISIBLE)
                playerIcons.setVisibility(View.GONE);
            playerLayout.setVisibility(View.VISIBLE);
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Android calls onDoubleTapEvent for each event of the second tap (down, any moves, up).
         * The 5000 offset is applied once per call.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Log.e("onDoubleTapEvent", e.getAction() + " ");
            playerLayout.setVisibility(View.GONE);
            // Taps at or right of the midpoint go forward, the rest go back.
            if (e.getX() >= doubleTapThreshold) {
                player.a(player.i0() + 5000L);
            } else {
                player.a(player.i0() - 5000L);
            }
            return super.onDoubleTapEvent(e);
        }
    }

    @Override
    public void a(e0 e0, h_2 h_2) {
    }

    /**
     * Reapplies the selected subtitle track when the flag is true.
     */
    @Override
    public void c(boolean playWhenReady) {
        // The subtitle index is reapplied each time this callback gets true. applySubtitleTrack
        // also calls player.a(true) itself.
        if (playWhenReady) {
            applySubtitleTrack(subtitleTrackIndex);
        }
    }

    /**
     * This method is called when the player state is changed.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            // buffering
            case 2:
                progressBar.setVisibility(View.VISIBLE);
                playerLayout.setVisibility(View.GONE);
                playerIcons.setVisibility(View.GONE);
                break;
            // ready
            case 3:
                long totalDuration;
                // Trailers and streams whose player.Z() already equals totalDuration show the
                // plain duration view instead of the total-duration text.
                if (!isTrailer) {
                    totalDuration = jaltetoAccess.totalDuration();
                    if (player.Z() != totalDuration) {
                        totalDurationView.setText(CommonUtils.formatPlaybackTime(totalDuration));
                        // The Handler is created on the calling thread's looper, so the
                        // end-of-movie listener runs there.
                        Handler mainHandler = new Handler();
                        w0 test = player;
                        // ends the movie once playback reaches the total duration
                        r0.b_2 messageListener = (messageType, payload) -> {
                            player.c(true);
                            onMovieEnded();
                        };
                        test.h();
                        r0 message = test.c.a(messageListener);
                        y.c(!message.j);
                        message.h = (long) totalDuration;
                        y.c(!message.j);
                        message.f = mainHandler;
                        message.d();
                    } else {
                        showDurationText();
                    }
                } else {
                    showDurationText();
                }
                progressBar.setVisibility(View.GONE);
                playerIcons.setVisibility(View.VISIBLE);
                // resumePosition is applied only at the first ready state and then cleared, so
                // later buffering-to-ready cycles in the same movie don't pull playback back to
                // it. onPause sets it again.
                if (resumePosition != 0) {
                    player.a(resumePosition);
                }
                resumePosition = 0;
                break;
            // ended
            case 4:
                Log.e(LOG_TAG, "onPlayerStateChanged: end");
                onMovieEnded();
                break;
        }
    }

    /**
     * This method is called when playback is ended.
     */
    public final void onMovieEnded() {
        // Downloaded movies keep their stored entry. No continue-watching broadcast is sent for
        // them.
        if (!isDownloaded) {
            LocalMovieStore.getInstance(context2).removeMovie(currentMovieId);
            // The broadcast carries the removed movie id, so listeners of
            // "continue_watching_filter" can drop it too.
            Intent intent = new Intent("continue_watching_filter");
            intent.putExtra("movie_id", currentMovieId);
            e.o.a.a.a(ExoPlayerActivity.this).a(intent);
            // watchlistIndex already points past the current item, because loadMovie advances it.
            // With 3 items: load 0 (index 1), end, load 1 (index 2), end, load 2 (index 3), end,
            // and 3 < 3 fails, so the activity finishes.
            if (isWatchlist && watchlistIndex < watchlist.size()) {
                loadMovie(watchlist.get(watchlistIndex));
            } else {
                finish();
            }
        }
        // A non-watchlist movie always finishes here, even when downloaded. A downloaded movie in
        // watchlist mode neither advances nor finishes in this method.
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
    public void c(int repeatMode) {
    }

    @Override
    public void b(boolean shuffleModeEnabled) {
    }

    /**
     * This method handles the exception if any occurs while player is running.
     *
     * @param error for exception processing
     */
    @Override
    public void a(z error) {
        // A null error is still reported to the user, but nothing is logged.
        if (error != null) {
            appendLog(CommonUtils.getCurrentTimestamp() + error.toString());
        }
        // The error dialog and the progress bar change are posted to the UI thread.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            y.b(ExoPlayerActivity.this, getResources().getString(R.string.dialog_general_error_message));
        });
    }

    @Override
    public void b() {
    }


    /**
     * This method is called whenever the timeline has changed.
     */
    @Override
    public void onTimelineChanged(x0 timeline, Object manifest, int reason) {
    }

    @Override
    public void onTimelineChanged(x0 timeline, int reason) {
        q0.a(this, timeline, reason);
    }

    /**
     * Loads the given movie: restores the stored playback state if the movie is saved in the
     * database and requests the content url to play it.
     */
    public final void loadMovie(final Movies mv) {
        // Trailers skip the manifest, the database and the content-url request. They play the Uri
        // from the launching intent directly.
        if (!isTrailer) {
            // The index is advanced before the load, so onMovieEnded can use it as the next item
            // to play.
            if (isWatchlist) {
                ++watchlistIndex;
            }
            MediaContentInfo mediaContentInfo = mv.getVideo();
            String manifestUrl = mediaContentInfo.getVideoUrl();
            manifestRunnable = new Runnable() {
                public void run() {
                    try {
                        jaltetoAccess.manifestParser(manifestUrl);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            uiHandlerHolder.handler.post(manifestRunnable);
            // Restoring stores the track choice in the static fields and mirrors it into the
            // dialog, so the dialog opens showing the saved selection.
            Movies movieFromDatabase = LocalMovieStore.getInstance(context2).getMovie(mv.getNocId());
            if (movieFromDatabase != null) {
                resumePosition = movieFromDatabase.getPlayerPosition();
                audioTrackId = movieFromDatabase.getAudioTrack();
                audioTrackPosition = movieFromDatabase.getAudioTrackPosition();
                subtitleTrackIndex = movieFromDatabase.getSubtitleTrack();
                trackDialog.setSelectedTrackIndices(audioTrackPosition, subtitleTrackIndex);
            }
            jaltetoAccess.getContentUrl(mediaContentInfo.getEncryptVideo(),
                    mediaContentInfo.getContentId(),
                    ((Metadata) mv.getMetadata().get(0)).getTitle(),
                    mediaContentInfo.getVideoUrl(),
                    new IPersonalityController() {
                        @Override
                        public void onSuccess(Intent intent, Uri drmUrl) {
                            if (intent != null) {
                                personalityCode = intent.getIntExtra("personality_code", 0);
                                personalityMessage = intent.getStringExtra("personality_message");
                            }
                            Runnable runnable;
                            // personalityCode is a field and is only overwritten when intent is
                            // non-null. A non-zero code left from an earlier call still blocks
                            // playback.
                            if (personalityCode != 0) {
                                runnable = () -> y.b(context2, context2.getResources().getString(R.string.personality_missing_error));
                            } else {
                                if (drmUrl == null) {
                                    Log.e(LOG_TAG, "Media URL should not be null!");
                                    Toast.makeText(context2, "Media URL should not be null!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // currentMovieId changes only on a successful response. onPause
                                // and onMovieEnded use it to save or remove this movie's entry.
                                currentMovieId = mv.getNocId();
                                mediaUri = drmUrl;
                                runnable = () -> ExoPlayerActivity.startPlayback(ExoPlayerActivity.this);
                            }
                            runOnUiThread(runnable);
                        }

                        @Override
                        public void onError(Exception exception) {
                            if (exception != null) {
                                Log.e(LOG_TAG, exception.toString());
                                appendLog(CommonUtils.getCurrentTimestamp() + exception.toString());
                                runOnUiThread(() -> y.b(context2, context2.getResources().getString(R.string.dialog_general_error_message)));
                            }
                        }
                    });
        } else {
            showDurationText();
            trackSettingsButton.setVisibility(View.GONE);
            mediaUri = getIntent().getData();
            prepareAndPlay();
        }
    }

    public final void appendLog(String errorLog) {
        if (BuildConfig.MASTER_LOGGING) {
            // The whole accumulated buffer is handed over on every call, not only the new entry.
            // Nothing is kept when MASTER_LOGGING is off.
            logBuffer.append(errorLog);
            storageHelper.readAndSaveLogs(logBuffer);
        }
    }

    public static void startPlayback(ExoPlayerActivity exoPlayer) {
        exoPlayer.prepareAndPlay();
    }

    /**
     * Applies the user's selection from the {@link app.kids.TracksDialogFragment}.
     */
    @Override
    public void onTracksSelected(boolean contentChanged, String trackedId, int audioTrackIndex, int subTrackIndex) {
        // The position is captured before anything else, so the rebuilt source resumes where the
        // user was when the dialog returned.
        lastPlaybackPosition = player.i0();
        player.a(false);
        // A content change needs a new source because the audio track changes the Uri. A
        // subtitle-only change keeps the current source.
        if (contentChanged) {
            player.c(false);
            audioTrackId = trackedId;
            audioTrackPosition = audioTrackIndex;
            subtitleTrackIndex = subTrackIndex;
            final String id = audioTrackId;
            trackChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    // An empty or null id leaves the current source in place. Only the subtitle
                    // index is applied.
                    if (id != null && !id.isEmpty()) {
                        mediaUri = jaltetoAccess.changePlaybackTracks(id);
                        t videoSource = createMediaSource(mediaUri);
                        runOnUiThread(() -> {
                            // The player can be released by onDestroy before this posted work
                            // runs, so it is checked again on the UI thread.
                            if (player != null) {
                                player.a(videoSource);
                                player.a(lastPlaybackPosition);
                                player.a(true);
                            }
                        });
                    }
                }
            };
            uiHandlerHolder.handler.post(trackChangeRunnable);
            // The subtitle is applied right away, while the new source is still being built on the
            // background handler.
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
        jaltetoAccess.changeSubtitleTrack(analyticsListener, index);
        player.a(player.i0());
        player.a(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void prepareAndPlay() {
        // A non-empty audioTrackId means a track was restored or chosen. The Uri is then replaced
        // by changePlaybackTracks on the background handler before the source is built. This path
        // starts at the static lastPlaybackPosition, while the other path starts at
        // resumePosition.
        if (!audioTrackId.isEmpty()) {
            final String id = audioTrackId;
            trackChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (id != null && !id.isEmpty()) {
                        mediaUri = jaltetoAccess.changePlaybackTracks(id);
                        t videoSource = createMediaSource(mediaUri);
                        runOnUiThread(() -> {
                            if (player != null) {
                                player.a(videoSource);
                                player.a(lastPlaybackPosition);
                                player.a(true);
                            }
                        });
                    }
                }
            };
            uiHandlerHolder.handler.post(trackChangeRunnable);
        } else {
            t videoSource = createMediaSource(mediaUri);
            runOnUiThread(() -> {
                if (player != null) {
                    player.a(resumePosition);
                    player.a(videoSource);
                    player.a(true);
                }
            });
        }

        // to forward double tap function to GestureDetector
        playerView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    public final t createMediaSource(Uri uri) {
        int type = c0.a(uri);
        // Types 1 and 2 both build an HLS source. Every other value, including unrecognized ones,
        // falls to the default source.
        switch (type) {
            case 0:
                return new DashMediaSource.Factory(dataSourceFactory).a(uri);
            case 1:
            case 2:
                return new HlsMediaSource.Factory(dataSourceFactory).a(uri);
            default:
                x.a factory = new x.a(dataSourceFactory, new f_2());
                return new x(uri, factory.a, factory.b, factory.e, factory.f_4, factory.c, factory.g, factory.d);
        }

    }

    @Override
    public void a(boolean isLoading) {
    }

    @Override
    public void b(int playbackState) {
    }

    @Override
    public void a(int reason) {
        q0.a(this, reason);
    }

    @Override
    public void a(n0 playbackParameters) {
    }

    @Override
    public void onStart() {
        super.onStart();
        {
            // The player is built once per activity. Returning from the background keeps the
            // existing player and does not reload the movie.
            if (player == null) {
                playerView = findViewById(R.id.player_view);
                SubtitleView subtitleView = findViewById(R.id.subtitleView);

                if (progressBar.getVisibility() == View.VISIBLE)
                    playerIcons.setVisibility(View.GONE);

                ImageButton exoPlayerCloseButton = findViewById(R.id.exo_close);
                exoPlayerCloseButton.setOnClickListener(this);

                // A stored "player" image overrides the built-in logo only when the file exists.
                File file = CommonUtils.getTypedImageFile(this, "player");
                if (file != null && file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    logoView.setImageBitmap(bitmap);
                } else {
                    logoView.setImageDrawable(getResources().getDrawable(R.drawable.vale_app_bar_logo));
                }
                e_2 defaultClock = e_2.a;
                analyticsListener = new c_2(this);
                f.c.b.a.y renderersFactory = new f.c.b.a.y(this);
                new c_2(this);
                w trackSelector = new w();
                p bandwidthMeter = p.a(this);
                Looper looper = c0.a();
                f.c.b.a.a1.a analyticsCollector = new f.c.b.a.a1.a(defaultClock);
                e_2 clock = defaultClock;
                c_2 listener = analyticsListener;
                y.c(true);
                y.c(true);
                player = new w0(this, renderersFactory, listener, trackSelector, bandwidthMeter, analyticsCollector, clock, looper);
                playerView.setPlayer(player);
                player.a(playWhenReady);
                player.h();
                player.c.h.addIfAbsent(new r.a(this));
                showMovieRunnable = new Runnable() {
                    public void run() {
                        // The first watchlist item is taken at watchlistIndex 0. loadMovie then
                        // advances the index.
                        loadMovie(!isWatchlist ? movies : watchlist.get(watchlistIndex));
                    }
                };
                // Loading runs on the background handler because loadMovie reaches the database
                // and the content-url request.
                uiHandlerHolder.handler.post(showMovieRunnable);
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
            long totalDuration = jaltetoAccess.totalDuration();
            resumePosition = player.i0();
            // saves the playback position of movies that are neither downloaded nor trailers
            if (!isDownloaded && !isTrailer) {
                // If player.Z() equals totalDuration, both branches store the same total. So a
                // movie is saved only while resumePosition is below totalDuration. A position at
                // or past the end is not stored, and onMovieEnded removes the entry.
                if (player.Z() != totalDuration) {
                    if (resumePosition < totalDuration) {
                        LocalMovieStore.getInstance(context2).saveMovie(currentMovieId, resumePosition, totalDuration, audioTrackId, audioTrackPosition, subtitleTrackIndex);
                    }
                } else if (resumePosition < player.Z()) {
                    LocalMovieStore.getInstance(context2).saveMovie(currentMovieId, resumePosition, player.Z(), audioTrackId, audioTrackPosition, subtitleTrackIndex);
                }
            }
            player.a(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This relies on onStart having created player. Android always runs onStart before
        // onResume.
        player.a(true);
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
        // These fields are static and outlive the activity. They are reset even when player is
        // null, so the next playback doesn't inherit this movie's tracks.
        audioTrackId = "";
        audioTrackPosition = 0;
        subtitleTrackIndex = 0;
        if (player != null) {
            // playWhenReady is read before release, because player is set to null below.
            playWhenReady = player.X();
            // releases the player
            player.h();
            player.n_2.a(false);
            player.p.a(false);
            player.q.a(false);
            player.o.c = null;
            player.o.a();
            player.c.f();
            player.g();
            Surface surface = player.t;
            if (surface != null) {
                if (player.u) {
                    surface.release();
                }
                player.t = null;
            }
            t mediaSource = player.D;
            if (mediaSource != null) {
                ((l) mediaSource).a(player.m_2);
                player.D = null;
            }
            if (player.J) {
                v taskManager = player.I;
                y.a(taskManager);
                taskManager.b(0);
                player.J = false;
            }
            ((p) player.l).c.a(player.m_2);
            player.E = Collections.emptyList();
            player = null;
            analyticsListener = null;
        }
        // Posted loads and track changes are removed from the shared background handler, so none
        // of them runs after the activity is gone.
        uiHandlerHolder.handler.removeCallbacks(showMovieRunnable);
        uiHandlerHolder.handler.removeCallbacks(manifestRunnable);
        // trackChangeRunnable stays null until a track change or restored audio track creates it.
        if (trackChangeRunnable != null) {
            uiHandlerHolder.handler.removeCallbacks(trackChangeRunnable);
        }
        // The dialog's remembered indices are cleared together with the static track fields.
        trackDialog.resetTrackIndices();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ExoPlayerActivity.this.finish();
    }

    /**
     * Pauses the player when the flag is true and resumes it otherwise.
     */
    @Override
    public void onSubtitleToggled(boolean isSubtitleOn) {
        // true calls player.a(false) and false calls player.a(true). The subtitle index is not
        // changed here.
        if (isSubtitleOn) {
            player.a(false);

        } else {
            player.a(true);

        }
    }
}
