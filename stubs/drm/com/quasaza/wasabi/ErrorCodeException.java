// Stand-in for the outside DRM SDK, written for this project: it is not the real SDK, has only the
// members the app calls, and never grants a licence.
package com.quasaza.wasabi;

/**
 * A failed DRM call: a result code and its explanation.
 */
public class ErrorCodeException extends Exception {

    /** The runtime was used before initialize, or after shutdown. */
    public static final int NOT_INITIALIZED = -1;
    /** A file or a value that the call needs is missing. */
    public static final int NOT_FOUND = -2;
    /** The proxy was used before start, or after stop. */
    public static final int PROXY_NOT_STARTED = -3;
    /** The licence server refused the licence. The stand-in gives this for every licence. */
    public static final int LICENSE_REFUSED = -100;

    private final int errorCode;
    private final Explanation explanation;

    public ErrorCodeException(int errorCode, String text, String recommendationText) {
        super("[" + errorCode + "] " + text);
        this.errorCode = errorCode;
        this.explanation = new Explanation(text, recommendationText);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Explanation getExplanation() {
        return explanation;
    }

    /**
     * Throws for any result other than 0.
     */
    public static void checkResult(int result) throws ErrorCodeException {
        if (result != 0) {
            throw new ErrorCodeException(result, "The DRM operation failed", "See the result code");
        }
    }

    public static final class Explanation {
        private final String text;
        private final String recommendationText;

        Explanation(String text, String recommendationText) {
            this.text = text;
            this.recommendationText = recommendationText;
        }

        public String getText() {
            return text;
        }

        public String getRecommendationText() {
            return recommendationText;
        }
    }
}
