/*
 * Holds requests made before the connection was authenticated, keyed by sequence number.
 * `requestCacheData` takes and clears them under one lock, then re-wraps and resends each one on a
 * new thread. `cleanCache` discards them when the link closes.
 */
package com.melnetor.radio.netty;

import android.support.v4.util.SparseArrayCompat;

import com.melnetor.radio.netty.entity.MsgData;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RequestCacheHelper {

    /**
     * Set to null by `cleanCache`; `putRequestCache` recreates it when needed.
     */
    SparseArrayCompat<MsgData> requestList = new SparseArrayCompat<>();

    private static class SingleInner{
        private static RequestCacheHelper requestCacheHelper = new RequestCacheHelper();
    }

    private RequestCacheHelper() {
    }

    public static RequestCacheHelper getInstance() {
        return SingleInner.requestCacheHelper;
    }

    public synchronized void putRequestCache(MsgData data) {
        if (data == null) return;
        if (requestList == null) {
            requestList = new SparseArrayCompat<>();
        }
        int seq = data.getHead().getSeq();
        requestList.put(seq, data);
    }

    /**
     * Copies and clears under the same lock, so a request can't be added between the copy and the
     * clear and then lost.
     */
    private synchronized List<MsgData> getAllCacheRequests() {
        List<MsgData> list = new ArrayList<>();
        if (requestList != null) {
            for (int i = 0; i< requestList.size(); i++) {
                list.add(requestList.valueAt(i));
            }
        }
        cleanCache();
        return list;
    }

    public synchronized void cleanCache() {
        if (requestList != null) {
            requestList.clear();
            requestList = null;
        }
    }

    public void requestCacheData() {
        List<MsgData> list = getAllCacheRequests();
        if (list.isEmpty()) return;
        // Runs on a new thread; errors go to an empty consumer, and entries without a request body
        // are skipped.
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            MsgData newMsgData;
            for (int i = 0; i< list.size(); i++) {
                MsgData data = list.get(i);
                if (data.getReqBody() != null) {
                    newMsgData = OhPlayNetUtil.coverNewMsgData(data);
                    OhPlayNetClient.getInstance().sendMsg(newMsgData);
                }
            }

        }).subscribeOn(Schedulers.newThread())
                .subscribe(o -> {}, e->{});
    }
}
