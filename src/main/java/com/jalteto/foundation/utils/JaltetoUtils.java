package com.jalteto.foundation.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * This is Utils class for Jalteto related functionalities
 */
public class JaltetoUtils {

    public static byte[] byteOutput;
    public static final String LOG_TAG = JaltetoUtils.class.getName();
    public static String stringOutput;

    /**
     * Convert the given milliseconds to hours, minutes and seconds
     *
     * @param millis milliseconds
     * @return time formatted as HH:mm:ss
     */
    public static String convertMillis(long millis) {
        // Hours are not wrapped at 24, so 90000000 ms gives "25:00:00". Minutes and seconds are
        // the remainders, so 3723000 ms gives "01:02:03".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Decodes the given base64 input string into bytes
     *
     * @param inputStr input string
     * @return decoded bytes, or null if the input is empty or invalid
     */
    public static byte[] decodeBase64(String inputStr) {
        byte[] byteOutput = null;
        try {
            if (!isEmpty(inputStr)) {
                // DEFAULT accepts line breaks in the input. Malformed input throws and is only
                // logged here.
                byteOutput = Base64.decode(inputStr, Base64.DEFAULT);
            } else {
                Logger.INSTANCE.e(LOG_TAG, Constants.EMPTY_STRING);
            }

        } catch (Exception ex) {
            Logger.INSTANCE.e(LOG_TAG, ex.toString());
        }
        return byteOutput;
    }

    /**
     * Decodes the given base64 input bytes
     *
     * @param inputByte input byte
     * @return decoded bytes, or the last decoded result if the input is null or invalid
     */
    public static byte[] decodeBase64(byte[] inputByte) {
        try {
            if (inputByte != null) {
                byteOutput = Base64.decode(inputByte, Base64.DEFAULT);
            } else {
                Logger.INSTANCE.e(LOG_TAG, Constants.EMPTY_STRING);
            }
        } catch (Exception ex) {
            Logger.INSTANCE.e(LOG_TAG, ex.toString());
        }
        return byteOutput;
    }

    /**
     * Encode the given string to base64
     *
     * @param value input string
     * @return encoded string, or the last encoded result if the input is empty or invalid
     */
    @SuppressLint("NewApi")
    public static String encodeToString(String value) {
        try {
            if (!isEmpty(value)) {
                // DEFAULT wraps the output every 76 characters and ends it with a newline.
                stringOutput = Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            } else {
                Logger.INSTANCE.e(LOG_TAG, Constants.EMPTY_STRING);
            }
        } catch (Exception ex) {
            Logger.INSTANCE.e(LOG_TAG, ex.toString());
        }
        return stringOutput;
    }

    /**
     * Get the SHA-256 hash value for the given string
     *
     * @param hashValue input string
     * @return hash as lowercase hex string
     * @throws NoSuchAlgorithmException if SHA-256 is not available
     */
    public static String getHashValue(String hashValue) throws NoSuchAlgorithmException {

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // A null input throws NullPointerException here, because it is not checked like the other
        // methods do.
        byte[] hash = digest.digest(hashValue.getBytes(StandardCharsets.UTF_8));
        StringBuilder hexString = new StringBuilder();
        for (byte aHash : hash) {
            // %x on a byte prints it unsigned, so each byte is exactly two characters and the
            // result is 64 characters long.
            hexString.append(String.format("%02x", aHash));
        }
        return hexString.toString();
    }

    /**
     * Check the given input string is empty or not
     *
     * @param inputString input string
     * @return true if the string is null or blank
     */
    public static boolean isEmpty(String inputString) {
        // A string holding only whitespace counts as empty.
        return inputString == null || inputString.trim().length() == 0;
    }

    /**
     * Format the given in memory space to KB,MB or GB
     *
     * @param sizeInBytes given size in bytes
     * @return formatted size
     */
    public static String sizeFormatter(long sizeInBytes) {
        String[] Qualifier = {"KB", "MB", "GB"};
        int iterations = -1;
        // stops at GB, the largest supported unit
        while (sizeInBytes >= Constants.KILOBYTE && iterations < Qualifier.length - 1) {
            sizeInBytes /= Constants.KILOBYTE;
            // The first division moves to KB (index 0), so 1536 bytes gives "1 KB" because integer
            // division truncates.
            ++iterations;
        }
        StringBuilder result = new StringBuilder(Long.toString(sizeInBytes));
        // Values below 1024 get no unit, so 512 gives "512". Sizes beyond 1024 GB stay in GB.
        if (iterations >= 0) {
            result.append(" ").append(Qualifier[iterations]);
        }
        return result.toString();
    }

    /**
     * Calculates the free space as a whole percentage of the total space
     *
     * @param freeSpace  inputFreeSpace
     * @param totalSpace inputTotalSpace
     * @return percentage of free space, truncated to a whole number
     */
    public static float getMemoryThreshold(long freeSpace, long totalSpace) {
        // Casting before dividing avoids long division, which would give 0 whenever free is less
        // than total. A total of 0 gives NaN or Infinity.
        float actualTotalSpace = (float) freeSpace / totalSpace;

        actualTotalSpace *= 100;

        // Truncates, so 25 free of 200 gives 12.5 and then 12. NaN becomes 0.
        long percentage = (long) actualTotalSpace;

        Logger.INSTANCE.e(LOG_TAG, String.valueOf(percentage));

        return percentage;
    }
}
