/*
 * Draws a whole battery icon: a stroked rounded outline, a filled terminal head at one end and an
 * inner fill sized by the charge level. The constructor reads colours, sizes, orientation and
 * level from the Battery attributes and sets up the paints. onMeasure caches the measured size and
 * works out the head size from it, and the draw methods depend on both. onDraw uses the horizontal
 * layout when orientation is 0, which is the default, and the vertical one otherwise. setPower
 * clamps the level to 0..100 and setBorderColor changes the outline colour, and both trigger a
 * redraw.
 */
package com.melnetor.radioplayer.baselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melnetor.radioplayer.baselibrary.R;

public class BatteryView extends View {

    /**
     * borderPaint is shared by the outline (stroke) and the head (fill), so its style is switched
     * back and forth during each draw.
     */
    protected Paint borderPaint, batteryPaint; //边框画笔，电量画笔
    protected int width, height;
    protected int mHighColor = Color.GREEN;
    protected int mLowColor = Color.RED;
    protected int mBorderColor;
    protected float mRadius = 9;
    protected float mMargin; //外围边宽度
    protected int mPower;//电量

    protected int orientation;

    protected float mHeadWidth;
    protected float mHeadHeight;

    protected float strokeWidth;//边框粗细

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Battery);
        mHighColor = mTypedArray.getColor(R.styleable.Battery_highBatteryColor, Color.GREEN);
        mLowColor = mTypedArray.getColor(R.styleable.Battery_lowBatteryColor, Color.RED);
        mBorderColor = mTypedArray.getColor(R.styleable.Battery_batteryBorderColor, Color.WHITE);
        orientation = mTypedArray.getInt(R.styleable.Battery_batteryOrientation, 0);
        mPower = mTypedArray.getInt(R.styleable.Battery_batteryPower, 100);
        mMargin = mTypedArray.getDimension(R.styleable.Battery_batteryMargin, 7);
        mRadius = mTypedArray.getDimension(R.styleable.Battery_batteryRadius, 9);
        strokeWidth = mTypedArray.getDimension(R.styleable.Battery_batteryStrokeWidth, 5);

        mTypedArray.recycle();
        // onMeasure overwrites these with the measured size before drawing.
        width = getMeasuredWidth();//控件宽度
        height = getMeasuredHeight();

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        batteryPaint = new Paint();
    }


    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();//控件宽度
        height = getMeasuredHeight();
        // Must run after width and height are set, because the head dimensions are fractions of
        // them.
        setHeadWidthHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (orientation == 0){
            drawHorizontalBattery(canvas);
        }else{
            drawVerticalBattery(canvas);
        }

    }

    protected void drawHorizontalBattery(Canvas canvas){
        //画外边框
        borderPaint.setColor(mBorderColor);
        // Reset to STROKE on every draw, because drawing the head below leaves this paint in FILL
        // mode.
        borderPaint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on its path, so insetting by half the stroke width keeps the whole
        // outline inside the view.
        float halfStroke = strokeWidth/2 ;
        // The right edge leaves mHeadWidth of space for the terminal head.
        float borderRight = width  - halfStroke - mHeadWidth;
        float borderBottom = height - halfStroke;
        RectF borderRect = new RectF(halfStroke, halfStroke, borderRight, borderBottom  );
        canvas.drawRoundRect(borderRect, mRadius, mRadius, borderPaint);//边框
        borderPaint.setStyle(Paint.Style.FILL);


        //画头部
        RectF powerRectHead = new RectF(borderRect.width(), (height - mHeadHeight) / 2 , width, (height + mHeadHeight) / 2 );
        // The head runs from the outline's width (borderRight minus halfStroke) to the view edge
        // and is centred vertically; e.g. height 60 with a head height of 20 spans 20 to 40.
        canvas.drawRoundRect(powerRectHead, mRadius, mRadius, borderPaint);

        //画电量
        setPowerColor();
        // Example: width 200, margin 7, head 10, stroke 5, power 50 gives 171*50/100+7+2.5 = 95.
        float powerRight = (width - 2 * halfStroke - mMargin * 2 - mHeadWidth) * mPower / 100  + mMargin + halfStroke;
        // The fill sits mMargin inside the outline at the top, left and bottom; only its right
        // edge follows the level.
        RectF powerRect = new RectF(halfStroke + mMargin, halfStroke + mMargin, powerRight, borderBottom  - mMargin );


        canvas.drawRoundRect(powerRect, mRadius, mRadius, batteryPaint);

    }

    protected void drawVerticalBattery(Canvas canvas){
        //画外边框
        borderPaint.setColor(mBorderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        float halfStroke = strokeWidth/2 ;
        // The outline starts below the head, which takes up the top mHeadHeight pixels plus half
        // the stroke.
        float borderTop = halfStroke +  mHeadHeight;
        float borderRight = width  - halfStroke;
        float borderBottom = height - halfStroke;
        RectF borderRect = new RectF(halfStroke, borderTop, borderRight, borderBottom  );
        canvas.drawRoundRect(borderRect, mRadius, mRadius, borderPaint);//边框
        borderPaint.setStyle(Paint.Style.FILL);


        //画头部
        RectF powerRectHead = new RectF((width - mHeadWidth) / 2 , 0, (width + mHeadWidth) / 2, borderTop);
        // The head is centred horizontally and reaches from the top of the view down to the
        // outline.
        canvas.drawRoundRect(powerRectHead, mRadius, mRadius, borderPaint);

        //画电量
        setPowerColor();
        float headerHeight = mHeadHeight;
        // The top moves down as the level falls; e.g. height 200, head 20, margin 7, stroke 5 and
        // power 50 give 22.5+7+166*50/100 = 112.5, and the fill ends at 197.5-7 = 190.5.
        float powerTop = borderTop + mMargin + (height - headerHeight - mMargin * 2) * (100 - mPower) / 100;
        RectF powerRect = new RectF(halfStroke + mMargin, powerTop, borderRight - mMargin, borderBottom  - mMargin);


        canvas.drawRoundRect(powerRect, mRadius, mRadius, batteryPaint);

    }

    protected void setHeadWidthHeight(){
        if (orientation == 0) {
            // The horizontal head is a thin cap: a width of 200 gives a head 10 wide, and it is a
            // third of the height tall.
            mHeadWidth = width / 20.0F ;
            mHeadHeight = height / 3.0F ;
        }else{
            // The vertical head is a third of the width wide and a tenth of the height tall.
            mHeadWidth = width / 3.0F ;
            mHeadHeight = height / 10.0F ;
        }
    }

    protected void setPowerColor(){
        // Only the level decides the fill colour here: 20 or less uses the low colour.
        if (mPower <= 20) { //电量过低时变色
            batteryPaint.setColor(mLowColor);
        }else {
            batteryPaint.setColor(mHighColor);
        }
    }

    /**
     * 设置电量
     */
    public void setPower(int power) {
        mPower = power;
        // Clamping stops out-of-range levels from pushing the fill past the outline; e.g. 150 is
        // stored as 100.
        if (mPower < 0) {
            mPower = 0;
        } else if (mPower > 100) {
            mPower = 100;
        }
        invalidate();
    }

    /**
     * 设置电池边框颜色
     */
    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

}
