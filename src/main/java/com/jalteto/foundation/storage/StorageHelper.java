package com.jalteto.foundation.storage;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.jalteto.foundation.utils.JaltetoUtils;
import com.jalteto.foundation.utils.Logger;
import com.jalteto.foundation.utils.SharedIPreferencesImpl;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Storage helper, which deals with external storage and internal ram
 */

public class StorageHelper implements IStorageHelper {
    public static final String LOG_TAG = StorageHelper.class.getName();
    public Context context;
    public long externalBytesAvailable;
    public long internalBytesAvailable;
    public long totalExternalBytes;
    public File personalityFile;
    public long totalInternalBytes;

    /**
     * 64 KiB (65536 bytes) per read in downloadContent.
     */
    public static final int CHUNK_SIZE = 1024 * 64;
    /**
     * Both timeouts are in milliseconds: 10000 ms read, 20000 ms connect.
     */
    public static final int READ_TIMEOUT_MILLIS = 10 * 1000;
    public static final int CONNECT_TIMEOUT_MILLIS = 20 * 1000;

    public StorageHelper(Context context) {
        this.context = context;
        // The context is handed to the preferences singleton here; every other method in this
        // class uses the no-argument getInstance().
        SharedIPreferencesImpl.getInstance(context);
    }

    /**
     * Returns current free internal memory
     *
     * @return available internal memory
     */
    private long getFreeInternal() {
        // getFreeSpace counts all free bytes on the volume; the external figure uses
        // getUsableSpace instead.
        internalBytesAvailable = context.getFilesDir().getFreeSpace();

        return internalBytesAvailable;
    }

    /**
     * Returns current usable external memory
     *
     * @return available external memory
     */
    private long getFreeExternal() {
        if (isSDCardAvailable()) {
            // Index 1 is the second external files directory, which isSDCardAvailable requires to
            // exist. Without a card, the last stored value (0 if never set) is returned.
            externalBytesAvailable = new File(context.getExternalFilesDirs(null)[1].getPath()).getUsableSpace();
        } else
            Logger.INSTANCE.d(LOG_TAG, "External Memory is not available");
        return externalBytesAvailable;
    }

    /**
     * Appends regular files only, descending depth-first in listFiles order. A missing or
     * unlistable directory leaves the list unchanged.
     */
    private void getDirectoryFilesImpl(File topLevelDir, List<File> fileList) {

        File[] subDirs;

        if (topLevelDir.exists()) {
            subDirs = topLevelDir.listFiles();
            if (subDirs == null) return;

            File fileOrDirectory;

            for (int i = 0; i < subDirs.length; i++) {
                fileOrDirectory = subDirs[i];

                if (fileOrDirectory.isDirectory()) {
                    getDirectoryFilesImpl(fileOrDirectory, fileList);
                } else {
                    fileList.add(fileOrDirectory);
                }
            }
        }
    }

    private File getFileDirectoryPath(File[] fileDirs) {
        File fileDir = null;
        if (fileDirs != null) {
            // Root is "Jalteto" under the first external files directory. Its path is stored under
            // get_internal_file_dir_root, which getInternalDirectoryPath, personalization and
            // saveLogs read, so createDirectory has to run before them.
            fileDir = new File(fileDirs[0].getAbsolutePath() + File.separator + "Jalteto");
            SharedIPreferencesImpl.getInstance().saveString("get_internal_file_dir_root", fileDir.getAbsolutePath());
        }
        return fileDir;
    }

    /**
     * Returns the total size of the removable external storage
     */
    private long getTotalExternal() {
        if (isSDCardAvailable()) {
            // Same index-1 rule as getFreeExternal; without a card the last stored total is
            // returned.
            totalExternalBytes = new File(context.getExternalFilesDirs(null)[1].getPath()).getTotalSpace();
        } else
            Logger.INSTANCE.d(LOG_TAG, "External Memory is not available");
        return totalExternalBytes;
    }

    private long getTotalInternal() {
        totalInternalBytes = context.getFilesDir().getTotalSpace();

        return totalInternalBytes;
    }

    /**
     * Returns if more than one external memory is available
     */
    private boolean isRemovableSDCardAvailable() {
        return ContextCompat.getExternalFilesDirs(context, null).length >= 2;
    }

