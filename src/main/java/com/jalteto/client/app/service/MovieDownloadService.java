/*
 * Downloads a URL to a file under external storage on the IntentService worker thread and reports
 * progress through a ResultReceiver carried in the intent. createIntent packs the URL, a
 * destination relative to external storage and the receiver into extras. onHandleIntent unpacks
 * them, resolves the destination, refuses paths that resolve outside the storage directory, and
 * calls download. download streams the body in 64 KiB chunks, sends result code 1 with a
 * percentage after each chunk and result code 2 at the end. The receiver lives in a field, so
 * download depends on onHandleIntent having set it first.
 */
package com.jalteto.client.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MovieDownloadService extends IntentService {

    public final static String TAG = MovieDownloadService.class.getName();
    /**
     * Set per intent in onHandleIntent. IntentService handles intents one at a time on a single
     * worker thread, so the field is not replaced during a download.
     */
    public ResultReceiver resultReceiver;

    public MovieDownloadService() {
        super(TAG);
    }

    public static Intent createIntent(Context context, String downloadPath, String destinationPath,
                                      ResultReceiver resultReceiver) {
        return new Intent(context, MovieDownloadService.class)
                .putExtra("com.jalteto.client.app.service_MovieDownloadService_Download_path", downloadPath)
                .putExtra("com.jalteto.client.app.service_MovieDownloadService_Destination_path", destinationPath)
                .putExtra("receiver", resultReceiver);
    }


    public void download(String downloadPath, File destinationFile) {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;

        // 65536 bytes, 64 KiB, read per loop pass.
        byte[] buffer = new byte[65536];

        Bundle resultData = new Bundle();

        // The mkdirs result is ignored. If the directories cannot be made, the FileOutputStream
        // below throws FileNotFoundException, which the IOException handler catches.
        destinationFile.getParentFile().mkdirs();

        try {
            // The file is created or truncated before the connection opens, so a connection
            // failure still leaves an empty file for the catch block to delete.
            fileOutputStream = new FileOutputStream(destinationFile);
            URL url = new URL(downloadPath);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Read timeout 10 minutes (600000 ms); connect timeout 20 minutes (1200000 ms).
            connection.setReadTimeout(10 * 60 * 1000);
            connection.setConnectTimeout(20 * 60 * 1000);
            // For HTTP error statuses getInputStream throws, so those reach the catch block before
            // the status check below.
            inputStream = connection.getInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream);

            // Byte length from the response header, used only as the denominator of the progress
            // percentage.
            int downloadFileSize = connection.getContentLength();
            long totalDownloaded = 0;

            // Any status other than 200, including other 2xx codes, is treated as a failure and
            // the file is deleted.
            if (connection.getResponseCode() == 200) {
                while (true) {
                    int readBytes = bufferedInputStream.read(buffer);
                    // read returns -1 at end of stream.
                    if (readBytes <= 0) {
                        break;
                    }
                    totalDownloaded += readBytes;
                    // Multiplying by 100L first keeps the math in long. Example: 32768 of 131072
                    // bytes gives 100*32768/131072 = 25.
                    int downloadProgress = (int) (100L * totalDownloaded / downloadFileSize);
                    // The same Bundle is reused, so the final code-2 message carries the last
                    // progress value, or no progress if nothing was read.
                    resultData.putString("progress", downloadProgress + "");
                    fileOutputStream.write(buffer, 0, readBytes);
                    resultReceiver.send(1, resultData);
                }
            } else {
                throw new IOException("Response code 200 expected.");
            }

            bufferedInputStream.close();
            inputStream.close();

        } catch (IOException e) {
            Log.e(TAG, e.toString());
            // A failed download leaves no file, so it does not count as downloaded.
            destinationFile.delete();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }
        // Result code 2 ends the download, whether or not its file was kept.
        resultReceiver.send(2, resultData);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String downloadPath = intent.getStringExtra("com.jalteto.client.app.service_MovieDownloadService_Download_path");
        String destinationPath = intent.getStringExtra("com.jalteto.client.app.service_MovieDownloadService_Destination_path");

        resultReceiver = intent.getParcelableExtra("receiver");
        File storageDirectory = Environment.getExternalStorageDirectory();
        // Example: a destination of "movies/a.mp4" becomes <storage>/movies/a.mp4.
        File destinationFile = new File(storageDirectory.toString() + File.separator + destinationPath);
        // A path such as "../a.mp4" resolves above the storage directory and is refused. In that
        // case the receiver gets no message at all, not even code 2.
        if (!isInsideDirectory(storageDirectory, destinationFile)) {
            Log.e(TAG, "Destination path outside external storage: " + destinationPath);
            return;
        }

        download(downloadPath, destinationFile);
    }

    private static boolean isInsideDirectory(File baseDirectory, File file) {
        try {
            String basePath = baseDirectory.getCanonicalPath();
            // The trailing separator stops a sibling such as "/storage/emulated/0abc" from passing
            // as inside "/storage/emulated/0". It also makes the base directory itself count as
            // outside.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }
}
