package com.jalteto.coresdk.managers;

/**
 * RetryOnNetworkException provides ways to add a retry mechanism when making a request
 * and receives an exception in the response.
 */
public class RetryOnNetworkException {

    public static final int DEFAULT_RETRY_ENTRIES = 3;
    public static final long DEFAULT_TIMEOUT_MILLIS = 2000;
    public int totalRetries;
    public int retryLeft;
    public long waitTime;

    /**
     * Initializes a new instance of the {@link RetryOnNetworkException}
     * with a predefined retry quantity of 3 and a default wait time of 2000ms before each
     * retry.
     */
    public RetryOnNetworkException() {
        this(DEFAULT_RETRY_ENTRIES, DEFAULT_TIMEOUT_MILLIS);
    }

    /**
     * @param retryEntries quantity determines how many times the request should be
     * attempted
     * <p>
     * default value is 3
     * @param waitTime in ms
     */
    public RetryOnNetworkException(int retryEntries, long waitTime) {
        // Both counters start equal and only retryLeft changes, so totalRetries keeps the
        // configured count for the failure message.
        this.retryLeft = this.totalRetries = retryEntries;
        this.waitTime = waitTime;
    }

    /**
     * @return the time for the next call to occur.
     */
    private long getWaitingTime() {
        return waitTime;
    }

    private void waitForRetry() throws InterruptedException {
        // The wait is the same before every retry. An interrupt during the sleep propagates as
        // InterruptedException.
        Thread.sleep(getWaitingTime());
    }

    /**
     * Checks whether or not to continue with the loop for a new retry
     *
     * @throws Exception in case the retry attempts have been exhausted
     */
    public void occurredError() throws Exception {
        // Counts down before checking. With the defaults, the first and second errors each sleep
        // 2000 ms and the third throws, so there are three attempts in total. A count of 0 or 1
        // throws on the first error.
        retryLeft--;
        if (!shouldRetry()) {
            throw new Exception("Retry failed, total try : " + this.totalRetries + " Waiting interval : " + getWaitingTime() + "ms");
        } else {
            waitForRetry();
        }
    }

    /**
     * Determines if you should retry this request again
     *
     * @return true if retries are pending, false otherwise
     */
    public boolean shouldRetry() {
        return retryLeft > 0;
    }
}
