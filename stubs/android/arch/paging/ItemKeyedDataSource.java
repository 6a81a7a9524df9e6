// Stand-in for android.arch.paging.ItemKeyedDataSource (Paging 1.x), which no Maven registry
// serves. The next page is loaded with the key of the last item (getKey), the previous one with
// the key of the first item; an empty page ends paging in that direction.
package android.arch.paging;

import java.util.Collections;
import java.util.List;

public abstract class ItemKeyedDataSource<Key, Value> extends DataSource<Key, Value> {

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

    public abstract static class LoadCallback<Value> {
        public abstract void onResult(List<Value> data);
    }

    public abstract static class LoadInitialCallback<Value> extends LoadCallback<Value> {
    }

    public abstract void loadInitial(LoadInitialParams<Key> params, LoadInitialCallback<Value> callback);

    public abstract void loadAfter(LoadParams<Key> params, LoadCallback<Value> callback);

    public abstract void loadBefore(LoadParams<Key> params, LoadCallback<Value> callback);

    public abstract Key getKey(Value item);

    private static <V> List<V> orEmpty(List<V> data) {
        return data != null ? data : Collections.<V>emptyList();
    }

    @Override
    final void dispatchLoadInitial(int initialLoadSize, boolean placeholdersEnabled, final Receiver<Value> receiver) {
        loadInitial(new LoadInitialParams<Key>(initialLoadSize, placeholdersEnabled), new LoadInitialCallback<Value>() {
            @Override
            public void onResult(List<Value> data) {
                List<Value> page = orEmpty(data);
                receiver.onResult(Receiver.INIT, page, !page.isEmpty(), !page.isEmpty());
            }
        });
    }

    @Override
    final void dispatchLoadAfter(Value lastItem, int pageSize, final Receiver<Value> receiver) {
        loadAfter(new LoadParams<Key>(getKey(lastItem), pageSize), new LoadCallback<Value>() {
            @Override
            public void onResult(List<Value> data) {
                List<Value> page = orEmpty(data);
                receiver.onResult(Receiver.AFTER, page, false, !page.isEmpty());
            }
        });
    }

    @Override
    final void dispatchLoadBefore(Value firstItem, int pageSize, final Receiver<Value> receiver) {
        loadBefore(new LoadParams<Key>(getKey(firstItem), pageSize), new LoadCallback<Value>() {
            @Override
            public void onResult(List<Value> data) {
                List<Value> page = orEmpty(data);
                receiver.onResult(Receiver.BEFORE, page, !page.isEmpty(), false);
            }
        });
    }
}
