// Stand-in for android.arch.paging.LivePagedListBuilder (Paging 1.x, runtime), which no Maven
// registry serves. Builds a LiveData of PagedList: when first observed, and again each time the
// current DataSource is invalidated, it asks the Factory for a new source on the fetch executor,
// starts its first load and posts the new list.
package android.arch.paging;

import android.arch.lifecycle.LiveData;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LivePagedListBuilder<Key, Value> {

    private static ExecutorService sDefaultFetchExecutor;

    private final DataSource.Factory<Key, Value> mDataSourceFactory;
    private final PagedList.Config mConfig;
    private Executor mFetchExecutor;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        mDataSourceFactory = dataSourceFactory;
        mConfig = config;
    }

    public LivePagedListBuilder<Key, Value> setFetchExecutor(Executor fetchExecutor) {
        mFetchExecutor = fetchExecutor;
        return this;
    }

    private static synchronized Executor defaultFetchExecutor() {
        if (sDefaultFetchExecutor == null) {
            sDefaultFetchExecutor = Executors.newFixedThreadPool(2);
        }
        return sDefaultFetchExecutor;
    }

    public LiveData<PagedList<Value>> build() {
        final Executor fetchExecutor = mFetchExecutor != null ? mFetchExecutor : defaultFetchExecutor();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Executor mainExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };
        final DataSource.Factory<Key, Value> factory = mDataSourceFactory;
        final PagedList.Config config = mConfig;

        return new LiveData<PagedList<Value>>() {
            private boolean mStarted;
            private DataSource<Key, Value> mDataSource;

            private final Runnable mCompute = new Runnable() {
                @Override
                public void run() {
                    DataSource<Key, Value> dataSource;
                    synchronized (this) {
                        if (mDataSource != null) {
                            mDataSource.removeInvalidatedCallback(mInvalidated);
                        }
                        dataSource = factory.create();
                        dataSource.addInvalidatedCallback(mInvalidated);
                        mDataSource = dataSource;
                    }
                    PagedList<Value> list = new PagedList<>(dataSource, config, mainExecutor, fetchExecutor);
                    list.dispatchInitialLoad();
                    postValue(list);
                }
            };

            private final DataSource.InvalidatedCallback mInvalidated = new DataSource.InvalidatedCallback() {
                @Override
                public void onInvalidated() {
                    fetchExecutor.execute(mCompute);
                }
            };

            @Override
            protected void onActive() {
                if (!mStarted) {
                    mStarted = true;
                    fetchExecutor.execute(mCompute);
                }
            }
        };
    }
}
