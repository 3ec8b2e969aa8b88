package com.jalteto.coresdk.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Base64;

import com.jalteto.coresdk.annotations.Required;
import com.jalteto.coresdk.utils.SharedPref;
import com.jalteto.coresdk.utils.Utils;
import com.jalteto.coresdk.validator.ModelValidator;
import com.jalteto.coresdk.validator.RequiredFieldException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stubs.ApplianceServer;

@RunWith(RobolectricTestRunner.class)
public class StorageAndSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the whole file as UTF-8, so the tests can compare text rather than bytes.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void storageRootHoldsThePersonalityAndEveryLogWrite() throws Exception {
        JaltetoStorageManager storage = new JaltetoStorageManager(context);
        storage.createDirectory();
        File root = new File(storage.internalDirPath());
        assertTrue(root.isDirectory());

        // The bytes must land in personality.dat directly under the root that internalDirPath
        // names.
        storage.personalizeDevice("personality".getBytes(StandardCharsets.UTF_8));
        assertEquals(new File(root, "personality.dat"), storage.getPersonalityFile());
        assertEquals("personality", read(storage.getPersonalityFile()));

        // The two writes must append in call order rather than overwrite, so the file ends up
        // holding both lines.
        storage.saveAppLogs(new StringBuilder("first\n"));
        storage.saveAppLogs(new StringBuilder("second\n"));
        assertEquals("first\nsecond\n", read(new File(root, "logs_playlist.txt")));
    }

    @Test
    public void downloadSavesTheServedFileAndFailsOnAMissingOne() throws Exception {
        // The finally block stops the server even when an assertion fails, which frees the port.
        ApplianceServer server = StandIn.start();
        try {
            JaltetoStorageManager storage = new JaltetoStorageManager(context);
            File local = new File(context.getFilesDir(), "MOVIES/clear.mp4");
            // getBaseUrl now points at the port that StandIn.start just bound. The saved bytes
            // must equal the file under stubs/data.
            assertTrue(storage.downloadContent(RestAPIManager.getBaseUrl() + "/media/clear.mp4", local));
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/media/clear.mp4")), Files.readAllBytes(local.toPath()));
            assertFalse(storage.downloadContent(RestAPIManager.getBaseUrl() + "/media/none.mp4", local));
        } finally {
            server.stop();
        }
    }

    @Test
    public void expiryCheckIsTrueOnlyWhileTheExpiryIsAhead() {
        JaltetoStorageManager storage = new JaltetoStorageManager(context);
        // The expiry comes first and the current time second. The result is true while the expiry
        // is later (2030 against 2026), false when the two are equal, and false when the expiry
        // does not parse.
        assertTrue(storage.isExpiredContent("2030-01-01 00:00:00", "2026-12-16 10:00:00"));
        assertFalse(storage.isExpiredContent("2026-12-16 10:00:00", "2026-12-16 10:00:00"));
        assertFalse(storage.isExpiredContent("not a date", "2026-12-16 10:00:00"));
    }

    @Test
    public void preferencesKeepDoublesListsAndAnswerNullForAMissingString() {
        SharedPref prefs = new SharedPref(context);
        // 0.1 + 0.2 is not exactly 0.3, so a delta of zero checks that the double round-trips bit
        // for bit.
        prefs.saveDouble("ratio", 0.1 + 0.2);
        assertEquals(0.1 + 0.2, prefs.getDouble("ratio"), 0);
        prefs.saveListInPref("downloaded_movie_list", Arrays.asList("A", "B"));
        assertEquals(Arrays.asList("A", "B"), prefs.getSavedListFromPref("downloaded_movie_list"));
        // A key with no stored string is expected to give null, and getInt is expected to fall
        // back to the default 7.
        assertNull(prefs.getString("SELECTED_LANGUAGE"));
        assertEquals(7, prefs.getInt("nocId", 7));
    }

    /**
     * Fixture for ModelValidator. title is required and set, video is required but null, and
     * optional carries no annotation, so leaving it null must not fail validation.
     */
    static class Model {
        @Required
        String title = "set";
        @Required
        String video;
        String optional;
    }

    @Test
    public void validationNamesTheFirstMissingRequiredField() throws Exception {
        Model model = new Model();
        try {
            // fail() is reached only if validation passes. The caught exception's fieldName must
            // end with Model.video, the required field left null.
            new ModelValidator(model).validateModel();
            fail();
        } catch (RequiredFieldException e) {
            assertTrue(e.fieldName.endsWith("Model.video"));
        }
        // Once video is set, validation must return without throwing, even though optional is
        // still null.
        model.video = "/media/clear.mp4";
        new ModelValidator(model).validateModel();
    }

    @Test
    public void serverOverridesBuildTheBaseUrl() {
        RestAPIManager.setOverrideProtocol("http");
        RestAPIManager.setOverrideIP("127.0.0.1");
        RestAPIManager.setOverridePort("8080");
        assertEquals("http://127.0.0.1:8080", RestAPIManager.getBaseUrl());
        RestAPIManager.setOverrideIP("999.1.1");
        RestAPIManager.setOverridePort("8o80");
        assertEquals("http://127.0.0.1:8080", RestAPIManager.getBaseUrl());
        // With http the port 80 stays in the URL. After switching to https, the same port is
        // expected to be left out.
        RestAPIManager.setOverridePort("80");
        assertEquals("http://127.0.0.1:80", RestAPIManager.getBaseUrl());
        RestAPIManager.setOverrideProtocol("https");
        assertEquals("https://127.0.0.1", RestAPIManager.getBaseUrl());
    }

    @Test
    public void base64OfEmptyInputGivesNullNotTheLastResult() {
        assertEquals("hi", new String(Utils.decodeBase64("aGk="), StandardCharsets.UTF_8));
        // Empty input must give null rather than an empty or earlier byte array.
        assertNull(Utils.decodeBase64(""));
    }

    @Test
    public void ms3UrlCarriesTheEncodedMovieDataBeforeTheContentUrl() throws Exception {
        RestAPIManager.setOverrideIP("127.0.0.1");
        String deviceId = Utils.getHashValue("");
        String url = RestAPIManager.sasUrl(deviceId, "content-1", "A Title", "http://127.0.0.1:8080/media/manifest.mpd");
        assertTrue(url.startsWith("ms3://127.0.0.1/license/ms3/sas?s-url="));
        // The token runs from just after "s-url=" (6 characters) up to the last '#', which
        // separates it from the content URL.
        String sUrl = url.substring(url.indexOf("s-url=") + 6, url.lastIndexOf('#'));
        assertEquals("deviceId=e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855&contentId=content-1&title=A Title",
                new String(Base64.decode(sUrl, Base64.DEFAULT), StandardCharsets.UTF_8));
        // isUrlValid must accept the URL just built and reject one with the same prefix, a token
        // of abc and nothing after '#'.
        assertTrue(RestAPIManager.isUrlValid(url));
        assertFalse(RestAPIManager.isUrlValid("ms3://127.0.0.1/license/ms3/sas?s-url=abc#"));
    }
}
