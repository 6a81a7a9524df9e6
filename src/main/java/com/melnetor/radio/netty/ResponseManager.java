/*
 * Tracks outstanding socket requests by the seq of their head and hands each one's outcome to its
 * listener at most once. Either putResponse overload registers a request and makes sure a
 * one-second Timer sweep is running. A matching success or failure, a timeout found by the sweep,
 * or onConnectClosed then removes the entry and calls back. Every method that touches the map or
 * the timer is synchronized on the singleton, so the reader thread, the Timer thread and callers
 * share one consistent view. initHandler must run before the first failure, timeout or main-thread
 * delivery, because those post to the main-thread Handler.
 */
package com.melnetor.radio.netty;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.SparseArrayCompat;

import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.netty.entity.MsgData;
import com.melnetor.radio.netty.entity.ResponseObject;
import com.melnetor.radio.netty.listener.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import main.player.Magic;

public class ResponseManager {

    /**
     * Pending requests keyed by seq. A second put with the same seq replaces the earlier entry.
     */
    SparseArrayCompat<ResponseObject> responseList = new SparseArrayCompat<>();

    private ResponseManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class-init
     * locking makes that creation thread-safe without synchronizing getInstance.
     */
    private static class SingleInner {
        private static ResponseManager responseManager = new ResponseManager();
    }

    public static ResponseManager getInstance() {
        return SingleInner.responseManager;
    }

    /**
     * Five worker threads run the success callbacks of requests that did not ask for main-thread
     * delivery.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);
    Handler handler;
    /**
     * Precondition for the callback paths. Failures, timeouts and disconnects always post through
     * this Handler, so until it is set they would throw NullPointerException.
     */
    public void initHandler(){
        handler = new Handler(Looper.getMainLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Registers a request known only by its head. Putting it and starting the timer under one lock
     * means the sweep cannot run between the two steps.
     */
    public synchronized void putResponse(Magic.MsgHead head, SocketListener listener, boolean resOnMainThread, long timeout) {
        int seq = head.getSeq();
        ResponseObject responseObject = new ResponseObject(head, listener, timeout, resOnMainThread);
        responseList.put(seq, responseObject);
        startTimeTask();
    }
    /**
     * Same as the head-only overload, but keeps the whole MsgData so the request body stays
     * reachable from the entry.
     */
    public synchronized void putResponse(MsgData msgData, SocketListener listener, boolean resOnMainThread, long timeout) {
        int seq = msgData.getHead().getSeq();
        ResponseObject responseObject = new ResponseObject(msgData, listener, timeout, resOnMainThread);
        responseList.put(seq, responseObject);
        startTimeTask();
    }


    /**
     * Removing the entry before dispatching means a later timeout sweep or disconnect cannot call
     * the same listener again. A reply whose seq is not pending is dropped silently.
     */
    public synchronized void onResponseSuccess(Magic.MsgHead head, byte[] body) {
        int seq = head.getSeq();
        ResponseObject requestObject = responseList.get(seq);
        if (requestObject != null) {
            responseList.remove(seq);
            MagicLog.i("onResponseSuccess \n====>"+"请求头reqHead\n "+ requestObject.getRequestHead() + "====>响应头rspHead \n" + head);
            // A ResponseListener receives the Handler and does its own posting. A plain
            // SocketListener is posted to the main thread here.
            if (requestObject.isResOnMainThread()) {
                ResponseListener responseListener = requestObject.getResponseListener();
                if (responseListener != null) {
                    responseListener.onSuccess(body, handler);
                } else {
                    handler.post(() -> requestObject.getListener().onSuccess(body));
                }
            } else {
                // The callback runs on the pool, off this lock, so a slow listener does not block
                // other responses.
                executorService.execute(() -> {
                    ResponseListener responseListener = requestObject.getResponseListener();
                    if (responseListener != null) {
                        responseListener.onSuccess(body);
                    } else {
                        requestObject.getListener().onSuccess(body);
                    }
                });
            }
        }
    }

    /**
     * Failures always go to the main thread, whatever resOnMainThread says. Only a
     * ResponseListener receives retCode; a plain listener gets just the message.
     */
    public synchronized void onResponseFailed(Magic.MsgHead head, int retCode, String message) {
        int seq = head.getSeq();
        ResponseObject requestObject = responseList.get(seq);
        if (requestObject != null) {
            responseList.remove(seq);
            MagicLog.i("onResponseFailed \n====>请求头reqHead  \n" + requestObject.getRequestHead() + "===>响应头rspHead  \n" + head);
            handler.post(() -> {
                if(requestObject.getResponseListener()!=null){
                    requestObject.getResponseListener().onFailed(retCode, message);
                }else {
                    requestObject.getListener().onFailed(message);
                }
            });
        }
    }

    /**
     * Snapshots and clears every pending entry under the lock, then fails them all with code -9022
     * in one posted runnable. The timer is cancelled, and the next putResponse starts a new one.
     */
    public synchronized void onConnectClosed() {
        cancelTimeTask();
        List<ResponseObject> callbackList = new ArrayList<>();
        for (int i = 0; i < responseList.size(); i++) {
            callbackList.add(responseList.valueAt(i));
        }
        responseList.clear();

        if (callbackList.size() > 0) {
            handler.post(() -> {
                for (int i = 0; i < callbackList.size(); i++) {
                    if(callbackList.get(i).getResponseListener()!=null){
                        callbackList.get(i).getResponseListener().onFailed(-9022,"网络已断开");
                    }else {
                        callbackList.get(i).getListener().onFailed("网络已断开");
                    }
                }
            });
        }
    }

    //移除请求结果
    synchronized void removeTimeOutResponse() {
        // Runs on the Timer thread once a second. With nothing pending it returns at once, but the
        // timer keeps running.
        if (responseList.isEmpty()) {
            return;
        }
        // Expired keys are collected first and removed afterwards, because removing while walking
        // by index would shift later entries and skip some. Expired entries are failed with code
        // -9018.
        List<ResponseObject> callbackList = new ArrayList<>();
        List<Integer> keys = new ArrayList<>();
        for (int i = 0; i < responseList.size(); i++) {
            int seq = responseList.keyAt(i);
            ResponseObject responseObject = responseList.valueAt(i);
            if (responseObject.isTimeout()) {
                keys.add(seq);
                callbackList.add(responseObject);
            }
        }
        for (int i = 0; i < keys.size(); i++) {
            int key = keys.get(i);
            responseList.remove(key);
        }
        if (callbackList.size() > 0) {
            handler.post(() -> {
                for (int i = 0; i < callbackList.size(); i++) {
                    if(callbackList.get(i).getResponseListener()!=null){
                        callbackList.get(i).getResponseListener().onFailed(-9018,"网络超时");
                    }else {
                        callbackList.get(i).getListener().onFailed("网络超时");
                    }
                }
            });
        }
    }

    /**
     * Null whenever no sweep is scheduled.
     */
    Timer timer;

    /**
     * Callers hold the lock, so the null check cannot race. The first sweep runs after 1000 ms,
     * then once every 1000 ms.
     */
    void startTimeTask() {
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    removeTimeOutResponse();
                }
            };
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again. Clearing the field lets startTimeTask
     * build a fresh one.
     */
    void cancelTimeTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
