/*
 * Wraps one cached thread pool behind a lazily created, double-checked singleton, so callers can
 * run background work without creating threads themselves. The constructor builds the pool, and
 * execute and submit hand tasks to it. Once shutdown has run, the same instance is still returned,
 * but its executor rejects new tasks.
 */
package cn.meldator.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadManage {
    private static volatile ThreadManage mThreadPool = null;
    private ExecutorService mExecutorService = null;


    public static ThreadManage getInstance() {
        if (mThreadPool == null) {
            synchronized (ThreadManage.class) {
                if (mThreadPool == null) {
                    mThreadPool = new ThreadManage();
                }
            }
        }

        return mThreadPool;
    }

    private ThreadManage() {
        getExecutors();
    }

    private ExecutorService getExecutors() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }

        return mExecutorService;
    }

    public void execute(Runnable runnable) {

        mExecutorService.execute(runnable);
    }

    public Future submit(Runnable runnable) {
        return mExecutorService.submit(runnable);
    }

    public void shutdown() {
        // shutdownNow interrupts running tasks and drops any that have not started.
        mExecutorService.shutdownNow();
    }

}
