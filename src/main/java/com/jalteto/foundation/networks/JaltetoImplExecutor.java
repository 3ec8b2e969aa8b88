package com.jalteto.foundation.networks;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The {@link JaltetoImplExecutor} is a way to leverage the use of threads.
 * it encapsulates a {@link ThreadPoolExecutor} and provides a way of executing promises in
 * background.
 */
public class JaltetoImplExecutor {

    public static volatile JaltetoImplExecutor instance;

    public static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 4 processors give 4 core and 8 maximum threads.
     */
    public static final int MAX_POOL_SIZE = CORE_POOL_SIZE << 1;
    /**
     * In seconds, as passed with TimeUnit.SECONDS; it applies to threads above the core size.
     */
    public static final int KEEP_ALIVE_TIME = 1;

    public ThreadPoolExecutor mPoolExecutor;

    // region CONSTRUCTOR

    public JaltetoImplExecutor() {
        final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        // With an unbounded queue, ThreadPoolExecutor starts threads beyond the core size only
        // when the queue is full. So at most CORE_POOL_SIZE threads run, and further tasks wait in
        // FIFO order.
        mPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);
    }

    /**
     * Double-checked locking on a volatile field, as in HttpClient.
     */
    public static JaltetoImplExecutor getInstance() {
        if (instance == null) {
            synchronized (JaltetoImplExecutor.class) {
                if (instance == null) {
                    instance = new JaltetoImplExecutor();
                }
            }
        }
        return instance;
    }

    // endregion

    // region EXECUTE
    public void executePromise(JaltetoImpl jaltetoImpl) {
        mPoolExecutor.execute(jaltetoImpl);

        mPoolExecutor.setRejectedExecutionHandler((r, executor) -> Log.d(JaltetoImpl.class.getSimpleName(), "Rejected " + String.valueOf(r)));
    }
    // endregion
}
