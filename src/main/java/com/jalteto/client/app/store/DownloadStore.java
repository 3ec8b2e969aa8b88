package com.jalteto.client.app.store;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Downloads on the device: MovieDownloadService writes a movie's download to STREAMBOX_2.0/<movie
 * id> in external storage, and a file there counts as downloaded.
 */
public class DownloadStore {

    public static DownloadStore instance;
    public File downloadDirectory;

    public DownloadStore(Context context) {
        downloadDirectory = new File(Environment.getExternalStorageDirectory(), "STREAMBOX_2.0");
    }

    public static synchronized DownloadStore getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStore(context);
        }
        return instance;
    }

    public File getFile(int movieId) {
        return new File(downloadDirectory, String.valueOf(movieId));
    }

    public boolean isDownloaded(int movieId) {
        return getFile(movieId).exists();
    }
}