    /**
     * Checks the external file is exist or not
     *
     * @param filePath path of the file, which is download directly or uploaded in dashboard
     * @return True if the file is existed else false
     */
    @Override
    public boolean checkFileExist(String filePath) {
        if (filePath == null)
            return false;
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Creates an directory of given device memory location
     *
     * @see #isSDCardAvailable()
     */
    @Override
    public void createDirectory() {
        try {
            if (context != null) {
                File fileDirectory = getFileDirectoryPath(context.getExternalFilesDirs(null));
                if (fileDirectory != null) {
                    if (!fileDirectory.exists()) {
                        fileDirectory.mkdirs();
                        Logger.INSTANCE.d(LOG_TAG, "Directory is created");
                    } else {
                        Logger.INSTANCE.d(LOG_TAG, "Directory is already exist");
                    }
                }
            } else {
                Logger.INSTANCE.d(LOG_TAG, "Application Context Should not be Empty");
            }

        } catch (Exception e) {
            Logger.INSTANCE.methodLog(LOG_TAG + " " + e);
        }
    }

    /**
     * Deletes the directory based on the given directory
     *
     * @param directoryPath input from user of the required directory path
     */
    @Override
    public void deleteDir(String directoryPath) {
        // Children are deleted before their directory, because File.delete does not remove a
        // non-empty directory. A failed delete is silent.
        File dir = new File(directoryPath);
        try {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (File child : children) {
                    deleteDir(child.toString());
                }
            }
            dir.delete();
        } catch (Exception exception) {
            Logger.INSTANCE.e(LOG_TAG, exception.toString());
        }
    }

