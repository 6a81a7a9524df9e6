// Stand-in for android.arch.paging.DataSource (Paging 1.x, android.arch.paging:common), which no
// Maven registry serves. A small own implementation: a source of pages for one PagedList; once
// invalidated it is dropped and the LivePagedListBuilder asks the Factory for a new one.
package android.arch.paging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DataSource<Key, Value> {

    /** Creates a new DataSource each time the previous one is invalidated. */
    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }

    interface InvalidatedCallback {
        void onInvalidated();
    }

    /** Receives the pages a DataSource delivers, from any thread. */
    interface Receiver<Value> {
        int INIT = 0;
        int AFTER = 1;
        int BEFORE = 2;

        void onResult(int type, List<Value> page, boolean moreBefore, boolean moreAfter);
    }

    private final AtomicBoolean mInvalid = new AtomicBoolean(false);
    private final CopyOnWriteArrayList<InvalidatedCallback> mCallbacks = new CopyOnWriteArrayList<>();

    DataSource() {
    }

    /** Marks this source as no longer valid; its PagedList stops loading and a new one is built. */
    public void invalidate() {
        if (mInvalid.compareAndSet(false, true)) {
            for (InvalidatedCallback callback : mCallbacks) {
                callback.onInvalidated();
            }
        }
    }

    public boolean isInvalid() {
        return mInvalid.get();
    }

    void addInvalidatedCallback(InvalidatedCallback callback) {
        mCallbacks.add(callback);
    }

    void removeInvalidatedCallback(InvalidatedCallback callback) {
        mCallbacks.remove(callback);
    }

    abstract void dispatchLoadInitial(int initialLoadSize, boolean placeholdersEnabled, Receiver<Value> receiver);

    abstract void dispatchLoadAfter(Value lastItem, int pageSize, Receiver<Value> receiver);

    abstract void dispatchLoadBefore(Value firstItem, int pageSize, Receiver<Value> receiver);
}
