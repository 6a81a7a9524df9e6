package com.melnetor.radioplayer.baselibrary.widget.ball;

import android.graphics.Bitmap;

/**
 * The picture of one ball in {@link ChannelInitBallsCollisionView}, its radius and its checked
 * state.
 */
public class ChannelInitBallBitmap {

    private Bitmap bitmap;

    private float radius;

    private boolean canChose;

    private boolean check;

    public ChannelInitBallBitmap(Bitmap bitmap, float radius, boolean canChose) {
        this.bitmap = bitmap;
        this.radius = radius;
        this.canChose = canChose;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getRadius() {
        return radius;
    }

    public boolean isCanChose() {
        return canChose;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
