/*
 * Unchecked exception that carries a numeric error code, which getMessage puts into a fixed
 * message pointing to the SDK documentation.
 */
package agent;

public class SdkException extends RuntimeException {
    public int mErrorCode;

    public SdkException(int errorCode) {
        this.mErrorCode = errorCode;
    }

    @Override
    public String getMessage() {
        return new StringBuffer("Failed with Error code ").append(this.mErrorCode).append(". Please refer to SDK documentation").toString();
    }
}
