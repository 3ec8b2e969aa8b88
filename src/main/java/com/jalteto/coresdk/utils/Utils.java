/*
 * Lets coresdk code call the foundation helpers through this class while the foundation package
 * stays where the behaviour lives.
 */
package com.jalteto.coresdk.utils;

import com.jalteto.foundation.utils.JaltetoUtils;

import java.security.NoSuchAlgorithmException;

/**
 * Static pass-throughs to JaltetoUtils. Encoding, hashing and emptiness rules are all defined there.
 */
public class Utils {

    public static byte[] decodeBase64(String base64) {
        return JaltetoUtils.decodeBase64(base64);
    }

    public static byte[] decodeBase64(byte[] base64) {
        return JaltetoUtils.decodeBase64(base64);
    }

    public static String encodeToString(String value) {
        return JaltetoUtils.encodeToString(value);
    }

    /**
     * Any NoSuchAlgorithmException from the helper is passed to the caller unchanged.
     */
    public static String getHashValue(String value) throws NoSuchAlgorithmException {
        return JaltetoUtils.getHashValue(value);
    }

    public static boolean isEmpty(String value) {
        return JaltetoUtils.isEmpty(value);
    }
}
