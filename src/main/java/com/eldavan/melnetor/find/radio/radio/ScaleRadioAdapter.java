package com.eldavan.melnetor.find.radio.radio;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


/**
 * The tuning scale under the top radio carousel: one 45dp step per station, a long tick at each
 * step and short ticks between, so moving the strip by 45dp moves the dial by one station.
 */
public class ScaleRadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int STEPS = 200;
    private final Context mContext;

    public ScaleRadioAdapter(Context context) {
        mContext = context;
    }

    protected int tickColor() {
        return Color.parseColor("#66FFFFFF");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float dp = mContext.getResources().getDisplayMetrics().density;
        FrameLayout step = new FrameLayout(mContext);
        step.setLayoutParams(new RecyclerView.LayoutParams((int) (45 * dp), ViewGroup.LayoutParams.MATCH_PARENT));
        int tickWidth = Math.max(1, (int) dp);
        for (int i = 0; i < 5; i++) {
            View tick = new View(mContext);
            tick.setBackgroundColor(tickColor());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tickWidth,
                    i == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (6 * dp), Gravity.BOTTOM);
            lp.leftMargin = (int) (9 * i * dp);
            step.addView(tick, lp);
        }
        return new RecyclerView.ViewHolder(step) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return STEPS;
    }
}
