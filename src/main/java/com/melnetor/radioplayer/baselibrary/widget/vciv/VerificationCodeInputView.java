package com.melnetor.radioplayer.baselibrary.widget.vciv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * A code input shown as a row of boxes, one character per box. It is an EditText underneath, so
 * the text, the keyboard and the listeners work as usual; only the drawing differs. The box of the
 * next character to type is outlined in the highlight color.
 */
public class VerificationCodeInputView extends AppCompatEditText {

    private static final int DEFAULT_COUNT = 6;

    private int mCount = DEFAULT_COUNT;
    private final float mBoxSize;
    private final float mBoxGap;
    private final float mRadius;

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();

    public VerificationCodeInputView(Context context) {
        this(context, null);
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBoxSize = 40 * density;
        mBoxGap = 8 * density;
        mRadius = 4 * density;
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(1 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setBackground(null);
        setCursorVisible(false);
        setSingleLine();
        setLongClickable(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCount)});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = (int) (mCount * mBoxSize + (mCount - 1) * mBoxGap) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) mBoxSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // typing always goes to the end
        CharSequence text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // the boxes shrink to fit a smaller view and spread over a wider one
        float size = Math.min(contentHeight, (contentWidth - (mCount - 1) * mBoxGap) / mCount);
        if (size <= 0) {
            return;
        }
        float gap = mCount > 1 ? (contentWidth - mCount * size) / (mCount - 1) : 0;
        float top = getPaddingTop() + (contentHeight - size) / 2f;
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baselineOffset = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < mCount; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            mBox.set(left, top, left + size, top + size);
            mBoxPaint.setColor(i == length && isFocused() ? getHighlightColor() | 0xFF000000 : getCurrentHintTextColor());
            canvas.drawRoundRect(mBox, mRadius, mRadius, mBoxPaint);
            if (i < length) {
                canvas.drawText(String.valueOf(text.charAt(i)), mBox.centerX(), mBox.centerY() + baselineOffset, mTextPaint);
            }
        }
    }
}
