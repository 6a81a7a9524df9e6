/*
 * Extends the standard thread pool so that registered listeners are told when tasks start and
 * finish. Listeners sit in one lazily created list shared by all tasks. Each listener is called in
 * the order it was added, before and after every task the pool runs, with no reference to which
 * task it is. Full termination writes a debug log line.
 */
package com.melnetor.radioplayer.baselibrary.threadmanager;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 此类是继承了ThreadPoolExecutor的类
 *
 */
public class MelneTorThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Null until the first add; the hooks below treat null as having no listeners.
     */
    private List<RunnableExecuteListener> runnableExecuteListeners;

    /**
     * There is no duplicate check, so adding the same listener twice makes it fire twice per task.
     */
    public void setRunnableExecuteListener(RunnableExecuteListener runnableExecuteListener) {
        if (runnableExecuteListeners == null) {
            runnableExecuteListeners = new ArrayList<>();
        }
        runnableExecuteListeners.add(runnableExecuteListener);
    }

    public void removeRunnableExecuteListener(RunnableExecuteListener runnableExecuteListener) {
        if (runnableExecuteListeners != null)
            runnableExecuteListeners.remove(runnableExecuteListener);
    }

    /**
     * The constructors are package-private, so pools are built from within this package.
     */
    MelneTorThreadPoolExecutor(int corePool, int maxPool, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> workQ) {
        super(corePool, maxPool, keepAlive, unit, workQ);
    }

    MelneTorThreadPoolExecutor(int corePool, int maxPool, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> workQ, RejectedExecutionHandler rejectedExecutionHandler) {
        super(corePool, maxPool, keepAlive, unit, workQ, rejectedExecutionHandler);
    }

    /**
     * 此方法在线程池中的任务开始前调用
     *
     * @param t 线程池中的线程Thread
     * @param r 线程池中的任务Runnable
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        // Runs on worker thread t just before r starts.
        super.beforeExecute(t, r);
        if (runnableExecuteListeners != null)
            for (int i = 0; i < runnableExecuteListeners.size(); i++) {
                runnableExecuteListeners.get(i).startExecute();
            }
    }

    /**
     * 此方法在线程池中的任务执行完后调用
     *
     * @param r The runnable that has completed
     * @param t The exception that caused termination, or null if
     *          execution completed normally
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // t holds what r threw, or null, but it is not passed to the listeners.
        super.afterExecute(r, t);
        if (runnableExecuteListeners != null)
            for (int i = 0; i < runnableExecuteListeners.size(); i++) {
                runnableExecuteListeners.get(i).endExecute();
            }
    }

    /**
     * 此方法在线程池关闭后调用
     */
    @Override
    protected void terminated() {
        super.terminated();
        // Runs once after shutdown, when all workers have exited.
        Log.d("threadPool", "\u7dab\u7a0b\u6c60\u5df2\u95dc\u9589");
    }
}
