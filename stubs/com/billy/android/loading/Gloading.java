// Stand-in for Gloading (com.billy.android.loading, not served by any registry): wraps a view or an
// activity's content in a FrameLayout and swaps the status view that the default Adapter builds.
package com.billy.android.loading;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Gloading {
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    public static final int STATUS_EMPTY_DATA = 4;

    private static volatile Gloading mDefault;
    private static boolean DEBUG = false;
    private Adapter mAdapter;

    /** Builds (or reuses convertView as) the view shown for a status. */
    public interface Adapter {
        View getView(Holder holder, View convertView, int status);
    }

    public static void debug(boolean debug) {
        DEBUG = debug;
    }

    public static Gloading getDefault() {
        if (mDefault == null) {
            synchronized (Gloading.class) {
                if (mDefault == null) {
                    mDefault = new Gloading();
                }
            }
        }
        return mDefault;
    }

    public static void initDefault(Adapter adapter) {
        getDefault().mAdapter = adapter;
    }

    /** Wraps the content view of the activity (android.R.id.content). */
    public Holder wrap(Activity activity) {
        FrameLayout wrapper = new FrameLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The activity's own layout stays in place; status views are laid over it.
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(wrapper);
        return new Holder(mAdapter, activity, wrapper, null);
    }

    /** Replaces view in its parent by a FrameLayout that holds the view and the status views. */
    public Holder wrap(View view) {
        FrameLayout wrapper = new FrameLayout(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            wrapper.setLayoutParams(lp);
        }
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            parent.addView(wrapper, index);
        }
        wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(mAdapter, view.getContext(), wrapper, view);
    }

    public static class Holder {
        private final Adapter mAdapter;
        private final Context mContext;
        private final FrameLayout mWrapper;
        private final View mContent;
        private Runnable mRetryTask;
        private Object mData;
        private View mCurStatusView;
        private int curState;
        private final SparseArray<View> mStatusViews = new SparseArray<>(4);

        private Holder(Adapter adapter, Context context, FrameLayout wrapper, View content) {
            this.mAdapter = adapter;
            this.mContext = context;
            this.mWrapper = wrapper;
            this.mContent = content;
        }

        public Holder withRetry(Runnable task) {
            mRetryTask = task;
            return this;
        }

        public Holder withData(Object data) {
            mData = data;
            return this;
        }

        public void showLoading() {
            showLoadingStatus(STATUS_LOADING);
        }

        public void showLoadSuccess() {
            showLoadingStatus(STATUS_LOAD_SUCCESS);
        }

        public void showLoadFailed() {
            showLoadingStatus(STATUS_LOAD_FAILED);
        }

        public void showEmpty() {
            showLoadingStatus(STATUS_EMPTY_DATA);
        }

        private void showLoadingStatus(int status) {
            if (curState == status) {
                return;
            }
            curState = status;
            if (mAdapter == null) {
                if (DEBUG) Log.e("Gloading", "no Adapter: call Gloading.initDefault first");
                return;
            }
            View convertView = mStatusViews.get(status);
            View view = mAdapter.getView(this, convertView, status);
            if (view == null) {
                return;
            }
            if (view != convertView || mWrapper.indexOfChild(view) < 0) {
                if (convertView != null) {
                    mWrapper.removeView(convertView);
                }
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                mWrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mStatusViews.put(status, view);
            if (mCurStatusView != null && mCurStatusView != view) {
                mCurStatusView.setVisibility(View.GONE);
            }
            // A successful load shows the wrapped content instead of a status view.
            view.setVisibility(status == STATUS_LOAD_SUCCESS ? View.GONE : View.VISIBLE);
            view.bringToFront();
            mCurStatusView = view;
            if (mContent != null) {
                // The wrapped content is only visible behind a successful load.
                mContent.setVisibility(status == STATUS_LOAD_SUCCESS ? View.VISIBLE : View.INVISIBLE);
            }
        }

        public Context getContext() {
            return mContext;
        }

        public Runnable getRetryTask() {
            return mRetryTask;
        }

        public Object getData() {
            return mData;
        }
    }
}
