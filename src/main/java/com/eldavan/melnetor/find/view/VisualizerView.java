package com.eldavan.melnetor.find.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

//音效柱状图：本地播放时按 FFT 数据画柱高，WiFi 播放时拿不到音频数据，用随机柱高
public class VisualizerView extends View {
    private static final int BAR_COUNT = 4;
    private final float[] mLevels = new float[BAR_COUNT];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void updateVisualizer(byte[] fft) {
        if (fft == null || fft.length < 4) {
            return;
        }
        // fft[2k] 与 fft[2k+1] 是第 k 个频点的实部和虚部，每根柱子取一段频点的平均幅度
        int points = fft.length / 2 - 1;
        int perBar = Math.max(1, points / BAR_COUNT);
        for (int bar = 0; bar < BAR_COUNT; bar++) {
            float sum = 0;
            int count = 0;
            for (int k = 1 + bar * perBar; k <= (bar + 1) * perBar && 2 * k + 1 < fft.length; k++) {
                sum += (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
                count++;
            }
            mLevels[bar] = count == 0 ? 0 : Math.min(1f, sum / count / 128f);
        }
        invalidate();
    }

    public void updateWifiVisualizer() {
        for (int bar = 0; bar < BAR_COUNT; bar++) {
            mLevels[bar] = 0.2f + 0.8f * mRandom.nextFloat();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (BAR_COUNT * 2f - 1);
        for (int bar = 0; bar < BAR_COUNT; bar++) {
            float left = bar * barWidth * 2;
            float top = getHeight() * (1 - mLevels[bar]);
            canvas.drawRect(left, top, left + barWidth, getHeight(), mPaint);
        }
    }
}
