/*
 * Downloads a DASH manifest from a URL, parses it with ExoPlayer's DashManifestParser, and keeps
 * the duration, the audio languages and the subtitle tracks of the first period in instance
 * fields. Each mpdParser call clears both lists first, so the getters reflect only the latest
 * parse and return the live fields.
 */
package com.jalteto.kiorasdk.fileutils;

import android.net.Uri;
import android.util.Log;

import com.jalteto.kiorasdk.models.content.SubtitleModel;

import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is for Mpd file parsing
 */

public class MPDParser {
    /**
     * Compared against AdaptationSet.type; these match ExoPlayer's C.TRACK_TYPE_AUDIO, VIDEO and
     * TEXT values.
     */
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    /**
     * Updated on each parse that succeeds; it keeps its earlier value if opening or parsing
     * throws.
     */
    public long durationMs;

    public List<String> audioTracks = new ArrayList<>();
    public List<SubtitleModel> subtitleTracks = new ArrayList<>();

    public List<String> getAudioTracks() {
        return audioTracks;
    }

    public List<SubtitleModel> getSubtitleTracks() {
        return subtitleTracks;
    }

    public void mpdParser(String mpdUrl) throws IOException {
        audioTracks.clear();
        subtitleTracks.clear();
        URL url = new URL(mpdUrl);
        InputStream stream = url.openStream();
        DashManifestParser dashParser = new DashManifestParser();
        DashManifest dashManifest;
        try {
            dashManifest = dashParser.parse(Uri.parse(mpdUrl), stream);
        } finally {
            // The parser leaves the stream open, so it is closed here whether or not parsing
            // succeeds.
            stream.close();
        }
        durationMs = dashManifest.durationMs;
        Log.i("MPDParser", "mpdParser: " + dashManifest.durationMs);
        // durationMs is stored before this check, so a manifest with no periods still updates it
        // before the IOException.
        if (dashManifest.getPeriodCount() < 1) {
            throw new IOException("At least one period is required");
        } else {
            List<AdaptationSet> adaptationSetList = dashManifest.getPeriod(0).adaptationSets;
            // After a successful parse an Off entry with an empty base URL sits at index 0, so
            // real subtitles start at 1; one text set gives size 2.
            SubtitleModel subtitleOff = new SubtitleModel();
            subtitleOff.setTrackLanguage("Off");
            subtitleOff.setTrackBaseUrl("");
            subtitleTracks.add(subtitleOff);
            for (int i = 0; i < adaptationSetList.size(); i++) {
                if (adaptationSetList.get(i).type == TRACK_TYPE_AUDIO) {
                    // Only the first representation's language is used per audio set, so two sets
                    // in one language add duplicate entries.
                    audioTracks.add(adaptationSetList.get(i).representations.get(0).format.language);
                } else if (adaptationSetList.get(i).type == TRACK_TYPE_TEXT) {
                    SubtitleModel subtitleModel = new SubtitleModel();
                    subtitleModel.setTrackLanguage(adaptationSetList.get(i).representations.get(0).format.language);
                    subtitleModel.setTrackBaseUrl(adaptationSetList.get(i).representations.get(0).baseUrl);
                    subtitleTracks.add(subtitleModel);
                }
            }
        }


    }

    /**
     * @return total content duration in ms
     */
    public long totalDuration() {
        return durationMs;
    }
}
