/*
 * Thin facade over a StorageHelper that is created once from the context given to the constructor.
 * Every public method forwards its arguments unchanged to one helper call and returns that call's
 * result. The class adds no checks, caching or state of its own beyond its two public fields, so
 * what happens on missing paths, failed downloads or empty input is whatever the helper does.
 */
package com.jalteto.coresdk.managers;

import android.content.Context;

import com.jalteto.foundation.storage.IStorageHelper;
import com.jalteto.foundation.storage.StorageHelper;

import java.io.File;
import java.util.List;

public class JaltetoStorageManager {

    public Context mContext;
    public IStorageHelper storageHelper;

    /**
     * The helper stays bound to this context for the manager's lifetime; assigning the public
     * storageHelper field redirects every later call.
     */
    public JaltetoStorageManager(Context mContext) {
        this.mContext = mContext;
        this.storageHelper = new StorageHelper(this.mContext);
    }

    public void personalizeDevice(byte[] bytes) {
        storageHelper.personalization(bytes);
    }

    public void saveAppLogs(StringBuilder logsData) {
        storageHelper.saveLogs(logsData);
    }

    private void writeToFile(String file, String data) {
        storageHelper.writeToFile(file, data);
    }

    public File getPersonalityFile() {
        return storageHelper.personalityFile();
    }

    public void createDirectory() {
        storageHelper.createDirectory();
    }

    public String internalDirPath() {
        return storageHelper.getInternalDirectoryPath();
    }

    public String externalDirPath() {
        return storageHelper.getExternalDirectoryPath();
    }

    public boolean isFileExist(String filePath){
        return storageHelper.checkFileExist(filePath);
    }

    public List<File> getNestedFiles(String filePath){
        return storageHelper.getNestedFiles(filePath);
    }

    public boolean isMediaRemoved(String checkMedia) {
        return storageHelper.isMediaRemoved(checkMedia);
    }

    /**
     * Both the media identifier and the directory path go to the helper's expiryExecutor, and its
     * boolean is returned as is.
     */
    public boolean isExpiredContent(String checkMedia, String dirPath) {
        return storageHelper.expiryExecutor(checkMedia, dirPath);
    }

    public void writeToFile(String file, byte[] data) {
        storageHelper.writeToFile(file, data);
    }

    /**
     * Memory figures come back as strings already formatted by the helper, not as numbers.
     */
    public String totalInternalMemory() {
        return storageHelper.getTotalInternalMemory();
    }
    public String availableInternalMemory() {
        return storageHelper.getAvailableInternalMemory();
    }
    public String totalExternalMemory() {
        return storageHelper.getTotalExternalMemory();
    }
    public String availableExternalMemory() {
        return storageHelper.getAvailableExternalMemory();
    }
    public boolean isDownloadableFormat(String fileFormat) {
        return storageHelper.validateDownloadFormat(fileFormat);
    }

    /**
     * Returns the helper's success flag unchanged; nothing here retries the download or cleans up
     * localFile.
     */
    public boolean downloadContent(String url, File localFile) {
        return storageHelper.downloadContent(url, localFile);
    }

    public void deleteExistDir(String identifier) {
        storageHelper.deleteDir(identifier);
    }
}
