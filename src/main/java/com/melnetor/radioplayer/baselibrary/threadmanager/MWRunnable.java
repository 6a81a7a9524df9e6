package com.melnetor.radioplayer.baselibrary.threadmanager;

/**
 * 带数据的 Runnable：post 前用 setData 放入这次要处理的数据，run 中用 getData 取出
 */
public abstract class MWRunnable<T> implements Runnable {

    private T data;

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
