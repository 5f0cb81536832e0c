/*
 * Wraps a single process-wide ThreadPoolExecutor, sized from the CPU count, that runs background
 * Runnables. getInstance returns a lazily created wrapper, and execute logs the CPU count before
 * handing the task to the shared executor.
 */
package com.galravo.video.threadpool;

import com.galravo.video.utils.LogUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池分发器
 */
public class ThreadPool {
    private static final String TAG = "ThreadPool";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this gives 5 core threads and a maximum of 9. Because the
     * LinkedBlockingDeque below has no capacity bound, tasks beyond the core threads wait in the
     * queue instead of starting new threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * Seconds an idle thread above the core count waits before it ends.
     */
    private static final long KEEP_ALIVE = 10L;

    private static ThreadPool mInstance;

    private static final ThreadFactory mThreadFactory = new ThreadFactory() {
        // The atomic counter gives each thread a distinct name, ThreadPool#1, ThreadPool#2 and so
        // on, even when threads are created concurrently.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "ThreadPool#" + mCount.getAndIncrement());
        }
    };

    private static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), mThreadFactory);

    /**
     * Every instance delegates to the same static executor, so which instance a caller receives
     * does not change where its tasks run.
     */
    public static ThreadPool getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadPool();
        }
        return mInstance;
    }

    public void execute(Runnable runnable) {
        LogUtils.e(TAG, "CPU_COUNT:" + CPU_COUNT);
        THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
