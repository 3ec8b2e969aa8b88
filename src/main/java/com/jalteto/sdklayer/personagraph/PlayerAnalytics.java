package com.jalteto.sdklayer.personagraph;

import android.content.Context;

import com.jalteto.coresdk.integration.CoreConfig;
import com.jalteto.coresdk.logger.LogUtils;

import f.c.b.a.a0;
import f.c.b.a.n1.c0;
import f.c.b.a.p0;
import f.c.b.a.q0;
import f.c.b.a.r;
import f.c.b.a.w0;

import java.util.HashMap;
import java.util.Map;

public class PlayerAnalytics {
    public static final String LOG_TAG = PlayerAnalytics.class.getName();

    public String eventPlayerPos = "PlayerPosition";
    public String eventPlayerDuration = "PlaybackDuration";
    public String eventBufferPos = "BufferPosition";
    public String eventBufferedPercentage = "BufferPercentage";
    public String eventMovie = "MovieData";

    public Context context;
    public Map<String, String> params;

    public PlayerAnalytics(Context mContext) {
        this.context = mContext;
    }

    /**
     * player must be a w0. When the core config is disabled, no listener is attached and nothing
     * is tracked.
     */
    public void getPlayerInformation(Object player, String movieName, String movieId) {
        final w0 exoPlayer = (w0) player;
        if (!CoreConfig.isEnabled()) {
            LogUtils.i(LOG_TAG, "Personagraph SDK is not enabled!");
        } else {
            p0.b_2 listener = new p0.b_2() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    q0.a(this, playWhenReady, playbackState);
                    // 1 idle, 2 buffering, 3 ready, 4 ended
                    switch (playbackState) {
                        case 2:
                            onBuffer(exoPlayer);
                            break;
                        case 3:
                            onStart(exoPlayer, movieName, movieId);
                            break;
                        case 4:
                            onStop();
                            break;
                        // Idle is only logged, and states outside 1 to 4 are ignored.
                        case 1:
                            LogUtils.i(PlayerAnalytics.class.getName(), "Player State : " + playbackState);
                            break;
                    }
                }
            };
            exoPlayer.h();
            exoPlayer.c.h.addIfAbsent(new r.a(listener));
        }
    }

    private void onStart(a0 player, String movieName, String movieID) {
        // Each start replaces params with a map holding a single entry, movie name to movie id.
        params = new HashMap();
        // Takes effect only when context is an Activity and automatic tracking is off.
        PGSdk.startSession(context);
        params.put(movieName, movieID);
        LogUtils.e("<><><>onStart<><><>", params.toString());
        // Logged as timed, so the movie event is recorded only when onStop ends it.
        PGSdk.logEvent(eventMovie, params, true);
        onPlay(player);
    }

    private void onPlay(a0 player) {
        params = new HashMap();
        if (player.X()) {
            params.put(eventPlayerPos, String.valueOf(player.i0()));
            PGSdk.logEvent(eventPlayerPos, params, true);
            // The same map is passed to both events, so by this call it holds both the position
            // and the duration entries.
            params.put(eventPlayerDuration, String.valueOf(player.Z()));
            PGSdk.logEvent(eventPlayerDuration, params, true);
            LogUtils.e("<><><>onPlay<><><>", params.toString());

        }
    }

    private void onBuffer(a0 player) {
        params = new HashMap();
        if (player.X()) {
            params.put(eventBufferPos, String.valueOf(player.V()));
            PGSdk.logEvent(eventBufferPos, params, true);
            // Buffered share of the duration, 0 when either time is unset, clamped to 0..100
            p0 basePlayer = (r) player;
            long bufferedPosition = basePlayer.V();
            long duration = basePlayer.Z();
            int bufferedPercentage = 100;
            if (bufferedPosition != -9223372036854775807L && duration != -9223372036854775807L) {
                if (duration != 0L) {
                    // For example, 30000 ms buffered of 120000 gives 25. A zero duration leaves
                    // 100.
                    bufferedPercentage = c0.a((int) (bufferedPosition * 100L / duration), 0, 100);
                }
            } else {
                bufferedPercentage = 0;
            }
            params.put(eventBufferedPercentage, String.valueOf(bufferedPercentage));
            PGSdk.logEvent(eventBufferedPercentage, params, true);
            LogUtils.e("<><><>onBuffer<><><>", params.toString());
        }
    }

    private void onStop() {
        PGSdk.endSession(context);
        // Every timed event is ended here. Any that onPlay or onBuffer did not start finds no
        // entry and records nothing.
        PGSdk.endTimedEvent(eventMovie);
        PGSdk.endTimedEvent(eventPlayerPos);
        PGSdk.endTimedEvent(eventPlayerDuration);
        PGSdk.endTimedEvent(eventBufferPos);
        PGSdk.endTimedEvent(eventBufferedPercentage);
    }
}
