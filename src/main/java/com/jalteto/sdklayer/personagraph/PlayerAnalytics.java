/*
 * Turns playback state changes of an ExoPlayer into PGSdk timed events. getPlayerInformation
 * attaches a listener: entering the ready state starts a session and marks the movie, position and
 * duration events, buffering marks buffer position and buffered percentage, and ending ends the
 * session and closes all five events by name. Every event here is logged as timed, so PGSdk only
 * sends them through onStop's endTimedEvent calls.
 */
package com.jalteto.sdklayer.personagraph;

import android.content.Context;

import com.jalteto.coresdk.integration.CoreConfig;
import com.jalteto.coresdk.logger.LogUtils;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.Map;

public class PlayerAnalytics {
    public static final String LOG_TAG = PlayerAnalytics.class.getName();

    /**
     * These names serve both as event names and as param keys, and must match between the logEvent
     * calls and the endTimedEvent calls in onStop.
     */
    public String eventPlayerPos = "PlayerPosition";
    public String eventPlayerDuration = "PlaybackDuration";
    public String eventBufferPos = "BufferPosition";
    public String eventBufferedPercentage = "BufferPercentage";
    public String eventMovie = "MovieData";

    public Context context;
    /**
     * Each handler replaces this with a new map, so the events of one handler never share a map
     * with those of another.
     */
    public Map<String, String> params;

    public PlayerAnalytics(Context mContext) {
        this.context = mContext;
    }

    /**
     * player must be a SimpleExoPlayer. When the core config is disabled, no listener is attached and nothing
     * is tracked.
     */
    public void getPlayerInformation(Object player, String movieName, String movieId) {
        // The cast runs before the enabled check, so a player of another type throws
        // ClassCastException even when tracking is disabled.
        final SimpleExoPlayer exoPlayer = (SimpleExoPlayer) player;
        if (!CoreConfig.isEnabled()) {
            LogUtils.i(LOG_TAG, "Personagraph SDK is not enabled!");
        } else {
            Player.EventListener listener = new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // 1 idle, 2 buffering, 3 ready, 4 ended
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            onBuffer(exoPlayer);
                            break;
                        case Player.STATE_READY:
                            onStart(exoPlayer, movieName, movieId);
                            break;
                        case Player.STATE_ENDED:
                            onStop();
                            break;
                        case Player.STATE_IDLE:
                            LogUtils.i(PlayerAnalytics.class.getName(), "Player State : " + playbackState);
                            break;
                    }
                }
            };
            // Each call adds another listener, so calling twice for one player marks every event
            // twice.
            exoPlayer.addListener(listener);
        }
    }

    /**
     * Runs on every switch to the ready state, including after buffering; the params map movieName
     * to movieID, e.g. {"Movie": "42"}.
     */
    private void onStart(ExoPlayer player, String movieName, String movieID) {
        params = new HashMap();
        PGSdk.startSession(context);
        params.put(movieName, movieID);
        LogUtils.e("<><><>onStart<><><>", params.toString());
        PGSdk.logEvent(eventMovie, params, true);
        onPlay(player);
    }

    private void onPlay(ExoPlayer player) {
        params = new HashMap();
        // Nothing is logged while playback is paused, that is while playWhenReady is false.
        if (player.getPlayWhenReady()) {
            params.put(eventPlayerPos, String.valueOf(player.getCurrentPosition()));
            PGSdk.logEvent(eventPlayerPos, params, true);
            // The map already holds the position, so the duration event's params carry both keys.
            params.put(eventPlayerDuration, String.valueOf(player.getDuration()));
            PGSdk.logEvent(eventPlayerDuration, params, true);
            LogUtils.e("<><><>onPlay<><><>", params.toString());

        }
    }

    private void onBuffer(ExoPlayer player) {
        params = new HashMap();
        if (player.getPlayWhenReady()) {
            params.put(eventBufferPos, String.valueOf(player.getBufferedPosition()));
            PGSdk.logEvent(eventBufferPos, params, true);
            // Buffered share of the duration, 0 when either time is unset, clamped to 0..100
            Player basePlayer = (BasePlayer) player;
            long bufferedPosition = basePlayer.getBufferedPosition();
            long duration = basePlayer.getDuration();
            int bufferedPercentage = 100;
            if (bufferedPosition != C.TIME_UNSET && duration != C.TIME_UNSET) {
                if (duration != 0L) {
                    // With 30,000 ms buffered of 120,000 ms, 3,000,000 / 120,000 gives 25; a zero
                    // duration leaves the value at 100.
                    bufferedPercentage = Util.constrainValue((int) (bufferedPosition * 100L / duration), 0, 100);
                }
            } else {
                bufferedPercentage = 0;
            }
            params.put(eventBufferedPercentage, String.valueOf(bufferedPercentage));
            PGSdk.logEvent(eventBufferedPercentage, params, true);
            LogUtils.e("<><><>onBuffer<><><>", params.toString());
        }
    }

    /**
     * Ends the session first, then closes each of the five names; a name that was never marked is
     * not found and sends nothing.
     */
    private void onStop() {
        PGSdk.endSession(context);
        PGSdk.endTimedEvent(eventMovie);
        PGSdk.endTimedEvent(eventPlayerPos);
        PGSdk.endTimedEvent(eventPlayerDuration);
        PGSdk.endTimedEvent(eventBufferPos);
        PGSdk.endTimedEvent(eventBufferedPercentage);
    }
}