    /**
     * Downloads given file and write the content into the given destination.
     *
     * @param source      source url to download to destination
     * @param destination destination file where the content is stored in storage
     * @return True if download succeeds, else false
     */
    @Override
    public boolean downloadContent(String source, File destination) {

        // make sure the parent directory exists
        destination.getParentFile().mkdirs();

        byte[] buffer = new byte[CHUNK_SIZE];

        boolean downloaded = false;

        HttpURLConnection connection = null;
        // The destination is opened, and truncated, before connecting, so any failure leaves an
        // empty or partial file there.
        try (FileOutputStream outputStream = new FileOutputStream(
                destination); OutputStream strOutputString = outputStream) {
            Logger.INSTANCE.i(LOG_TAG, "Downloading File started");
            URL url = new URL(source);
            connection = (HttpURLConnection) url
                    .openConnection();

            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);

            InputStream inputStream = connection.getInputStream();
            BufferedInputStream in = new BufferedInputStream(inputStream);

            // Anything but 200 becomes an IOException, so the method returns false.
            int responseCode = connection.getResponseCode();
            // only read 200
            if (responseCode != HttpURLConnection.HTTP_OK) throw new IOException("Response code " +
                    HttpURLConnection.HTTP_OK + " expected.");

            int count;

            // Copies until read signals end of stream, at most CHUNK_SIZE bytes per write.
            while ((count = in.read(buffer)) > 0) {
                strOutputString.write(buffer, 0, count);
            }

            in.close();
            inputStream.close();

            downloaded = true;
            Logger.INSTANCE.i(LOG_TAG, "Successfully Downloaded");
        } catch (IOException e) {
            downloaded = false;
            Logger.INSTANCE.e(LOG_TAG, "Error while downloading the file " + e);
        } finally {
            // Closes the body and its socket on every path, the failed ones too.
            if (connection != null) connection.disconnect();
        }
        // True only when the whole body was copied without an IOException.
        return downloaded;
    }


    /**
     * Compares the given expiry time to the present time.
     * Returns true if the expiry time is later than the present time, else false
     *
     * @param srcExpiryTime Source Expiry time for content, from playlist content
     * @param presentTime   current system time
     */
    @Override
    public boolean expiryExecutor(String srcExpiryTime, String presentTime) {
        try {
            // Both strings must match "yyyy-MM-dd HH:mm:ss" and are read in the default zone.
            // Returns true only when expiry is strictly later; equal times or an unparsable string
            // give false.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            Date expiryTime = simpleDateFormat.parse(srcExpiryTime);

            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date presentDateTime = simpleDateFormat.parse(presentTime);

            Logger.INSTANCE.d(LOG_TAG, expiryTime + " <> " + presentDateTime);

            if (expiryTime.compareTo(presentDateTime) > 0) {
                return true;
            } else {
                Logger.INSTANCE.d(LOG_TAG, "Date and Time has some problem, contact with developer.");
            }
        } catch (ParseException exception) {
            Logger.INSTANCE.e(LOG_TAG, exception.toString());
        }
        return false;
    }

    /**
     * Returns available external storage of an device.
     *
     * @return available external storage, if external storage is not available the last known value
     */
    @Override
    public String getAvailableExternalMemory() {
        try {
            // On failure the previously stored value is formatted instead.
            externalBytesAvailable = getFreeExternal();
        } catch (Exception exception) {
            Logger.INSTANCE.e(LOG_TAG, exception.toString());
        }
        return JaltetoUtils.sizeFormatter(externalBytesAvailable);
    }

    /**
     * Returns the available internal memory of the devices
     */
    @Override
    public String getAvailableInternalMemory() {
        try {
            internalBytesAvailable = getFreeInternal();
        } catch (Exception ex) {
            Logger.INSTANCE.e(LOG_TAG, ex.toString());
        }
        return JaltetoUtils.sizeFormatter(internalBytesAvailable);
    }

    /**
     * Parses the external memory path from its {@link SharedIPreferencesImpl}
     *
     * @return user assigned external memory path
     */
    @Override
    public String getExternalDirectoryPath() {
        // Only reads preferences; empty when the context is null or no value is stored.
        String externalDirectoryRoot = "";
        try {
            if (context != null)
                externalDirectoryRoot = SharedIPreferencesImpl.getInstance().getString("get_external_file_dir_root", "");
            else
                Logger.INSTANCE.d(LOG_TAG, "Application Context Should not be Empty");
        } catch (Exception e) {
            Logger.INSTANCE.methodLog(LOG_TAG + " " + e);
        }
        return externalDirectoryRoot;
    }

    /**
     * Parses the internal memory path from its {@link SharedIPreferencesImpl}
     *
     * @return user assigned internal memory path
     */
    @Override
    public String getInternalDirectoryPath() {
        String internalDirectoryRoot = "";
        try {
            if (context != null)
                internalDirectoryRoot = SharedIPreferencesImpl.getInstance().getString("get_internal_file_dir_root", "");
            else
                Logger.INSTANCE.d(LOG_TAG, "Application Context Should not be Empty");
        } catch (Exception e) {
            Logger.INSTANCE.methodLog(LOG_TAG + " " + e);
        }
        return internalDirectoryRoot;
    }

    /**
     * Returns the list of files
     *
     * @param topLevelDir root file path
     * @return List of inner files
     */
    @Override
    public List<File> getNestedFiles(String topLevelDir) {
        // A path that does not exist yields an empty list.
        File directory = new File(topLevelDir);
        List<File> fileList = new ArrayList<>();
        getDirectoryFilesImpl(directory, fileList);
        return fileList;
    }

    /**
     * Returns the total external storage available to the device
     * </p>
     *
     * @return external storage in bytes, if external storage is not available
     * </p>
     * the last known value
     * @see #getAvailableExternalMemory()
     */
    @Override
    public String getTotalExternalMemory() {
        try {
            totalExternalBytes = getTotalExternal();
        } catch (Exception ex) {
            Logger.INSTANCE.e(LOG_TAG, ex.toString());
        }
        return JaltetoUtils.sizeFormatter(totalExternalBytes);
    }

    /**
     * Returns the total internal memory of the devices
     *
     * @return the internal memory in bytes
     */
    @Override
    public String getTotalInternalMemory() {
        try {
            totalInternalBytes = getTotalInternal();
        } catch (Exception ex) {
            Logger.INSTANCE.e(LOG_TAG, ex.toString());
        }
        return JaltetoUtils.sizeFormatter(totalInternalBytes);
    }


    /**
     * check is the external storage is available
     *
     * @param mediaUrl path of downloaded media
     * @return True if external storage is removed, else false
     */
    @Override
    public boolean isMediaRemoved(String mediaUrl) {
        // With a removable card, media counts as removed unless its path starts with the primary
        // external storage directory; without a card it is always removed.
        if (isSDCardAvailable())
            return !mediaUrl.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
        else
            return true;
    }

    /***
     * checks media is available for the device or not
     */
    @Override
    public boolean isSDCardAvailable() {
        String externalStorageState = Environment.getExternalStorageState();
        // Needs both mounted primary storage and at least two external files directories.
        return externalStorageState.equals(Environment.MEDIA_MOUNTED) && isRemovableSDCardAvailable();
    }


    /**
     * returns the Physical path of the personality file
     *
     * @return personality path file
     */
    @Override
    public File personalityFile() {
        // Null until personalization has run on this instance.
        return personalityFile;
    }

    /**
     * save the personality response into the storage
     *
     * @param byteUrl Personalization content from the dashboard
     */
    @Override
    public void personalization(byte[] byteUrl) {
        Logger.INSTANCE.e(LOG_TAG, SharedIPreferencesImpl.getInstance().getString("get_internal_file_dir_root"));
        // Saved as personality.dat under the stored root; writeToFile skips existing files, so an
        // earlier file is kept, not replaced.
        personalityFile = new File(SharedIPreferencesImpl.getInstance().getString("get_internal_file_dir_root"),
                "personality.dat");
        writeToFile(personalityFile.getAbsolutePath(), byteUrl);
    }

    /**
     * Saves the device activity logs based on {@link StringBuilder} into an file
     *
     * @param buffer logs sequence
     * @see StringBuilder
     */
    @Override
    public void saveLogs(StringBuilder buffer) {
        String logFilePath = SharedIPreferencesImpl.getInstance().getString("get_internal_file_dir_root");
        Logger.INSTANCE.d(LOG_TAG, "logs directory " + logFilePath);
        // logs_playlist.txt in the same root; each call appends to it.
        File logsFile = new File(logFilePath, "logs_playlist.txt");
        writeToFile(logsFile.getAbsolutePath(), buffer.toString());

    }

    /**
     * Check content downloadable format
     *
     * @param dstLocation file download https link from dashboard
     * @return True if url end has (.mpd, .m3u8, .mp4) else resolves to false
     * @throws StringIndexOutOfBoundsException  when the downloadable link has no '.'
     */
    @Override
    public boolean validateDownloadFormat(String dstLocation) {

        // Keeps the text from the last '.' onward and matches case-sensitively: "a/b.m3u8" passes,
        // while "clip.MP4" and "x.mp4?t=1" fail.
        dstLocation = dstLocation.substring(dstLocation.lastIndexOf('.'));
        boolean isProcessed;
        switch (dstLocation) {
            case ".mpd":
            case ".m3u8":
            case ".mp4":
                isProcessed = true;
                break;
            default:
                isProcessed = false;
                Logger.INSTANCE.d(LOG_TAG, "Wrong content format, please try again");
        }
        return isProcessed;
    }

    /**
     * Write the given data into a file
     *
     * @param fileLocation external storage location of file
     * @param byteData     response from the api to write into the respective external file
     */
    @Override
    public void writeToFile(String fileLocation, byte[] byteData) {
        File file = new File(fileLocation);
        // An existing file is left untouched and nothing is written.
        if (!file.exists())
            try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                 OutputStream outputStream = fileOutputStream;) {
                outputStream.write(byteData);
            } catch (IOException e) {
                Logger.INSTANCE.e(LOG_TAG, e.toString());
            }
    }

    /**
     * Writes the given data into an file using {@link FileWriter}
     *
     * @param fileLocation external storage location of file
     * @param logs         logs to be written into an file
     */
    @Override
    public void writeToFile(String fileLocation, String logs) {
        File file = new File(fileLocation);
        try (FileWriter fileWriter = new FileWriter(file, true);
                 BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);) {

                bufferedWriter.write(logs);
                bufferedWriter.flush();
            } catch (IOException e) {
                Logger.INSTANCE.e(LOG_TAG, e.toString());
            }

    }
}
