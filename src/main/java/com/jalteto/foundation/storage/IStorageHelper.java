package com.jalteto.foundation.storage;

import java.io.File;
import java.util.List;

/**
 * Storage Interface
 */

public interface IStorageHelper {
    /**
     * Checks whether the file at the given path exists
     */
    boolean checkFileExist(String filePath);

    /**
     * Creates the application directory at external memory
     */
    void createDirectory();

    /**
     * Delete the directory or file if exist
     */
    void deleteDir(String filePath);

    /**
     * Downloads the direct link into the given file.
     */
    boolean downloadContent(String downloadUrl, File dstPath);

    /**
     * Executes given time period
     *
     * Returns true if given time exceeded current time otherwise false
     */
    boolean expiryExecutor(String srcExpiryTime, String presentTime);

    /**
     * Returns available external memory of the device
     */
    String getAvailableExternalMemory();

    /**
     * Returns device's available internal memory
     */
    String getAvailableInternalMemory();

    /**
     * Returns external directory path
     */
    String getExternalDirectoryPath();

    /**
     * Returns internal directory path
     */
    String getInternalDirectoryPath();

    /**
     * Returns the files which includes nested files
     */
    List<File> getNestedFiles(String filePath);

    /**
     * Returns total external availability of the device
     */
    String getTotalExternalMemory();

    /**
     * Returns total internal availability of the device
     */
    String getTotalInternalMemory();

    /**
     * Checks the external storage availability.
     * Returns true if the already downloaded content is removed from external storage
     */
    boolean isMediaRemoved(String filePath);

    /**
     * Check External Memory is Available
     */
    boolean isSDCardAvailable();

    /**
     * Returns personality file which includes the contents of personality response
     */
    File personalityFile();

    /**
     * Save the personality response into its corresponding file
     */
    void personalization(byte[] byteUrl);

    /**
     * Saves the logs into the playlist logs file
     */
    void saveLogs(StringBuilder buffer);

    /**
     * Checks whether the format is correct or not
     */
    boolean validateDownloadFormat(String filePath);

    /**
     * Write the given text into the file, if the file does not exist yet
     */
    void writeToFile(String fileName, String landingUrl);

    /**
     * Write the given bytes into the file, if the file does not exist yet
     */
    void writeToFile(String fileName, byte[] byteData);
}
