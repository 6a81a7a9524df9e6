/*
 * Row of bottom-aligned bars whose heights animate to random or audio-driven targets, configured
 * from layout attributes once at construction. Each bar is an ImageView wrapped in a ViewWrapper,
 * and an ObjectAnimator changes its layout height through the wrapper's "height" property.
 * startRandom and both startWithMedia variants set new targets and post the view itself as a
 * Runnable after barChartDuration. run then calls startRandom, so the random cycle repeats until
 * pauseAnimator or stop clears startAnimator. With barchartCount missing or zero no bars are
 * built, and every start method returns at once.
 */
package com.eldavan.melnetor.find.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldavan.melnetor.find.R;

import java.util.Random;

/**
 * 声音随机柱状图
 */
public class BarChartView extends LinearLayout implements Runnable {

    /**
     * 柱状图的数量
     */
    private int barChartCount= 1;

    /**
     * 柱状图的宽高
     */
    private int barChartWidth = 20;

    /**
     * Largest bar height in px, which caps random and audio-driven targets; it is 0 when the
     * attribute is absent.
     */
    private int barChartHeight = 0;

    /**
     * Left margin in px applied to every bar, the first one included.
     */
    private int barCharMarginLeft = 5;

    /**
     * Serves both as each animation's length in ms and as the delay before the next random round.
     */
    private int barChartDuration = 500;

    /**
     * 是否开始动画
     */
    private boolean startAnimator = false;

    /**
     * 每个柱子的动画包装
     */
    private ViewWrapper[] mViewWrapper;

    /**
     * Background drawable resource for the bars; 0 means none was given, and barCharBackColor is
     * used instead.
     */
    private int myShape;

