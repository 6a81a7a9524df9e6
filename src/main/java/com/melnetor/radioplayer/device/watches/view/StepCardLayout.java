/*
 * Shows a step card with the step count, the time of the reading, distance, calories, minutes and
 * a goal label. The constructors inflate the layout and cache the text views. setupStep fills them
 * from a StepEntity, or with zeros and the current time when none is given, and setupGoalStep sets
 * the goal text separately. The touch overrides return the default ConstraintLayout results and
 * only log them.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.database.device.StepEntity;
import com.melnetor.radioplayer.device.R;

public class StepCardLayout extends ConstraintLayout {

    TextView stepTv;

    TextView stepTimeTv;


    TextView kmTv;

    TextView calorieTv;

    TextView minTv;

    TextView targetStepTv;
    TextView distanceUnitsTv;

    /**
     * 拦截此次事件
     */
    boolean isConsumeTouch = true;

    float touchSlop;

    float downX, downY;

    public StepCardLayout(Context context) {
        super(context);
        initView(context);
    }

    public StepCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StepCardLayout(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        LayoutInflater.from(context).inflate(R.layout.device_step_card_layout, this, true);
        // In this layout the step count text is found under id heartRateTv, the reading time under
        // sleepTimeTv and the distance unit label under skt1.
        stepTv = (TextView) findViewById(R.id.heartRateTv);
        stepTimeTv = (TextView) findViewById(R.id.sleepTimeTv);
        targetStepTv = (TextView) findViewById(R.id.targetStepTv);
        kmTv = (TextView) findViewById(R.id.kmTv);
        calorieTv = (TextView) findViewById(R.id.calorieTv);
        minTv = (TextView) findViewById(R.id.minTv);
        distanceUnitsTv = (TextView) findViewById(R.id.skt1);
    }


    public void setupStep(StepEntity step) {
        // With no entity every figure reads 0 and the time shows the current clock, while
        // distanceUnitsTv keeps its previous text.
        if (step == null) {
            stepTv.setText("0");
            stepTimeTv.setText(TimeUtil.getDate(System.currentTimeMillis(), "yyyy-MM-dd ahh:mm:ss"));
            kmTv.setText("0");
            calorieTv.setText("0");
            minTv.setText("0");
        } else {
            stepTv.setText(String.valueOf(step.getStep()));
            // getTimeInSecond is scaled by 1000L to the milliseconds getDate takes.
            stepTimeTv.setText(TimeUtil.getDate(step.getTimeInSecond() * 1000L, "yyyy-MM-dd ahh:mm:ss"));
            // Distances of 1000 or more are divided by 1000 and shown with one decimal under 公里,
            // so 1500 becomes 1.5. Smaller values are shown whole under 米, so 850 stays 850.
            if (step.getWay() >= 1000) {
                distanceUnitsTv.setText("公里");
                String distance = String.format("%.1f", step.getWay() / 1000f);
                kmTv.setText(distance);
            } else {
                distanceUnitsTv.setText("米");
                kmTv.setText(String.valueOf(step.getWay()));
            }
            // The duration is divided by 60 and shown with one decimal, so 90 becomes 1.5.
            String duration = String.format("%.1f", step.getDuration() / 60f);
            minTv.setText(duration);
            calorieTv.setText(String.valueOf(step.getCalories()));
        }
    }

    /**
     * Sets only the goal text, so it does not depend on setupStep and the two can be called in
     * either order.
     */
    public void setupGoalStep(int goalStepCount) {
        targetStepTv.setText("目标步数" + goalStepCount + "步");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        Log.i("touchtrace", "StepCardLayout onInterceptTouchEvent event = " + MotionEvent.actionToString(ev.getAction()) + ", super.onInterceptTouchEvent(ev) = " + intercept);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean process = super.onTouchEvent(event);
        Log.i("touchtrace", "StepCardLayout  onTouchEvent event = " + MotionEvent.actionToString(event.getAction()) + ", super.onTouchEvent(ev) = " + process);
        return process;
    }


}
