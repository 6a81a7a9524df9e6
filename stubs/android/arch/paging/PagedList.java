// Stand-in for android.arch.paging.PagedList (Paging 1.x), which no Maven registry serves.
// A small own implementation: a list that grows page by page from its DataSource. Items are
// loaded when the adapter reads near either end (loadAround), pages run on the fetch executor
// and are added on the main thread, where the listening adapter is told what was inserted.
// Placeholders are not drawn: the list only holds loaded items.
package android.arch.paging;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class PagedList<T> extends AbstractList<T> {

    /** Paging settings: page size, size of the first load, how near an end the next load starts. */
    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        public final boolean enablePlaceholders;
        public final int initialLoadSizeHint;

        Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static final class Builder {
            private int mPageSize = -1;
            private int mPrefetchDistance = -1;
            private int mInitialLoadSizeHint = -1;
            private boolean mEnablePlaceholders = true;

            public Builder setPageSize(int pageSize) {
                if (pageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                mPageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                mPrefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                mEnablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                mInitialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            /** Unset values follow the page size: prefetch one page, load three pages first. */
            public Config build() {
                if (mPageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                int prefetch = mPrefetchDistance < 0 ? mPageSize : mPrefetchDistance;
                int initial = mInitialLoadSizeHint < 0 ? mPageSize * 3 : mInitialLoadSizeHint;
                return new Config(mPageSize, prefetch, mEnablePlaceholders, initial);
            }
        }
    }

    /** Told on the main thread which rows were added. */
    abstract static class Callback {
        abstract void onInserted(int position, int count);
    }

    private final DataSource<?, T> mDataSource;
    private final Config mConfig;
    private final Executor mMainExecutor;
    private final Executor mFetchExecutor;
    private final ArrayList<T> mItems = new ArrayList<>();
    private final ArrayList<WeakReference<Callback>> mCallbacks = new ArrayList<>();

    private boolean mInitialized;
    private boolean mMoreBefore;
    private boolean mMoreAfter;
    private boolean mLoadingBefore;
    private boolean mLoadingAfter;
    /** Last position read through loadAround, or -1 before the first read. */
    private int mLastLoad = -1;

    private final DataSource.Receiver<T> mReceiver = new DataSource.Receiver<T>() {
        @Override
        public void onResult(final int type, final List<T> page, final boolean moreBefore, final boolean moreAfter) {
            final List<T> copy = new ArrayList<>(page);
            mMainExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    onPage(type, copy, moreBefore, moreAfter);
                }
            });
        }
    };

    PagedList(DataSource<?, T> dataSource, Config config, Executor mainExecutor, Executor fetchExecutor) {
        mDataSource = dataSource;
        mConfig = config;
        mMainExecutor = mainExecutor;
        mFetchExecutor = fetchExecutor;
    }

    /** Asks the source for the first page; called on the fetch thread. */
    void dispatchInitialLoad() {
        mDataSource.dispatchLoadInitial(mConfig.initialLoadSizeHint, mConfig.enablePlaceholders, mReceiver);
    }

    private void onPage(int type, List<T> page, boolean moreBefore, boolean moreAfter) {
        if (mDataSource.isInvalid()) {
            // A stale source: its list has been replaced, nothing more is added.
            return;
        }
        if (type == DataSource.Receiver.INIT) {
            if (mInitialized) {
                return;
            }
            mInitialized = true;
            mMoreBefore = moreBefore;
            mMoreAfter = moreAfter;
            mItems.addAll(page);
            notifyInserted(0, page.size());
        } else if (type == DataSource.Receiver.AFTER) {
            mLoadingAfter = false;
            mMoreAfter = moreAfter && !page.isEmpty();
            int position = mItems.size();
            mItems.addAll(page);
            notifyInserted(position, page.size());
        } else {
            mLoadingBefore = false;
            mMoreBefore = moreBefore && !page.isEmpty();
            mItems.addAll(0, page);
            if (mLastLoad >= 0) {
                mLastLoad += page.size();
            }
            notifyInserted(0, page.size());
        }
        scheduleLoads();
    }

    private void notifyInserted(int position, int count) {
        if (count == 0) {
            return;
        }
        for (WeakReference<Callback> ref : new ArrayList<>(mCallbacks)) {
            Callback callback = ref.get();
            if (callback != null) {
                callback.onInserted(position, count);
            }
        }
    }

    private void scheduleLoads() {
        if (!mInitialized || mLastLoad < 0 || mDataSource.isInvalid()) {
            return;
        }
        int size = mItems.size();
        if (size == 0) {
            return;
        }
        final int pageSize = mConfig.pageSize;
        if (mMoreAfter && !mLoadingAfter && mLastLoad >= size - 1 - mConfig.prefetchDistance) {
            mLoadingAfter = true;
            final T last = mItems.get(size - 1);
            mFetchExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mDataSource.dispatchLoadAfter(last, pageSize, mReceiver);
                }
            });
        }
        if (mMoreBefore && !mLoadingBefore && mLastLoad <= mConfig.prefetchDistance) {
            mLoadingBefore = true;
            final T first = mItems.get(0);
            mFetchExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mDataSource.dispatchLoadBefore(first, pageSize, mReceiver);
                }
            });
        }
    }

    /** Records that the row at index is being shown; loads the next page when it is near an end. */
    public void loadAround(int index) {
        mLastLoad = index;
        scheduleLoads();
    }

    @Override
    public T get(int index) {
        return mItems.get(index);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    public Config getConfig() {
        return mConfig;
    }

    public DataSource<?, T> getDataSource() {
        return mDataSource;
    }

    /** A copy of the rows loaded so far, unchanged by later pages. */
    public List<T> snapshot() {
        return new ArrayList<>(mItems);
    }

    void addCallback(Callback callback) {
        mCallbacks.add(new WeakReference<>(callback));
    }

    void removeCallback(Callback callback) {
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            Callback current = mCallbacks.get(i).get();
            if (current == null || current == callback) {
                mCallbacks.remove(i);
            }
        }
    }
}
