/*
 * A compound button that shows either a speed text with its label, or a dislike image button,
 * never both. isSpeed records which set is visible. It starts false, so the constructor leaves the
 * dislike button showing. Enabled state and tint colours are passed to all three children
 * together.
 */
package com.lorsarex.player.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarex.player.R;

public class SpeedLayout extends LinearLayout {

    private TextView speedTv;
    private TextView speedLabelTv;
    private ImageButton dislikeBtn;

    boolean isSpeed = false;

    public SpeedLayout(Context context) {
        this(context, null);
    }

    public SpeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.play_speed_layout, this, true);

        speedTv = findViewById(R.id.speedTv);
        speedLabelTv = findViewById(R.id.speedLabelTv);
        dislikeBtn = findViewById(R.id.dislikeBtn);

        // Applies the default false state, so a fresh view shows the dislike button until
        // setSpeed(true) is called.
        setSpeed(isSpeed);
    }

    public void setSpeed(boolean isSpeed) {

        this.isSpeed = isSpeed;

        if (isSpeed) {

            speedTv.setVisibility(View.VISIBLE);
            speedLabelTv.setVisibility(View.VISIBLE);
            dislikeBtn.setVisibility(View.GONE);
        } else {

            speedTv.setVisibility(View.GONE);
            speedLabelTv.setVisibility(View.GONE);
            dislikeBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the container too, so the whole layout and every child share one enabled state.
     */
    public void setBtnEnable(boolean enable) {
        setEnabled(enable);
        speedTv.setEnabled(enable);
        speedLabelTv.setEnabled(enable);
        dislikeBtn.setEnabled(enable);
    }

    /**
     * One ColorStateList styles both the texts and the button icon, so their state colours stay in
     * step.
     */
    public void setTintList(ColorStateList csl) {
        speedTv.setTextColor(csl);
        speedLabelTv.setTextColor(csl);
        dislikeBtn.setImageTintList(csl);
    }

    public TextView getSpeedTv() {
        return speedTv;
    }

    public ImageButton getDislikeBtn() {
        return dislikeBtn;
    }

    public boolean isSpeed() {
        return isSpeed;
    }
}
