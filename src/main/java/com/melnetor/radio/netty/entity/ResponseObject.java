/*
 * Holds one pending request for ResponseManager: its head, and its MsgData when given. It also
 * keeps the listener, whether replies go to the main thread, the timeout in milliseconds, and the
 * start time used to decide expiry.
 */
package com.melnetor.radio.netty.entity;

import android.os.SystemClock;

import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.netty.listener.ResponseListener;

import main.player.Magic;

public class ResponseObject {
    private MsgData requestData;
    private Magic.MsgHead requestHead;
    private boolean resOnMainThread = false;
    /**
     * The 10000 ms default is overwritten by both constructors.
     */
    private long timeout = 10 * 1000;
    private SocketListener listener;
    /**
     * Taken from elapsedRealtime, which is monotonic, so changes to the wall clock do not shift
     * timeouts.
     */
    private long requestTime;


    public ResponseObject(MsgData requestData,SocketListener listener, long timeout, boolean resOnMainThread) {
        this.requestData = requestData;
        this.requestHead = requestData.getHead();
        this.timeout = timeout;
        this.listener = listener;
        this.resOnMainThread = resOnMainThread;
        requestTime = SystemClock.elapsedRealtime();
    }

    /**
     * requestData stays null on this path, so getRequestData returns null for head-only requests.
     */
    public ResponseObject(Magic.MsgHead requestHead, SocketListener listener, long timeout, boolean resOnMainThread) {
        this.requestHead = requestHead;
        this.timeout = timeout;
        this.listener = listener;
        this.resOnMainThread = resOnMainThread;
        requestTime = SystemClock.elapsedRealtime();
    }

    /**
     * Strictly greater: with timeout 5000 and requestTime 100000, it is false at 105000 and true
     * at 105001. The one-second sweep can report it up to about a second later.
     */
    public boolean isTimeout() {
        return SystemClock.elapsedRealtime() - requestTime > timeout;
    }

    public SocketListener getListener() {
        return listener;
    }

    public Magic.MsgHead getRequestHead() {
        return requestHead;
    }

    public boolean isResOnMainThread() {
        return resOnMainThread;
    }

    public MsgData getRequestData() {
        return requestData;
    }

    public void setRequestData(MsgData requestData) {
        this.requestData = requestData;
    }

    /**
     * Returns the listener cast to ResponseListener when it implements that interface, else null.
     * Callers use null to pick the plain SocketListener path.
     */
    public ResponseListener getResponseListener(){
        if(listener instanceof ResponseListener){
           return (ResponseListener)listener;
        }
        return null;
    }
}
