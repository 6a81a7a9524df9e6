/*
 * Maps animation progress t to a bouncing curve by scaling t and evaluating one of four shifted,
 * offset parabolas.
 */
package com.lorsarex.module.speech.widget;

import android.view.animation.BounceInterpolator;

public class MyBounceInterpolator extends BounceInterpolator {

    @Override
    public float getInterpolation(float t) {
        // Example: t=1 gives f=1.1226, the last segment, 8*0.0791²+0.95 ≈ 1.0.
        float f = t * 1.1226F;
        if (f < 0.3535F) return bounce(f);
        else if (f < 0.7408F) return bounce(f -0.54719F) + 0.7F;
        else if (f < 0.9644F) return bounce(f - 0.8526F) + 0.9F;
        else return bounce(f - 1.0435F) + 0.95F;
    }

    // 缓冲函数
    private static float bounce(float t) {
        return t * t * 8.0F;
    }
}
