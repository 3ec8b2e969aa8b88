// Stand-in for the outside DRM SDK, written for this project: it is not the real SDK, has only the
// members the app calls, and never grants a licence.
package com.quasaza.wasabi;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The DRM runtime's state: initialized with a data directory, and personalized in that directory
 * once a personalization token points at a personality file that exists.
 */
public final class Runtime {

    public enum Property {
        ROOTED_OK,
        MS3_ACCEPT_SELF_SIGNED_CERTS,
        MS3_ACCEPT_HOSTNAME_MISMATCH
    }

    private static final Pattern TOKEN_URL = Pattern.compile("<Url>file://(.*)</Url>");

    private static String dataDir;
    private static String personalizedDir;
    private static File personality;

    private Runtime() {
    }

    public static synchronized void initialize(String dir) throws ErrorCodeException {
        if (dir == null || !new File(dir).isDirectory()) {
            throw new ErrorCodeException(ErrorCodeException.NOT_FOUND, "No data directory " + dir, "Pass an existing directory");
        }
        dataDir = dir;
    }

    /**
     * Accepted at any time; the stand-in has no setting that changes what it does.
     */
    public static void setProperty(Property property, boolean value) throws ErrorCodeException {
        if (property == null) {
            throw new ErrorCodeException(ErrorCodeException.NOT_FOUND, "No property", "Pass a property");
        }
    }

    /**
     * True while initialized with the data directory that personalize ran in, and the personality
     * file given to it still exists.
     */
    public static synchronized boolean isPersonalized() {
        return dataDir != null && dataDir.equals(personalizedDir) && personality.isFile();
    }

    public static synchronized void personalize(String token) throws ErrorCodeException {
        if (dataDir == null) {
            throw new ErrorCodeException(ErrorCodeException.NOT_INITIALIZED, "The runtime is not initialized", "Call initialize first");
        }
        Matcher url = TOKEN_URL.matcher(token == null ? "" : token);
        if (!url.find() || !new File(url.group(1)).isFile()) {
            throw new ErrorCodeException(ErrorCodeException.NOT_FOUND, "No personality file in the token", "Save the personality first");
        }
        personality = new File(url.group(1));
        personalizedDir = dataDir;
    }

    public static synchronized void shutdown() throws ErrorCodeException {
        if (dataDir == null) {
            throw new ErrorCodeException(ErrorCodeException.NOT_INITIALIZED, "The runtime is not initialized", "Call initialize first");
        }
        dataDir = null;
    }
}
