// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): an ImageView
// that shows the SVGADrawable it is given; startAnimation plays nothing but reports a played-out
// animation to the callback (last step, then finished) on the next main-thread turn.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback mCallback;
    private boolean mAnimating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        mAnimating = true;
        post(() -> {
            if (!mAnimating) {
                return;
            }
            mAnimating = false;
            if (mCallback != null) {
                mCallback.onStep(0, 1.0);
                mCallback.onFinished();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimating = false;
        super.onDetachedFromWindow();
    }
}
