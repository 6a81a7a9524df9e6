/*
 * Holds one process-wide pool in static state and routes task submission through it.
 * initThreadPool must run first: it sizes the pool from the given processor count and sets the
 * flag that the submit and remove methods check, throwing UnknownError while it is unset. The
 * shutdown methods stop the pool, clear the reference and reset the flag, so calls made afterwards
 * throw again until a later init builds a fresh pool.
 */
package com.melnetor.radioplayer.baselibrary.threadmanager;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private static MelneTorThreadPoolExecutor poolExecutor;

    private static boolean isInit = false;

    /**
     * 初始化线程池:corePoolSize 核心线程数 = 服务器处理器数量+1；最大线程数 = 处理器数量的2倍+1
     */
    public static void initThreadPool(int corePoolSize) {
        // The handler does nothing, so a task refused because the queue is full and all threads
        // are busy is dropped without any error to the caller.
        initThreadPool(corePoolSize, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            }
        });
    }

    /**
     * 对线程池进行初始化,corePoolSize 核心线程数 = 服务器处理器数量+1 ；最大线程数 = 处理器数量的2倍+1
     * 传入拒绝策略handler
     */
    private static void initThreadPool(int systemProcessNum, RejectedExecutionHandler rejectedExecutionHandler) {

        // With systemProcessNum 4, core is 5 and max is 9. The first 5 tasks each start a thread,
        // the next 128 wait in the queue, and then up to 4 extra threads start. A task arriving
        // after that is rejected.
        int corePoolSize = systemProcessNum + 1;
        Log.d("threadPool", "线程池中核心线程的数量：" + corePoolSize);
        int maxPoolSize = systemProcessNum * 2 + 1;
        Log.d("threadPool", "线程池中最大线程数量：" + maxPoolSize);
        int queueCapacity = 128;

        //创建线程池
        poolExecutor = new MelneTorThreadPoolExecutor(
                //核心线程数
                corePoolSize,
                //最大线程数
                maxPoolSize,

                //线程活动保持时间，当超过核心线程数的线程开始计时，如过这些线程空闲时间大于等于这个时间，这些空闲线程将销毁
                //注意：当将allowCoreThreadTimeOut设置为true时，核心线程将会超时销毁
                1L,//线程活动保持时间

                //时间单位
                TimeUnit.SECONDS,

                /*
                 * 任务队列中的队列数量，特别注意：当任务队列数量超过这个值会创建新的线程加入到线程池中，但是执行顺序并不是按照任务队列中的顺序执行
                 *
                 * ArrayBlockingQueue：这是一个由数组实现的有界阻塞队列。此队列按 FIFO（先进先出）.此策略不能保证线程访问队列的公平性。
                 *
                 * */
                new ArrayBlockingQueue<>(queueCapacity),

                //拒绝策略
                rejectedExecutionHandler
        );

        // 成功创建
        isInit = true;
    }

    public static void executeThread(Runnable runnable) {
        if (!isInit) {//如果线程池没有初始化就抛出异常
            throw new UnknownError("ThreadPool is not init");
        }
        if (runnable == null) {//如果传入线程是空抛出异常
            throw new NullPointerException("Runnable is null");
        }
        // Reads the static field once, so the null check and execute act on the same pool even if
        // a shutdown clears the field in between. If the pool is null or shut down, the task is
        // silently skipped.
        MelneTorThreadPoolExecutor executor = poolExecutor;
        if (executor != null && !executor.isShutdown()) {//如果线程池存在并且没有关闭
            executor.execute(runnable);
        }
    }

    private static void executeThread(Runnable runnable, RunnableExecuteListener listener) {
        if (!isInit) {//如果线程池没有初始化就抛出异常
            throw new UnknownError("ThreadPool is not init");
        }
        if (runnable == null) {//如果传入线程是空抛出异常
            throw new NullPointerException("Runnable is null");
        }
        if (poolExecutor != null && !poolExecutor.isShutdown()) {//如果线程池存在并且没有关闭
            // The listener stays registered after this task and is told about every later task
            // until it is removed.
            poolExecutor.setRunnableExecuteListener(listener);
            poolExecutor.execute(runnable);
        }
    }

    private static void removeRunnableExecuteListener(RunnableExecuteListener listener) {
        if (!isInit) {//如果线程池没有初始化就抛出异常
            throw new UnknownError("ThreadPool is not init");
        }
        if (poolExecutor != null && !poolExecutor.isShutdown()) {//如果线程池存在并且没有关闭
            poolExecutor.removeRunnableExecuteListener(listener);
        }
    }

    private static boolean removeThread(Runnable runnable) {
        boolean isRemoved = false;
        if (!isInit) {//如果线程池没有初始化就抛出异常
            throw new UnknownError("ThreadPool is not init");
        }
        if (runnable == null) {//如果传入线程是空抛出异常
            throw new NullPointerException("Runnable is null");
        }
        if (poolExecutor != null && !poolExecutor.isShutdown()) {//如果线程池存在并且没有关闭
            // remove succeeds only for a task still waiting in the queue; one already running or
            // finished gives false.
            isRemoved = poolExecutor.remove(runnable);
        }
        return isRemoved;
    }

    /**
     * 关闭线程池:等待当前任务全部执行完毕（所包含的存活线程），不再接受新的任务，但并不是立马关闭
     */
    public static void shutDownPool() {
        if (poolExecutor != null && !poolExecutor.isShutdown()) {//如果线程池存在并且没有关闭
            // Queued tasks still run, but because the flag is reset at once, later submits throw
            // even while those old tasks are still executing.
            poolExecutor.shutdown();
            poolExecutor = null;
            isInit = false;
        }
    }

    /**
     * 立即停止线程池:终止当前线程池的所有任务、退出所有存活线程
     */
    public static void shutDownPoolNow() {
        if (poolExecutor != null && !poolExecutor.isShutdown()) {//如果线程池存在并且没有关闭
            // Interrupts running workers and drops queued tasks; the list of unrun tasks that
            // shutdownNow returns is not kept.
            poolExecutor.shutdownNow();
            poolExecutor = null;
            isInit = false;
        }
    }
}
