// Stand-in for android.arch.paging.PageKeyedDataSource (Paging 1.x), which no Maven registry
// serves. Pages are loaded by keys that each result hands back: onResult(list, previousKey,
// nextKey) for the first page, onResult(list, adjacentKey) for later ones; a null key ends paging
// in that direction.
package android.arch.paging;

import java.util.Collections;
import java.util.List;

public abstract class PageKeyedDataSource<Key, Value> extends DataSource<Key, Value> {

    private final Object mKeyLock = new Object();
    private Key mPreviousKey;
    private Key mNextKey;

    public static class LoadInitialParams<Key> {
        public final int requestedLoadSize;
        public final boolean placeholdersEnabled;

        public LoadInitialParams(int requestedLoadSize, boolean placeholdersEnabled) {
            this.requestedLoadSize = requestedLoadSize;
            this.placeholdersEnabled = placeholdersEnabled;
        }
    }

    public static class LoadParams<Key> {
        public final Key key;
        public final int requestedLoadSize;

        public LoadParams(Key key, int requestedLoadSize) {
            this.key = key;
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    public abstract static class LoadInitialCallback<Key, Value> {
        public abstract void onResult(List<Value> data, Key previousPageKey, Key nextPageKey);
    }

    public abstract static class LoadCallback<Key, Value> {
        public abstract void onResult(List<Value> data, Key adjacentPageKey);
    }

    public abstract void loadInitial(LoadInitialParams<Key> params, LoadInitialCallback<Key, Value> callback);

    public abstract void loadBefore(LoadParams<Key> params, LoadCallback<Key, Value> callback);

    public abstract void loadAfter(LoadParams<Key> params, LoadCallback<Key, Value> callback);

    private static <V> List<V> orEmpty(List<V> data) {
        return data != null ? data : Collections.<V>emptyList();
    }

    @Override
    final void dispatchLoadInitial(int initialLoadSize, boolean placeholdersEnabled, final Receiver<Value> receiver) {
        loadInitial(new LoadInitialParams<Key>(initialLoadSize, placeholdersEnabled), new LoadInitialCallback<Key, Value>() {
            @Override
            public void onResult(List<Value> data, Key previousPageKey, Key nextPageKey) {
                synchronized (mKeyLock) {
                    mPreviousKey = previousPageKey;
                    mNextKey = nextPageKey;
                }
                receiver.onResult(Receiver.INIT, orEmpty(data), previousPageKey != null, nextPageKey != null);
            }
        });
    }

    @Override
    final void dispatchLoadAfter(Value lastItem, int pageSize, final Receiver<Value> receiver) {
        Key key;
        synchronized (mKeyLock) {
            key = mNextKey;
        }
        if (key == null) {
            receiver.onResult(Receiver.AFTER, Collections.<Value>emptyList(), false, false);
            return;
        }
        loadAfter(new LoadParams<Key>(key, pageSize), new LoadCallback<Key, Value>() {
            @Override
            public void onResult(List<Value> data, Key adjacentPageKey) {
                synchronized (mKeyLock) {
                    mNextKey = adjacentPageKey;
                }
                receiver.onResult(Receiver.AFTER, orEmpty(data), false, adjacentPageKey != null);
            }
        });
    }

    @Override
    final void dispatchLoadBefore(Value firstItem, int pageSize, final Receiver<Value> receiver) {
        Key key;
        synchronized (mKeyLock) {
            key = mPreviousKey;
        }
        if (key == null) {
            receiver.onResult(Receiver.BEFORE, Collections.<Value>emptyList(), false, false);
            return;
        }
        loadBefore(new LoadParams<Key>(key, pageSize), new LoadCallback<Key, Value>() {
            @Override
            public void onResult(List<Value> data, Key adjacentPageKey) {
                synchronized (mKeyLock) {
                    mPreviousKey = adjacentPageKey;
                }
                receiver.onResult(Receiver.BEFORE, orEmpty(data), adjacentPageKey != null, false);
            }
        });
    }
}
