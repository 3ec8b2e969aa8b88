package com.jalteto.kiorasdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The storage and preference helpers that the app's screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storageHelperKeepsTheLogsAndChecksAPlaylistExpiry() throws Exception {
        JaltetoStorageHelper storage = new JaltetoStorageHelper(context);
        storage.createDirectory();
        storage.readAndSaveLogs(new StringBuilder("Total movies count: 10\n"));
        File logs = new File(storage.internalDirPath(), "logs_playlist.txt");
        assertTrue(storage.isFileExist(logs.getAbsolutePath()));
        assertEquals("Total movies count: 10\n", new String(Files.readAllBytes(logs.toPath()), StandardCharsets.UTF_8));
        assertTrue(storage.isExpiredContent("2030-12-11 23:59:59", "2025-01-01 00:00:00"));
    }

    @Test
    public void preferenceHelperIsOneInstanceThatKeepsTheAppsKeys() {
        PreferenceHelper preferences = PreferenceHelper.getInstance(context);
        assertSame(preferences, PreferenceHelper.getInstance(context));
        preferences.saveString("SELECTED_LANGUAGE", "Português");
        preferences.saveInteger("app_language_selected", 2);
        preferences.saveBoolean("is_trailer", true);
        assertEquals("Português", PreferenceHelper.getInstance(context).getString("SELECTED_LANGUAGE"));
        assertEquals(2, preferences.getInt("app_language_selected"));
        assertTrue(preferences.getBoolean("is_trailer"));
        assertEquals(-1, preferences.getInt("nocId", -1));
    }
}