    /**
     * Fallback bar color, red when the attribute is absent.
     */
    private int barCharBackColor;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must come first, because addBarView sizes and styles the bars from the attributes
        // it reads.
        init(context, attrs);
        addBarView();
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarChartView);
        // The attribute default of 0 replaces the field's initial 1, so a layout without
        // barchartCount gets no bars.
        barChartCount = a.getInt(R.styleable.BarChartView_barchartCount, 0);
        barChartWidth = a.getDimensionPixelSize(R.styleable.BarChartView_barchartWidth, 0);
        barChartHeight = a.getDimensionPixelSize(R.styleable.BarChartView_barchartHeight, 0);
        barCharMarginLeft = a.getDimensionPixelSize(R.styleable.BarChartView_barcharMarginLeft, 0);
        barChartDuration = a.getInt(R.styleable.BarChartView_barchartDuration, 500);
        myShape = a.getResourceId(R.styleable.BarChartView_barchartShape, 0);
        barCharBackColor = a.getColor(R.styleable.BarChartView_barcharBackColor, Color.RED);
        a.recycle();
    }

    private void addBarView() {
        if (barChartCount <= 0) {
            return;
        }
        mViewWrapper = new ViewWrapper[barChartCount];
        for (int i = 0; i < barChartCount; i++) {
            ImageView imageView = new ImageView(getContext());

            if(myShape!=0){
                imageView.setBackgroundResource(myShape);
            }else{
                imageView.setBackgroundColor(barCharBackColor);
            }

            // Bars start 10px high, the floor that stop returns them to and that random heights
            // start from.
            LayoutParams params = new LayoutParams(barChartWidth, 10);
            params.setMargins(barCharMarginLeft, 0, 0, 0);
            imageView.setLayoutParams(params);

            addView(imageView);

            ViewWrapper viewWrapper = new ViewWrapper(imageView);
            mViewWrapper[i] = viewWrapper;
        }
    }

    /**
     * 开始随机
     */
    public void startRandom() {
        if (mViewWrapper != null && mViewWrapper.length > 0) {
            startAnimator = true;

            Random random = new Random();
            for (int i = 0; i < mViewWrapper.length; i++) {
                // Heights fall in [10, barChartHeight); with barChartHeight at 11 or less (for
                // instance no barchartHeight attribute) every bar stays 10px high.
                int height = random.nextInt(Math.max(barChartHeight - 10, 1)) + 10;
                //随机方法
                startAnimator(mViewWrapper[i], height);
            }
            // Removing any pending callback first keeps a single run queued, however often the
            // start methods are called.
            removeCallbacks(this);
            postDelayed(this, barChartDuration);
        }
    }

    /**
     * 根据音量大小改变背景动画
     */
    public void startWithMedia(int volume) {
        // Volume 0 returns before the flag or the queue is touched, so a cycle already running
        // just continues.
        if (mViewWrapper == null || mViewWrapper.length <= 0 || volume == 0) {
            return;
        }
        startAnimator = true;
        Random random = new Random();
        // Example: volume 20 gives a ceiling of 50px. Ceilings at or above barChartHeight clamp to
        // it.
        int barChartHeight1 = volume * 2 + 10;
        // 设置增益
        if (barChartHeight1 >= barChartHeight) {
            barChartHeight1 = barChartHeight;
        }
        for (int i = 0; i < mViewWrapper.length; i++) {
            // A ceiling of 11 or less, for instance a negative volume or barChartHeight at or
            // below 10, keeps every bar 10px high.
            int height = random.nextInt(Math.max(barChartHeight1 - 10, 1)) + 10;
            //随机方法
            startAnimator(mViewWrapper[i], height);
        }
        removeCallbacks(this);
        postDelayed(this, barChartDuration);

    }

    /**
     * 音频
     * @param data 音频数据
     */
    public void startWithMedia(byte[] data){
        if (mViewWrapper == null || mViewWrapper.length <= 0) {
            return;
        }
        // 预处理数据
        byte[] mData = readyData(data);
        // 允许启动动画
        startAnimator = true;
        // 遍历所有可视化控件
        for (int i = 0; i < mViewWrapper.length; i++) {
            // Example with barChartHeight 100: 5 becomes 30, 11 is left at 11, 30 gains 60 and
            // becomes 90, 60 stays 60, and 127 is capped to 100.
            int b = mData[i];
            //设置增益
            if(b<=10){
                //保底值,即柱状图最矮的高度
                b += 25;
            }else if(b>11&&b<=barChartHeight/2){
                //设置增益
                b += barChartHeight/2+10;
            }
            //矫正数值，不超过柱状图最大高度
            int data1 = b>barChartHeight? barChartHeight:b;
            // 以该值作为对应控件的目标高度
            startAnimator(mViewWrapper[i], data1);
        }
        removeCallbacks(this);
        postDelayed(this,barChartDuration);
    }
    /**
     * 音频中数据表示 0x00表示幅度为0
     * 数据长度:标准比对
     * 数据幅度:波正数
     *  通过取绝对值进行预处理
     */
    private byte[] readyData(byte[] data){
        // Reads the first barChartCount entries of data, which must hold at least that many; the
        // result lines up one-to-one with mViewWrapper.
        byte[] fft = new byte[barChartCount];
        // 遍历每一个控件,从data[]中顺序取值
        for (int i = 0; i < barChartCount; i++) {
            // 由于本地mp3音频文件本身存在负值,通过abs取绝对值
            byte a = (byte) Math.abs(data[i]);
            // Math.abs(-128) is 128, which wraps back to -128 when cast to byte; that one case
            // becomes 127.
            if(a<0){
                a = Byte.MAX_VALUE;
            }
            // 将得到的值赋给对应控件的高度
            fft[i] = a;
        }
        // 返回结果
        return fft;
    }

    /**
     * pause动画
     */
    public void pauseAnimator() {
        // Clearing the flag makes a run that is already posted do nothing, so the bars hold their
        // current heights instead of starting a new round.
        startAnimator = false;
        if (mViewWrapper == null) {
            return;
        }
        // Pauses the animator currently driving each bar, if any.
        for (int i = 0; i < mViewWrapper.length; i++) {
            if (mViewWrapper[i].mAnimator != null) {
                mViewWrapper[i].mAnimator.pause();
            }
        }
    }

    /**
     * 停止动画
     */
    public void stop() {
        // The flag is cleared first so a pending run cannot start a new random round while every
        // bar animates back down to 10px.
        startAnimator = false;
        if (mViewWrapper == null) {
            return;
        }
        for (int i = 0; i < mViewWrapper.length; i++) {
            startAnimator(mViewWrapper[i], 10);
        }
    }

    /**
     * clearAnimation affects only View animations; an earlier ObjectAnimator on the same wrapper
     * is cancelled before the new one starts.
     */
    private void startAnimator(ViewWrapper viewWrapper, int height) {
        viewWrapper.mTarget.clearAnimation();
        if (viewWrapper.mAnimator != null) {
            viewWrapper.mAnimator.cancel();
        }
        // Given a single value, ObjectAnimator reads the start from the wrapper's getHeight and
        // calls setHeight by reflection, so those method names must stay as they are.
        viewWrapper.mAnimator = ObjectAnimator.ofInt(viewWrapper, "height", height).setDuration(barChartDuration);
        viewWrapper.mAnimator.start();
    }

    @Override
    public void run() {
        if (startAnimator) {
            startRandom();
        }
    }

    /**
     * Exposes a bar's layout-param width and height as getter and setter pairs for ObjectAnimator;
     * each setter calls requestLayout so the new size is measured.
     */
    private static class ViewWrapper {

        public View mTarget;

        public ObjectAnimator mAnimator;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getWidth() {
            return mTarget.getLayoutParams().width;
        }

        public void setWidth(int width) {
            mTarget.getLayoutParams().width = width;
            mTarget.requestLayout();
        }

        public int getHeight() {
            return mTarget.getLayoutParams().height;
        }

        public void setHeight(int height) {
            mTarget.getLayoutParams().height = height;
            mTarget.requestLayout();
        }
    }
}
