/*
 * Implements a vertical volume slider: dragging the cursor image moves an inner layout and the
 * ruler up or down, and the offset is turned into a 0–100 volume. The measured height is captured
 * in a posted initSize call, since it is unknown during construction. A volume set before that is
 * stored in mVolume and applied there. isMoving is set from touch-down until release or cancel,
 * and it blocks setVolume in that time. The listener gets progress with end=false on each move and
 * end=true on release.
 */
package com.lorsarex.player.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorsarex.player.R;
import com.lorsarex.player.widget.ruler.RightHeadRuler;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;

public class RulerLayout extends RelativeLayout {

    public final static String TAG = "RulerLayout";
    public final static int MAX_VOLUME = 100;
    public final static int MIN_VOLUME = 0;

    RightHeadRuler rulerView;
    /**
     * Measured height, 0 until initSize runs; the usable travel range is mHeigth - PADING.
     */
    int mHeigth;
    ImageView mCursorIv;
    ViewGroup rulerLayout;
    public final int PADING_TOP = DisplayUtil.dip2px(8);
    public final int PADING = DisplayUtil.dip2px(14);

    OnVolumeProgressChangedListener onVolumeProgressChangedListener;
    /**
     * -1 means no volume has been set yet; initSize only reapplies values within
     * MIN_VOLUME..MAX_VOLUME.
     */
    int mVolume = -1;
    /**
     * Raw Y of the previous touch event, updated after every move so each step is an incremental
     * delta.
     */
    private float mYPos;
    boolean isMoving = false;

    public RulerLayout(Context context) {
        this(context, null);
    }

    public RulerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.pu_ruler_layout, this, true);

        mCursorIv = findViewById(R.id.cursorIv);
        rulerView = findViewById(R.id.rulerView);
        rulerLayout = findViewById(R.id.rulerLayout);

        // Returning true for every action keeps the cursor receiving the MOVE and UP events of the
        // gesture.
        mCursorIv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mYPos = motionEvent.getRawY();
                        isMoving = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float tempY = motionEvent.getRawY() - mYPos;
                        move(tempY);
                        mYPos = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isMoving = false;
                        if (onVolumeProgressChangedListener != null) {
                            float h = mHeigth - PADING;
                            float translationY = rulerLayout.getTranslationY();
                            // Inverse of setVolume: with a track h of 100 px and a translation of
                            // 25, (100 - 25) / 100 * 100 gives 75.
                            int pos = (int) (((h - translationY) / h) * 100);

                            onVolumeProgressChangedListener.onVolumeProgressChanged(pos, true);
                        }
                        break;
                }
                return true;
            }
        });

        // Posted so it runs after layout, when getMeasuredHeight returns the real size.
        post(() -> {
            initSize();
        });
    }

    private void initSize() {

        mHeigth = this.getMeasuredHeight();
        // setVolume 必须在onMeasure之后调用
        int volume = mVolume;
        if (volume <= MAX_VOLUME && volume >= MIN_VOLUME ) {
            setVolume(volume);
        }
    }

    private void move(float tempY) {

        float translationY = rulerLayout.getTranslationY();
        float transTempY = translationY + tempY;

        // Steps that would leave the range are dropped, not clamped. While mHeigth is still 0,
        // every value fails one test, so dragging does nothing.
        if (transTempY < 0 || transTempY > mHeigth - PADING) {
            // 不能滑动到范围外
            return;
        }

        // The cursor sits PADING_TOP above the layout's offset, held at 0 near the top.
        if ((transTempY - PADING_TOP < 0)) {
            mCursorIv.setTranslationY(0);
        } else {
            mCursorIv.setTranslationY(transTempY - PADING_TOP);
        }

        rulerLayout.setTranslationY(transTempY);
        // The ruler gets the negative of the same offset.
        rulerView.setTranslationY(-transTempY);

        if (onVolumeProgressChangedListener != null) {
            float h = mHeigth - PADING;
            float translationY2 = mHeigth - PADING - transTempY;
            // Same mapping as on release, but reported with end=false.
            int pos = (int) ((translationY2 / h) * 100);
            onVolumeProgressChangedListener.onVolumeProgressChanged(pos, false);
        }
    }

    /**
     * Values above the track are clamped to it; negative values are ignored.
     */
    private void setTransY(float tempY) {
        if (tempY < 0) {
            return;
        }
        float h = mHeigth - PADING;
        if (tempY > h) {
            tempY = h;
        }

        float transTempY = tempY;
        // 图标居中
        if (transTempY - PADING_TOP < 0) {
            mCursorIv.setTranslationY(0);
        } else {
            mCursorIv.setTranslationY(transTempY - PADING_TOP);
        }
        rulerLayout.setTranslationY(transTempY);
        rulerView.setTranslationY(-transTempY);
    }

    public void setVolume(final int volume) {

        // External updates are ignored while the user drags, so they do not jump the cursor under
        // the finger.
        if (isMoving) {
            return ;
        }

        mVolume = volume;

        if (mHeigth > 0) {

            // Volume 75 on a 100 px track gives y = 100 * 0.25 = 25, so 100 sits at the top and 0
            // at the bottom.
            float y = (mHeigth - PADING) * ((100-volume)/100f);
            setTransY(y);
        }
    }

    public void setOnVolumeProgressChangedListener(OnVolumeProgressChangedListener onVolumeProgressChangedListener) {
        this.onVolumeProgressChangedListener = onVolumeProgressChangedListener;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public interface OnVolumeProgressChangedListener {
        void onVolumeProgressChanged(int progress, boolean end);
    }
}
