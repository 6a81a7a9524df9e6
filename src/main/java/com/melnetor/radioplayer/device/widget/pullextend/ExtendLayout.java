package com.melnetor.radioplayer.device.widget.pullextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉展开的头部基类：子类提供内容视图，并在状态变化时收到回调
 */
public abstract class ExtendLayout extends FrameLayout implements IExtendLayout {

    private State mState = State.NONE;
    private boolean move;
    // 松手时是否刷新
    protected boolean refresh;

    public ExtendLayout(Context context) {
        this(context, null);
    }

    public ExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = createLoadingView(context, attrs);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bindView(view);
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    protected abstract void bindView(View createdView);

    // 展示列表的区域高度
    public abstract int getListSize();

    protected abstract void onReset();

    protected abstract void onPullToRefresh();

    protected abstract void onReleaseToRefresh();

    protected abstract void onArrivedListHeight();

    protected abstract void onRefreshing();

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void setState(State state) {
        if (mState == state) {
            return;
        }
        mState = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case startShowList:
                onPullToRefresh();
                break;
            case beyondListHeight:
                onReleaseToRefresh();
                break;
            case arrivedListHeight:
                onArrivedListHeight();
                break;
            default:
                break;
        }
    }

    public boolean isRefresh() {
        return refresh;
    }

    /**
     * 头部收起时是否播放动画
     */
    public void setMove(boolean move) {
        this.move = move;
    }
}
