// Stand-in for CameraKit 0.13 (com.wonderkiln.camerakit, not served by any registry): a camera is a
// device this stand-in does not have. The view keeps the started state, facing and flash settings
// and shows an empty (black) preview; captureImage, once started, takes the picture that its caller
// put before the lens (picture); with none it takes nothing and its callback is not called.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    /** What is before the lens, as the caller puts it; null: nothing. */
    public static Bitmap picture;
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
        if (mStarted && picture != null) {
            callback.callback(new CameraKitImage(picture.copy(Bitmap.Config.ARGB_8888, false)));
        }
    }
}
