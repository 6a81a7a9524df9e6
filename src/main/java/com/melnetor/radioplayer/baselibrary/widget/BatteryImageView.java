/*
 * Draws a charge-level bar as a filled rounded rectangle on top of the image the view shows. The
 * constructor reads sizes, colours, orientation and a starting level from the Battery attributes.
 * onMeasure caches the measured size, which onDraw uses to lay the bar out horizontally or
 * vertically. setPower stores a new level and asks for a redraw, and the fill colour is picked on
 * every draw from the enabled state and the level.
 */
package com.melnetor.radioplayer.baselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melnetor.radioplayer.baselibrary.R;

public class BatteryImageView extends AppCompatImageView {

    protected float mRadius; //圆角半径
    protected float mMargin; //外围边宽度
    protected int mPower;//电量

    /**
     * Space kept free at the far end of the bar (the right side when horizontal, the top when
     * vertical), so even a full bar stops short of it.
     */
    protected float mMarginHead;
    protected Paint batteryPaint;
    protected int width, height;

    protected int mHighColor = Color.GREEN;
    protected int mLowColor = Color.RED;
    protected int mDisableColor = Color.GRAY;

    /**
     * 0 draws the bar horizontally; any other value, including the default 1, draws it vertically.
     */
    protected int orientation;





    public BatteryImageView(Context context) {
        this(context, null);
    }

    public BatteryImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryImageView(Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
        // When attrs is null, as with the one-argument constructor, each getter below returns the
        // default it is given.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Battery);
        mPower = mTypedArray.getInt(R.styleable.Battery_batteryPower, 100);
        mMargin = mTypedArray.getDimension(R.styleable.Battery_batteryMargin, 6);
        mMarginHead = mTypedArray.getDimension(R.styleable.Battery_batteryMarginHead, 10);
        orientation = mTypedArray.getInt(R.styleable.Battery_batteryOrientation, 1);
        mRadius = mTypedArray.getDimension(R.styleable.Battery_batteryRadius, 2);

        mHighColor = mTypedArray.getColor(R.styleable.Battery_highBatteryColor, Color.GREEN);
        mLowColor = mTypedArray.getColor(R.styleable.Battery_lowBatteryColor, Color.RED);
        mDisableColor =  mTypedArray.getColor(R.styleable.Battery_disableBatteryColor, Color.GRAY);
        mTypedArray.recycle();


        batteryPaint = new Paint();

    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();//控件宽度
        height = getMeasuredHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setPower stores any value unchecked, so this guard is what limits drawing: for a level
        // of 0 or outside 1..100 only the image is drawn.
        if (mPower > 0 && mPower <= 100) {
            if (orientation == 0){
                drawHorizontalBattery(canvas);
            }else{
                drawVerticalBattery(canvas);
            }
        }
    }


    protected void drawHorizontalBattery(Canvas canvas){


        //画电量
        setPowerColor();
        // The fill grows rightward from mMargin across the width minus both reserved spaces; e.g.
        // width 100, margin 6, head 10 and power 50 give 84*50/100+6 = 48.
        float powerRight = ((width - mMargin -mMarginHead) * mPower / 100) + mMargin;

        RectF batteryRect = new RectF(mMargin, mMargin, powerRight, height - mMargin );
        canvas.drawRoundRect(batteryRect, mRadius, mRadius, batteryPaint);

    }


    protected void drawVerticalBattery(Canvas canvas){


        //画电量
        setPowerColor();
        float van = height - mMargin -  mMarginHead;
        // The bottom stays at height-mMargin and the top moves down as the level drops; e.g.
        // height 100, margin 6, head 10 and power 25 give 84*75/100+10 = 73, so the bar spans 73
        // to 94.
        float powerTop = ((van) * (100 - mPower) / 100 + mMarginHead) ;
        RectF powerRect = new RectF(mMargin, powerTop, width - mMargin, height - mMargin);
        canvas.drawRoundRect(powerRect, mRadius, mRadius, batteryPaint);

    }

    public void setPower(int power){
        mPower = power;
        invalidate();
    }


    protected void setPowerColor(){
        // A disabled view always uses the disabled colour; when enabled, levels of 20 or less use
        // the low colour.
        if(this.isEnabled()){
            if (mPower <= 20) { //电量过低时变色
                batteryPaint.setColor(mLowColor);
            } else {
                batteryPaint.setColor(mHighColor);
            }
        }else{
            batteryPaint.setColor(mDisableColor);
        }
    }


}
