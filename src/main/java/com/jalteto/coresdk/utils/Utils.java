package com.jalteto.coresdk.utils;

import com.jalteto.foundation.utils.JaltetoUtils;

import java.security.NoSuchAlgorithmException;

/**
 * Static pass-throughs to JaltetoUtils. Encoding, hashing and emptiness rules are all defined there.
 */
public class Utils {

    public static byte[] decodeBase64(String keyID) {
        return JaltetoUtils.decodeBase64(keyID);
    }

    public static byte[] decodeBase64(byte[] my_b64data) {
        return JaltetoUtils.decodeBase64(my_b64data);
    }

    public static String encodeToString(String value) {
        return JaltetoUtils.encodeToString(value);
    }

    /**
     * NoSuchAlgorithmException from the delegate propagates unchanged.
     */
    public static String getHashValue(String contantURL) throws NoSuchAlgorithmException {
        return JaltetoUtils.getHashValue(contantURL);
    }

    public static boolean isEmpty(String movieNOC) {
        return JaltetoUtils.isEmpty(movieNOC);
    }
}
