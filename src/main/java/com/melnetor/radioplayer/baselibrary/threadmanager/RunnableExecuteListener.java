package com.melnetor.radioplayer.baselibrary.threadmanager;

/**
 * 当线程池中任务开始执行与执行结束时监听
 *
 */
public interface RunnableExecuteListener {
    /**
     * 线程池任务开始执行
     */
    void startExecute();

    /**
     * 线程池任务执行结束
     */
    void endExecute();
}
