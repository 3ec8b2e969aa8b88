package com.jalteto.kiorasdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.MimeTypes;
import com.jalteto.coresdk.managers.StandIn;
import com.jalteto.kiorasdk.Answer;
import com.jalteto.kiorasdk.models.content.SubtitleModel;
import com.jalteto.sdklayer.expressplay.ContentProxy;
import com.jalteto.sdklayer.expressplay.ThinProxyWrapper;
import com.quasaza.wasabi.ErrorCodeException;
import com.quasaza.wasabi.media.PlaylistProxy;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ApplianceServer;

/**
 * JaltetoAccess on the player's side: personalization, content URLs through the DRM stand-in, the
 * DASH manifest and the track switches.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private static ApplianceServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final JaltetoAccess access = new JaltetoAccess(context);
    private String base;

    @BeforeClass
    public static void startAppliance() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopAppliance() {
        server.stop();
    }

    @Before
    public void prepareStorage() {
        // Called without a callback. The tests use it only for setup, such as the storage
        // directory that initialization creates.
        access.initialization();
        base = access.getBaseUrl();
    }

    /**
     * Puts base in front of the relative video URL and waits only for onSuccess. It returns the
     * Answer so a test can read both the intent and the uri.
     */
    private Answer contentUrl(String encryptVideo, String contentId, String title, String videoUrl) throws Exception {
        Answer answer = new Answer();
        access.getContentUrl(encryptVideo, contentId, title, base + videoUrl, answer);
        answer.value();
        return answer;
    }

    @Test
    public void firstPlaybackPersonalizesTheDeviceAndClearMp4PlaysFromItsOwnUrl() throws Exception {
        // A fresh JaltetoAccess starts unpersonalized. The first getContentUrl must personalize it
        // even for clear content.
        assertFalse(access.wasabiSDK.isPersonalized());
        Answer clear = contentUrl("", "content-101", "The Lantern Keeper", "/media/clear.mp4");
        // An empty encryptVideo must play the clear file from its own URL, with no error intent.
        assertNull(clear.intent);
        assertEquals(Uri.parse(base + "/media/clear.mp4"), clear.uri);
        assertTrue(access.wasabiSDK.isPersonalized());
        // The appliance sends the personality as base64. Its decoded bytes must match
        // personality.dat in the storage root, byte for byte.
        byte[] personality = Base64.decode(access.personalityDTO.getPersonality(), Base64.DEFAULT);
        assertArrayEquals(personality, Files.readAllBytes(new File(access.mJaltetoStorageManager.internalDirPath(), "personality.dat").toPath()));
    }

    @Test
    public void dashAndHlsGetAnMs3UrlWhoseLicenceIsRefusedSoThePlayerGetsNoUrl() throws Exception {
        // Each row gives the encryptVideo value, the content id and the video path.
        for (String[] content : new String[][] {{"DASH", "content-102", "/media/manifest.mpd"}, {"HLS", "content-105", "/media/hls/master.m3u8"}}) {
            Answer refused = contentUrl(content[0], content[1], "A Title", content[2]);
            // The licence is refused, so onSuccess arrives with neither intent nor uri. The ms3
            // URL built before the refusal is still readable from wasabiSDK.mMS3Url.
            assertNull(refused.intent);
            assertNull(refused.uri);
            String ms3 = access.wasabiSDK.mMS3Url;
            assertTrue(ms3.startsWith("ms3://127.0.0.1/license/ms3/sas?s-url="));
            assertTrue(ms3.endsWith("#" + base + content[2]));
            // The token between "s-url=" and the first '#' must decode to a query ending with this
            // content id and the title.
            String token = new String(Base64.decode(ms3.substring(ms3.indexOf("s-url=") + 6, ms3.indexOf('#')), Base64.DEFAULT), StandardCharsets.UTF_8);
            assertTrue(token, token.endsWith("&contentId=" + content[1] + "&title=A Title"));
        }
    }

    @Test
    public void anAudioTrackSwitchRebuildsTheProxyWithTheLanguageAndIsRefusedToo() throws Exception {
        contentUrl("DASH", "content-104", "Salt Marsh Letters", "/media/manifest.mpd");
        // With the licence refused, the track change is expected to return null.
        assertNull(access.changePlaybackTracks("por"));
        ContentProxy proxy = (ContentProxy) access.wasabiSDK.proxy.proxyBuilder;
        // The rebuilt ContentProxy must carry the chosen language and the same ms3 URL as its Uri.
        assertEquals("por", proxy.audioTrack);
        assertEquals(Uri.parse(access.wasabiSDK.mMS3Url), proxy.getUri());
    }

    @Test
    public void aRebuiltHlsOrEncryptedMp4ProxyStopsTheProxyItReplaces() throws Exception {
        // The rows cover HLS and a DASH-typed request for an mp4 path.
        for (String[] content : new String[][] {{"HLS", "content-105", "/media/hls/master.m3u8"}, {"DASH", "content-101", "/media/clear.mp4"}}) {
            contentUrl(content[0], content[1], "A Title", content[2]);
            // The proxy in use before the switch is kept, so the test can check that the switch
            // built a new one and stopped this one.
            PlaylistProxy replaced = access.wasabiSDK.proxy.proxyBuilder.proxy();
            access.changePlaybackTracks("por");
            assertNotSame(replaced, access.wasabiSDK.proxy.proxyBuilder.proxy());
            // A stopped proxy makes no URL, not even for clear content.
            assertThrows(ErrorCodeException.class, () -> replaced.makeUrl(base + "/media/clear.mp4",
                    PlaylistProxy.MediaSourceType.SINGLE_FILE, new PlaylistProxy.MediaSourceParams()));
        }
    }

    @Test
    public void theProbeReadsTheWasabiResultOfAnErrorStatus() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reports back.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Wasabi-Result", "-100401");
            // A length of -1 sends no body, so the only result the probe can read is the
            // Wasabi-Result header.
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        proxy.start();
        try {
            String url = "http://127.0.0.1:" + proxy.getAddress().getPort() + "/content.mp4";
            // getClearMarlinUri is overridden to return this server's URL, so the probe hits the
            // stub rather than a real proxy.
            ContentProxy content = new ContentProxy(Uri.parse(url), "") {
                @Override public String getClearMarlinUri() { return url; }
            };
            // The probe must return the header's number, not the HTTP status 403.
            assertEquals(-100401, new ThinProxyWrapper(content).getServerCode(2));
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void aPersonalityErrorCodeComesBackAsTheErrorIntent() throws Exception {
        server.usePersonalitiesUp(true);
        try {
            Answer answer = contentUrl("DASH", "content-102", "A Title", "/media/manifest.mpd");
            // The error reaches the app as an Intent carrying code 409 and the message, with no
            // uri, and the device stays unpersonalized.
            assertEquals("personality_error_response", answer.intent.getAction());
            assertEquals(409, answer.intent.getIntExtra("personality_code", 0));
            assertEquals("no personality left on this appliance", answer.intent.getStringExtra("personality_message"));
            assertNull(answer.uri);
            assertFalse(access.wasabiSDK.isPersonalized());
        } finally {
            server.usePersonalitiesUp(false);
        }
    }

    @Test
    public void theManifestGivesTheAudioAndSubtitleTracksAndTheDuration() throws Exception {
        // The audio codes come back as two letters (en, pt). The subtitle list gains an "Off"
        // entry at position 0, so index 2 is pt, whose track URL is subs_por.vtt under base.
        access.manifestParser(base + "/media/manifest.mpd");
        assertEquals(Arrays.asList("en", "pt"), access.getAudioTracks());
        List<String> subtitles = new ArrayList<>();
        for (SubtitleModel subtitle : access.getSubtitleTracks()) {
            subtitles.add(subtitle.getTrackLanguage());
        }
        assertEquals(Arrays.asList("Off", "en", "pt"), subtitles);
        assertEquals(base + "/media/subs_por.vtt", access.getSubtitleTracks().get(2).getTrackBaseUrl());
        assertEquals(2000, access.totalDuration());
    }

    /**
     * A fake renderer that handles only its own track type and refuses mixed MIME adaptation, so
     * the selector maps each group to the renderer of its type.
     */
    private static RendererCapabilities renderer(int trackType) {
        return new RendererCapabilities() {
            @Override public String getName() { return "renderer " + trackType; }
            @Override public int getTrackType() { return trackType; }
            @Override public int supportsMixedMimeTypeAdaptation() { return ADAPTIVE_NOT_SUPPORTED; }
            @Override public int supportsFormat(Format format) {
                return RendererCapabilities.create(MimeTypes.getTrackType(format.sampleMimeType) == trackType ? FORMAT_HANDLED : FORMAT_UNSUPPORTED_TYPE);
            }
        };
    }

    private static TrackGroup group(String mimeType, String language) {
        // Each group holds a single format, and video gets a null language.
        return new TrackGroup(new Format.Builder().setSampleMimeType(mimeType).setLanguage(language).build());
    }

    @Test
    public void aSubtitleChoiceOverridesTheTextRendererAndZeroTurnsItOff() throws Exception {
        DefaultTrackSelector selector = new DefaultTrackSelector(context);
        // selectTracks needs init first. The invalidation listener does nothing here.
        selector.init(() -> { }, new DefaultBandwidthMeter.Builder(context).build());
        TrackGroupArray groups = new TrackGroupArray(group(MimeTypes.VIDEO_H264, null), group(MimeTypes.AUDIO_AAC, "eng"),
                group(MimeTypes.TEXT_VTT, "eng"), group(MimeTypes.TEXT_VTT, "por"));
        // Selecting and then activating makes getCurrentMappedTrackInfo available. Renderer index
        // 2 is the text renderer.
        selector.onSelectionActivated(selector.selectTracks(new RendererCapabilities[] {renderer(C.TRACK_TYPE_VIDEO),
                renderer(C.TRACK_TYPE_AUDIO), renderer(C.TRACK_TYPE_TEXT)}, groups, new MediaSource.MediaPeriodId(0), Timeline.EMPTY).info);
        TrackGroupArray textGroups = selector.getCurrentMappedTrackInfo().getTrackGroups(2);

        // The subtitle list's positions: 0 "Off", 1 "eng", 2 "por" (which ExoPlayer calls "pt").
        access.changeSubtitleTrack(selector, 2);
        // Choosing position 2 must set an override on renderer 2 for the pt group, track 0, and
        // leave that renderer enabled.
        DefaultTrackSelector.SelectionOverride chosen = selector.getParameters().getSelectionOverride(2, textGroups);
        assertEquals("pt", textGroups.get(chosen.groupIndex).getFormat(0).language);
        assertArrayEquals(new int[] {0}, chosen.tracks);
        assertFalse(selector.getParameters().getRendererDisabled(2));

        // Position 0 must disable the text renderer and clear its override.
        access.changeSubtitleTrack(selector, 0);
        assertTrue(selector.getParameters().getRendererDisabled(2));
        assertFalse(selector.getParameters().hasSelectionOverride(2, textGroups));
    }
}
