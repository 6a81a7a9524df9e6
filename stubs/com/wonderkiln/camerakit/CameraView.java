// Stand-in for CameraKit 0.13 (com.wonderkiln.camerakit, not served by any registry): a camera is a
// device this stand-in does not have. The view keeps the started state, facing and flash settings
// and shows an empty (black) preview; captureImage takes no picture, so its callback is not called.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    private boolean mStarted;
    private int mFacing = CameraKit.Constants.FACING_BACK;
    private int mFlash = CameraKit.Constants.FLASH_OFF;
    private int mPermissions;
    private Object mListener;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void setFacing(int facing) {
        mFacing = facing;
    }

    public boolean isFacingFront() {
        return mFacing == CameraKit.Constants.FACING_FRONT;
    }

    public void setFlash(int flash) {
        mFlash = flash;
    }

    public int getFlash() {
        return mFlash;
    }

    public void setPermissions(int permissions) {
        mPermissions = permissions;
    }

    public void bindCameraKitListener(Object listener) {
        mListener = listener;
    }

    public void captureImage(CameraKitEventCallback<CameraKitImage> callback) {
        // No camera: nothing is captured.
    }
}
