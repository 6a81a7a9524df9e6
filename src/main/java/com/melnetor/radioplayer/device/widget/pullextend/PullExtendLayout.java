package com.melnetor.radioplayer.device.widget.pullextend;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 下拉展开布局：第一个ExtendLayout子视图是头部，收起时滚出顶部，下拉或调用openExtentHead展开到列表高度
 */
public class PullExtendLayout extends LinearLayout implements IPullToExtend {

    private ExtendLayout mHeaderLayout;
    private boolean pullRefreshEnabled = true;
    private boolean autoOpen;
    private View interceptTouchView;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean isBeingDragged;

    public PullExtendLayout(Context context) {
        this(context, null);
    }

    public PullExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ExtendLayout) {
                mHeaderLayout = (ExtendLayout) getChildAt(i);
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && mHeaderLayout != null && !isOpen()) {
            scrollTo(0, closedScrollY());
        }
    }

    @Override
    public ExtendLayout getHeaderExtendLayout() {
        return mHeaderLayout;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled && mHeaderLayout != null;
    }

    @Override
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    /**
     * 从该视图区域开始的触摸交给子视图处理，不作为下拉
     */
    public void setInterceptTouchView(View view) {
        this.interceptTouchView = view;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    public void openExtentHead(boolean isAuto) {
        if (mHeaderLayout == null) {
            return;
        }
        autoOpen = isAuto;
        smoothScrollTo(openScrollY());
        mHeaderLayout.setState(IExtendLayout.State.arrivedListHeight);
    }

    public void closeExtendHead() {
        if (mHeaderLayout == null) {
            return;
        }
        autoOpen = false;
        smoothScrollTo(closedScrollY());
        mHeaderLayout.setState(IExtendLayout.State.RESET);
    }

    /**
     * 刷新结束后回到列表展开位置
     */
    public void resetHeaderLayout() {
        if (mHeaderLayout == null) {
            return;
        }
        mHeaderLayout.refresh = false;
        mHeaderLayout.onPull(0);
        smoothScrollTo(openScrollY());
    }

    private int closedScrollY() {
        return mHeaderLayout.getHeight();
    }

    private int openScrollY() {
        return Math.max(0, mHeaderLayout.getHeight() - mHeaderLayout.getListSize());
    }

    private boolean isOpen() {
        return mHeaderLayout != null && mHeaderLayout.getState() != IExtendLayout.State.NONE
                && mHeaderLayout.getState() != IExtendLayout.State.RESET;
    }

    private void smoothScrollTo(int y) {
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private boolean startsOnInterceptView(MotionEvent ev) {
        if (interceptTouchView == null || interceptTouchView.getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        interceptTouchView.getGlobalVisibleRect(rect);
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullRefreshEnabled()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!isBeingDragged && Math.abs(dy) > mTouchSlop && !startsOnInterceptView(ev)) {
                    // 收起时只响应下拉，展开时上下都可拖动
                    isBeingDragged = dy > 0 || isOpen();
                    mLastY = ev.getY();
                }
                break;
            default:
                isBeingDragged = false;
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPullRefreshEnabled()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = ev.getY() - mLastY;
                mLastY = ev.getY();
                // 超过列表高度后阻尼减半
                int scrollY = getScrollY() - (int) (getScrollY() < openScrollY() ? delta / 2 : delta);
                scrollTo(0, Math.min(closedScrollY(), scrollY));
                int pulled = closedScrollY() - getScrollY();
                if (pulled >= mHeaderLayout.getListSize()) {
                    mHeaderLayout.setState(pulled > mHeaderLayout.getListSize()
                            ? IExtendLayout.State.beyondListHeight : IExtendLayout.State.arrivedListHeight);
                } else if (pulled > 0) {
                    mHeaderLayout.setState(IExtendLayout.State.startShowList);
                }
                mHeaderLayout.onPull(-pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                int pulledUp = closedScrollY() - getScrollY();
                if (mHeaderLayout.isRefresh()) {
                    mHeaderLayout.onRefreshing();
                    mHeaderLayout.setState(IExtendLayout.State.arrivedListHeight);
                    smoothScrollTo(openScrollY());
                } else if (pulledUp >= mHeaderLayout.getListSize() / 2) {
                    autoOpen = false;
                    smoothScrollTo(openScrollY());
                    mHeaderLayout.setState(IExtendLayout.State.arrivedListHeight);
                } else {
                    closeExtendHead();
                }
                return true;
            default:
                return false;
        }
    }
}
