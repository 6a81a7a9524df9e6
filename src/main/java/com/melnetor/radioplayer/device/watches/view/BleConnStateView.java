/*
 * A connect button that shows one of three labels and a spinning progress image as a device
 * connection moves between states. setConnectState maps numeric state codes to a look. For the
 * connecting code only the view whose tag string matches the passed tag spins, while any other
 * view is disabled and keeps the connect-now label. setEnabled pushes the enabled flag to both
 * children so the selector background and the child views change together.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.device.R;

public class BleConnStateView extends RelativeLayout {
    
    TextView connectStateTv;
    ImageView progressBar;
    
    public BleConnStateView(Context context) {
        this(context, null);
    }
    
    public BleConnStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public BleConnStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.configure_round_rect_selector);
        LayoutInflater.from(context).inflate(R.layout.config_ble_connstate_view, this, true);
        connectStateTv = findViewById(R.id.connectStateTv);
        progressBar = findViewById(R.id.progressBar);
    }
    
    /**
     * Starts an endless linear spin of progressBar around its own centre. The null check keeps
     * repeated connecting events from restarting the turn, and clearAnimation in the other states
     * detaches it, so the next connecting event builds a fresh one.
     */
    void setProgrssAnimation() {
        if (progressBar.getAnimation() == null) {
            //先要創建一個RotateAnimation 对象
            //第一个参数：开始的角度。
            //第二个参数：结束的角度。
            //第三个参数：x轴旋转中心的类型，可以取值为ABSOLUTE、RELATIVE_TO_SELF、RELATIVE_TO_PARENT。
            //第四个参数：x轴旋转中心的值。
            //第五个参数：y轴旋转中心的类型，可以取值为ABSOLUTE、RELATIVE_TO_SELF、RELATIVE_TO_PARENT。
            //第六个参数：y轴旋转中心的值。
            RotateAnimation mRoateAnim = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            //设置动画的切换时间。
            mRoateAnim.setRepeatCount(-1);
            // One full 360-degree turn takes 3000 ms, which is 120 degrees per second.
            mRoateAnim.setDuration(3000);
            //插补器，允许你加速、减速、重复等动画效果。
            mRoateAnim.setInterpolator(new LinearInterpolator());
            //设置重复次数，参数如果是小于0的数字，表示无限重复。
            mRoateAnim.setRepeatCount(-1);
            //播放时是倒转还是循环，RESTART表示正序重新播放，REVERSE表示倒序回放。
            mRoateAnim.setRepeatMode(Animation.RESTART);
            //使用ImageView的startAnimation开启动画
            progressBar.startAnimation(mRoateAnim);
        }
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        connectStateTv.setEnabled(enabled);
        progressBar.setEnabled(enabled);
    }
    
    /**
     * Resets to the enabled connect-now look without looking at any state code.
     */
    public void setDefaultState() {
        setEnabled(true);
        progressBar.clearAnimation();
        progressBar.setVisibility(View.GONE);
        connectStateTv.setText("立即连接");
    }
    
    public void setConnectState(int state, String tag) {
        switch (state) {
            case 19: // connecting
                // The tag marks which device this view belongs to; a connecting event for another
                // tag leaves this view idle but disabled, so it cannot be tapped until a later
                // code 20 or 21 re-enables it.
                if (checkMac(tag)){
                    setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    connectStateTv.setText("正在连接");
                    setProgrssAnimation();
                } else {
                    setEnabled(false);
                    progressBar.clearAnimation();
                    progressBar.setVisibility(View.GONE);
                    connectStateTv.setText("立即连接");
                }
                break;
            case 20: // not connected / connect failed
            // Codes 20 and 21 are handled alike: the view is re-enabled so a new connection can be
            // started.
            case 21:
                setEnabled(true);
                progressBar.clearAnimation();
                progressBar.setVisibility(View.GONE);
                connectStateTv.setText("立即连接");
                break;
            // Code 18 leaves the view disabled with the connected label; only setDefaultState or
            // codes 20 and 21 enable it again.
            case 18: // connected
                setEnabled(false);
                progressBar.setVisibility(View.GONE);
                progressBar.clearAnimation();
                connectStateTv.setText("已连接");
                break;
            // Any other code leaves the view exactly as it was.
            default:
                break;
        }
    }
    
    /**
     * Returns true only when this view's tag is a String equal to mac; a missing or non-String tag
     * never matches, so such a view never shows the spinner.
     */
    boolean checkMac(String mac) {
        if (getTag() != null && getTag() instanceof String) {
            return TextUtils.equals(mac,(String) getTag());
        }
        return false;
    }
}
