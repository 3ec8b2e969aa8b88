/*
 * Runs submitted Runnables on one lazily created, process-wide pool of ten threads. getInstance
 * builds the pool on first use, and execute hands work to it and returns a Future for tracking or
 * cancelling.
 */
package com.jalteto.foundation.queues;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executes new Threads
 */
public class ThreadPoolService {
    public static final int CORE_POOL_SIZE = 10;
    public static final int MAX_POOL_SIZE = 10;
    public static final long KEEP_ALIVE_TIME = 0;
    public ThreadPoolExecutor threadPoolExecutor;
    /**
     * Unbounded, so once all ten threads are busy, further tasks wait here instead of being
     * rejected, and the pool never grows past the core size.
     */
    public BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();
    public static volatile ThreadPoolService instance = null;

    public ThreadPoolService() {
        threadPoolExecutor = new ThreadPoolExecutor(ThreadPoolService.CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.MICROSECONDS, mQueue);
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ThreadPoolService getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolService.class) {
                if (instance == null)
                    instance = new ThreadPoolService();
            }
        }
        return instance;
    }

    public Future<?> execute(Runnable runnable) {
        return threadPoolExecutor.submit(runnable);
    }
}
