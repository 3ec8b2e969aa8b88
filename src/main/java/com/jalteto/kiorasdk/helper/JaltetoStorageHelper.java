package com.jalteto.kiorasdk.helper;

import android.content.Context;

import com.jalteto.coresdk.managers.JaltetoStorageManager;

import java.io.File;
import java.util.List;

/**
 * This class is the storage helper that delegates to
 * {@link JaltetoStorageManager}
 */
public class JaltetoStorageHelper {
    public static final String TAG = "JaltetoStorageHelper";
    public Context mContext;
    public JaltetoStorageManager mJaltetoStorageManager;

    public JaltetoStorageHelper(Context context) {
        mContext = context;
        // Each helper creates its own JaltetoStorageManager. It does not share the static one held
        // by FileUtils.
        mJaltetoStorageManager = new JaltetoStorageManager(mContext);
    }

    /**
     * The byte array is handed over as is; this helper does no parsing of it.
     */
    public void personalizeDevice(byte[] protobufStream) {
        mJaltetoStorageManager.personalizeDevice(protobufStream);
    }

    public File getPersonalityFile() {
        return mJaltetoStorageManager.getPersonalityFile();
    }

    /* ---------------------------------------------------------------------- *
     * Private Helper Methods
     * ---------------------------------------------------------------------- */

    private boolean downloadContent(String url, File destination) {
        return mJaltetoStorageManager.downloadContent(url, destination);

    }

    public void writeToFile(String filePath, byte[] byteStreamData) {
        mJaltetoStorageManager.writeToFile(filePath, byteStreamData);
    }

    /**
     * This forwards to saveAppLogs and passes the same builder on.
     */
    public void readAndSaveLogs(StringBuilder logData) {
        mJaltetoStorageManager.saveAppLogs(logData);
    }


    /**
     * Sizes come back as the strings JaltetoStorageManager produces, not as numeric byte counts.
     */
    public String availableInternalMemory() {
        return mJaltetoStorageManager.availableInternalMemory();
    }

    public String totalInternalMemory() {
        return mJaltetoStorageManager.totalInternalMemory();
    }

    public String externalDirPath() {
        return mJaltetoStorageManager.externalDirPath();
    }

    public String internalDirPath() {
        return mJaltetoStorageManager.internalDirPath();
    }

    public String availableExternalMemory() {
        return mJaltetoStorageManager.availableExternalMemory();
    }

    public String totalExternalMemory() {
        return mJaltetoStorageManager.totalExternalMemory();
    }

    /**
     * FileUtils uses this same manager call with a file's absolute path to remove expired
     * downloads.
     */
    public void deleteExistDir(String filePath) {
        mJaltetoStorageManager.deleteExistDir(filePath);
    }

    /**
     * This method is use to verify the downloadable movies formats
     *
     * @param format Content format
     */
    public boolean isDownloadableFormat(String format) {
        return mJaltetoStorageManager.isDownloadableFormat(format);
    }

    public void createDirectory() {
        mJaltetoStorageManager.createDirectory();
    }

    /**
     * The argument is a directory path. FileUtils passes getSubDiretoryPath(DirEnumType.MOVIES) to
     * the same manager call.
     */
    public List<File> getNestedFiles(String subDirectory) {
        return mJaltetoStorageManager.getNestedFiles(subDirectory);
    }

    public boolean isFileExist(String path) {
        return mJaltetoStorageManager.isFileExist(path);
    }

    /**
     * Both expiry values are passed through as text. Their format and the comparison rule belong
     * to JaltetoStorageManager.
     */
    public boolean isExpiredContent(String contentLicenseExp, String drmLicenseExp) {
        return mJaltetoStorageManager.isExpiredContent(contentLicenseExp, drmLicenseExp);
    }


    /**
     * This method check removed/corrupted media from storage
     *
     * @return true if the media is removed
     */
    public boolean isMediaRemoved(String mediaPath) {
        return mJaltetoStorageManager.isMediaRemoved(mediaPath);
    }


}
