/*
 * Shows a rounded row with a label and a spinning progress icon that reflect the connection state
 * of one device. That device's MAC is read from the view tag, so callers must set the tag before
 * calling setConnectState, and checkMac compares each reported MAC against it. setConnectState
 * sorts numeric states into connecting, connected and a default idle case. Each case changes the
 * enabled state, the label text and the rotation animation together.
 */
package com.melnetor.radioplayer.device.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.device.R;

public class ConnectStateView extends ConstraintLayout {
    TextView connectStateTv;
    ImageView progressBar;

    public ConnectStateView(Context context) {
        super(context);
        initView(context);
    }

    public ConnectStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConnectStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors call this to inflate the layout into this view and cache the label
     * and the icon.
     */
    void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.device_connect_state_view, this, true);
        setBackgroundResource(R.drawable.white_round_rect_selector);

        connectStateTv = findViewById(R.id.connectStateTv);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * Starts a continuous 3-second linear spin around the icon's center. The null check keeps
     * repeated calls from restarting the spin mid-turn.
     */
    void setProgrssAnimation() {
        if (progressBar.getAnimation() == null) {
            RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setRepeatCount(Animation.INFINITE);
            ra.setDuration(3000);
            ra.setInterpolator(new LinearInterpolator());
            ra.setRepeatCount(Animation.INFINITE);// 重复次数
            ra.setRepeatMode(Animation.RESTART); // 动画重复模式， 重新开始
            progressBar.startAnimation(ra);
        }
    }

    /**
     * Passes the enabled state down to the label and icon so their state-dependent appearance
     * follows the container.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        connectStateTv.setEnabled(enabled);
        progressBar.setEnabled(enabled);
    }

    /**
     * Idle state: the view is enabled, the spinner is hidden and stopped, and the label reads
     * "connect".
     */
    public void setDefaultState() {
        setEnabled(true);
        progressBar.clearAnimation();
        progressBar.setVisibility(GONE);
        connectStateTv.setText("连接");
    }

    /**
     * mac names the device the state belongs to, and progress is shown only when it equals the
     * tag. Example: with tag "AA", state 3 with mac "AA" shows the spinner and "connecting". With
     * mac "BB", the spinner stops and the label resets, but the view stays disabled.
     */
    public void setConnectState(int state, String mac) {
        switch (state) {
            // states shown as "connecting"
            case 3:
            case 11:
            case 19:
            case 25:
            case 30:
            case 31:
                if (checkMac(mac)) {
                    setEnabled(false);
                    progressBar.setVisibility(VISIBLE);
                    connectStateTv.setText("连接中");
                    setProgrssAnimation();
                } else {
                    setEnabled(false);
                    progressBar.clearAnimation();
                    progressBar.setVisibility(GONE);
                    connectStateTv.setText("连接");
                }
                break;
            // states shown as "connected"
            case 4:
            case 8:
            case 18:
            case 24:
                // A connected state reported for a different device leaves the view unchanged.
                if (checkMac(mac)) {
                    setEnabled(false);
                    progressBar.setVisibility(GONE);
                    progressBar.clearAnimation();
                    connectStateTv.setText("已连接");
                }
                break;

            // Any other state resets the view to idle, whatever the mac.
            default:
                setEnabled(true);
                progressBar.clearAnimation();
                progressBar.setVisibility(GONE);
                connectStateTv.setText("连接");
                break;
        }
    }

    /**
     * Returns false when there is no tag or the tag is not a String, so an untagged view never
     * matches a device.
     */
    boolean checkMac(String mac) {
        if (getTag() != null && getTag() instanceof String) {
            return TextUtils.equals(mac, (String) getTag());
        } else {
            return false;
        }
    }
}
