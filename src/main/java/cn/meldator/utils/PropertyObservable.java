/*
 * Keeps a process-wide registry of callbacks keyed by event ID and delivers events to them on the
 * Android main thread. fireEvent copies the callbacks for one ID while holding the instance lock,
 * then posts one Runnable per callback to a main-looper Handler. As a result, updateView runs
 * later on the main thread and never on the firing thread.
 */
package cn.meldator.utils;

import android.os.Handler;
import android.os.Looper;

import cn.meldator.bean.CmdBean;
import cn.meldator.callback.EventCallback;
import cn.meldator.constant.EventID;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 事件监听(观察者模式)
 * 按事件ID注册回调, 触发事件时在主线程通知所有回调
 */
public class PropertyObservable {

    private static PropertyObservable instance;
    private MultiHashMap<EventID, EventCallback> map = new MultiHashMap<EventID, EventCallback>();
    /**
     * Created lazily by the first fireEvent and shared by all later deliveries; because it is
     * bound to the main looper, it can post from any calling thread.
     */
    public static Handler mHandler;

    private PropertyObservable() {

    }

    public synchronized static PropertyObservable getInstance() {
        if (instance == null) {
            instance = new PropertyObservable();
        }
        return instance;
    }

    public int size() {
        return map.size();
    }

    public synchronized void addListener(EventCallback callback, EventID... status) {
        if (callback == null || status == null) {
            return;
        }
        // Each ID in the varargs gets its own put, so a single call can subscribe one callback to
        // several events.
        for (EventID id : status) {
            map.put(id, callback);
        }
    }

    public synchronized void removeListener(EventCallback callback) {
        if (callback == null) {
            return;
        }
        map.removeValue(callback);
    }

    public void fireEvent(EventID id, CmdBean cmdInfo, Collection<? extends CmdBean> list, Object... args) {
        EventCallback observers[];

        // The callbacks are copied inside the lock, so listeners added or removed during delivery
        // do not change this round, and the lock is not held while posting.
        synchronized (this) {
            ArrayList<EventCallback> al = map.get(id);
            if (al == null) {
                return;
            }
            int length = al.size();
            observers = new EventCallback[length];
            al.toArray(observers);
        }

        // fireEvent returns before any callback runs, and the id, cmdInfo, list and args
        // references are passed on as they are, so a caller's later changes to those objects are
        // seen by updateView.
        for (EventCallback observer : observers) {
            if (observer != null) {
                try {
                    if (mHandler == null) {
                        mHandler = new Handler(Looper.getMainLooper());
                    }
                    final EventID idd = id;
                    final CmdBean cmdInfoo = cmdInfo;
                    final Collection<? extends CmdBean> listt = list;
                    final Object[] argss = args;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.updateView(idd, cmdInfoo, listt, argss);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
