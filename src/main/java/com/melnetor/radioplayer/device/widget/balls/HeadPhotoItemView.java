/*
 * Shows a head photo inside a frame built from device_head_photo_layout, along with a check mark,
 * a background image and optional vertical labels on the left or right. The constructor reads the
 * textIsLeft attribute and binds the child views, which every setter then relies on. onMeasure
 * stores half the width as radius, and onTouchEvent uses it to pass only touches inside the view's
 * square area on to the normal click handling. Glide loads the photo from a URL and shows a
 * placeholder both while loading and on error.
 */
package com.melnetor.radioplayer.device.widget.balls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.device.R;

public class HeadPhotoItemView extends FrameLayout{

    public static final boolean SHOW_TEXT = false;

    ImageView photoIv;
    ImageView checkIv;
    ImageView bgIv;
    TextView leftTv;
    TextView rightTv;
    boolean isLeft = true;
    int radius;
    public HeadPhotoItemView(Context context) {
        this(context, null);
    }

    public HeadPhotoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadPhotoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attribute defaults to true, so labels go on the left unless the layout sets
        // textIsLeft to false. The TypedArray is recycled right after this single read.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.HeadPhotoItemView);
        isLeft = ta.getBoolean(R.styleable.HeadPhotoItemView_textIsLeft, true);
        ta.recycle();

        // Passing true attaches the inflated layout to this frame, so the findViewById calls below
        // search its children.
        LayoutInflater.from(getContext()).inflate(R.layout.device_head_photo_layout, this, true);
        photoIv = (ImageView) findViewById(R.id.photoIv);
        checkIv = (ImageView) findViewById(R.id.checkIv);
        bgIv = (ImageView) findViewById(R.id.bgIv);
        leftTv = (TextView) findViewById(R.id.leftTv);
        rightTv = (TextView) findViewById(R.id.rightTv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Radius is half the measured width, and touch testing assumes a square view.
        radius = getMeasuredWidth() / 2;
        Log.e("HeadPhotoItemView", "onMeasure radius=" + radius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for an outside touch leaves the event unconsumed, so this view gets no
        // press or click and the event can reach views beneath it.
        return isTouched(event) ? super.onTouchEvent(event) : false;
    }

    boolean isTouched(MotionEvent event){
        float x = event.getX();
        float y = event.getY();
        float circleX = radius ;
        float circleY = radius ;

        Log.e("HeadPhotoItemView", "isTouched x=" + x + " , y = " + y);

        // Each offset is checked on its own: with radius 50, a touch at (90, 10) gives offsets 40
        // and 40, both within 50, so it counts as a hit.
        return ((Math.abs(x-circleX)<= radius) && (Math.abs(y-circleY)<= radius)) ? true : false;
    }

    public void setChecked(boolean checked) {
        checkIv.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    public void setImageUrl(String url){
        Glide.with(getContext()).load(url)
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(photoIv);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // INVISIBLE keeps the photo's space in the layout. Disabling also clears the check mark,
        // and enabling does not bring it back until setChecked(true) is called.
        photoIv.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        if(!enabled){
            setChecked(false);
        }
    }

    public void setLabelText(String text){
        // Labels are written only when SHOW_TEXT is true. It is false here, so neither label gets
        // text from this call.
        if (HeadPhotoItemView.SHOW_TEXT) {
            if (isLeft) {
                setLabelText(leftTv, text);
            } else {
                setLabelText(rightTv, text);
            }
        }
    }

    /**
     * 设置标签文字，竖排显示
     * 不超过3个字时加大行距
     */
    private void setLabelText(TextView labelbgtv,String text){
        if (text == null) {
            text = "";
        }

        text = text.trim();
        // Null has already become empty here. For example, "AB" (2 characters) gets dp_5 of extra
        // line spacing and "ABCD" gets none. Both branches set a width of one em, so each
        // character sits on its own line.
        if (text.length() <= 3) {
            labelbgtv.setEms(1);
            labelbgtv.setLineSpacing(ApplicationUtils.getDimension(R.dimen.dp_5), 1.0f);
        } else {
            labelbgtv.setEms(1);
            labelbgtv.setLineSpacing(0, 1.0f);
        }
        labelbgtv.setText(text);
    }
}
