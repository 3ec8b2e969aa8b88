/*
 * Checked exception carrying a numeric DRM code with its message and cause; the two-argument
 * constructor sets code 0, which WasabiSDK logs as no error.
 */
package com.jalteto.sdklayer.expressplay;

public class DrmException extends Exception {
    public final int errorCode;

    public DrmException(int errorCode, String explanation, Throwable cause) {
        super(explanation, cause);
        this.errorCode = errorCode;
    }

    public DrmException(String explanation, Throwable cause) {
        super(explanation, cause);
        this.errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
