/*
 * Shows one sleep summary card. The constructors inflate a fixed layout into this view and cache
 * its four children, and setupSleepInfo then fills them from a SleepInfo. It shows the total
 * duration as an hour and minute pair and the start of the first detail segment as a date-time,
 * and hands the detail list to DaySleepView for drawing. The two touch overrides keep the default
 * ConstraintLayout behaviour and only log each event and its result under the "touchtrace" tag.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.device.R;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo;

public class SleepCardLayout extends ConstraintLayout {

    DaySleepView daySleepView;
    TextView sleepDurationTv;
    TextView noDataTv;
    TextView sleepTimeTv;

    public SleepCardLayout(Context context) {
        super(context);
        initView(context);
    }

    public SleepCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SleepCardLayout(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true makes this layout the parent of the inflated children, so
     * findViewById on this view finds them. Every constructor calls this method, so the four
     * fields are set before setupSleepInfo can run.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.device_sleep_card_layout, this, true);
        daySleepView = (DaySleepView) findViewById(R.id.daySleepView);
        sleepDurationTv = (TextView) findViewById(R.id.sleepDurationTv);
        sleepTimeTv = (TextView) findViewById(R.id.sleepTimeTv);
        noDataTv = (TextView) findViewById(R.id.noDataTv);
    }

    /**
     * A null SleepInfo leaves every child showing whatever it held before.
     */
    public void setupSleepInfo(SleepInfo sleepInfo) {
        if (sleepInfo != null) {
            // The first item of the pair is printed before 时 and the second before 分.
            Pair<Integer, Integer> pair = TimeUtil.getHHmmByTimeInSecond(sleepInfo.getTotalTime());
            String durationStr = pair.first + "时" + pair.second + "分";
            sleepDurationTv.setText(durationStr);

            // Only a non-empty detail list hides the no-data label. The first element's start time
            // is multiplied by 1000L to turn seconds into the milliseconds getDate takes, and the
            // long literal keeps the product in long arithmetic.
            if (sleepInfo.getDetails() != null && !sleepInfo.getDetails().isEmpty()) {
                noDataTv.setVisibility(GONE);
                String startTimeStr = TimeUtil.getDate(sleepInfo.getDetails().get(0).getStartTime() * 1000L, "yyyy-MM-dd ahh:mm");
                sleepTimeTv.setText(startTimeStr);
                daySleepView.setSleepList(sleepInfo.getDetails());
            } else {
                noDataTv.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        Log.i("touchtrace", "SleepCardLayout onInterceptTouchEvent event = " + MotionEvent.actionToString(ev.getAction()) + ", super.onInterceptTouchEvent(ev) = " + intercept);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean process = super.onTouchEvent(event);
        Log.i("touchtrace", "SleepCardLayout  onTouchEvent event = " + MotionEvent.actionToString(event.getAction()) + ", super.onTouchEvent(ev) = " + process);
        return process;
    }


}
