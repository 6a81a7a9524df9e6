/*
 * A card showing one heart-rate reading: the value as text, its time as a formatted date, and a
 * HeartRateBarLayout whose pointer marks the value. The touch overrides only log each event and
 * return the base class result unchanged.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.device.R;

import main.player.Watches;

public class HeartRateCardLayout extends ConstraintLayout {
    private TextView heartRateTv;
    private TextView heartRateTimeTv;
    HeartRateBarLayout heartRateBar;
    
    public HeartRateCardLayout(Context context) {
        super(context);
        initView(context);
    }
    
    public HeartRateCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public HeartRateCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.device_heart_rate_card_layout, this, true);
        heartRateTv = findViewById(R.id.heartRateTv);
        heartRateTimeTv = findViewById(R.id.sleepTimeTv);
        heartRateBar = findViewById(R.id.heartRateBar);
    }
    
    public void setupHeartRate(Watches.user_heart_rate_info heartRate) {
        heartRateTv.setText(String.valueOf(heartRate.getHeartRate()));
        // The reading's time is multiplied by 1000 as a long, giving milliseconds without int
        // overflow before formatting.
        String time = TimeUtil.getDate(heartRate.getTime() * 1000L, "yyyy-MM-dd ahh:mm:ss");
        heartRateTimeTv.setText(time);
        // setRate posts its positioning, so the pointer moves only after the bar has been laid
        // out.
        heartRateBar.setRate(heartRate.getHeartRate());
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The result is passed through unchanged, so interception keeps ConstraintLayout's default
        // behaviour and the log only records it.
        final boolean result = super.onInterceptTouchEvent(ev);
        Log.i("devuser", "HeartRateCardLayout onInterceptTouchEvent event = " + MotionEvent.actionToString(ev.getAction()) + ", super.onInterceptTouchEvent(ev) = "
                + result);
        return result;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // As above, the base class decides whether the touch is consumed; this override only
        // records the outcome.
        final boolean result = super.onTouchEvent(ev);
        Log.i("devuser", "HeartRateCardLayout  onTouchEvent event = " + MotionEvent.actionToString(ev.getAction()) + ", super.onTouchEvent(ev) = " + result);
        return result;
    }
}
