/*
 * A ScrollView variant. While a head-open supplier is set and reports false, it takes every touch
 * event from its children and locks out its parent; otherwise ScrollView's own interception
 * applies. Its onTouchEvent records the down position and scroll offset. Once a move past
 * touchSlop pulls down from the top, pushes up at the bottom, or pushes up while the head is open,
 * it stops passing moves to ScrollView. The parent is released only when a gesture ends.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.annimon.stream.function.BooleanSupplier;

public class MyScrollView1 extends ScrollView {

  float downX;
  float downY;
  /**
   * Starts true and is set true again on each down; a move that hands the gesture off clears it,
   * but the end of a gesture does not.
   */
  boolean isConsumeTouch = true;
  /**
   * Half the platform's scaled touch slop; getScaledTouchSlop returns an int, so the division
   * truncates, e.g. 15 becomes 7. The initializer runs after the super constructor, so getContext
   * already works here.
   */
  float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 2;
  BooleanSupplier isHeadOpenSupplier;
  private float downScrollY;

  public MyScrollView1(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public MyScrollView1(Context context) {
    this(context, null);
  }

  public MyScrollView1(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void setIsHeadOpenSupplier(BooleanSupplier isHeadOpenSupplier) {
    this.isHeadOpenSupplier = isHeadOpenSupplier;
  }


  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    Log.w("jackiehou", "MyScrollView onInterceptTouchEvent event = " +
        MotionEvent.actionToString(ev.getAction()));

    // Intercepting from the down event onward means children never receive this gesture; a null
    // supplier skips this branch.
    if (isHeadOpenSupplier != null && !isHeadOpenSupplier.getAsBoolean()) {
      getParent().requestDisallowInterceptTouchEvent(true);
      return true;
    }

    return super.onInterceptTouchEvent(ev);
  }


  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    Log.w("jackiehou", "MyScrollView onTouchEvent event = " + MotionEvent.actionToString(ev.getAction()));

    float x = ev.getX();
    float y = ev.getY();
    boolean handled = false;

    switch (ev.getAction()) {

      case MotionEvent.ACTION_DOWN:
        downX = x;
        downY = y;
        isConsumeTouch = true;
        downScrollY = getScrollY();
        break;

      case MotionEvent.ACTION_MOVE:
        if (!isConsumeTouch) {
          Log.w("jackiehou", "MyScrollView  onTouchEvent ACTION_MOVE isConsumeTouch = false ");
          return isConsumeTouch;
        }

        Log.w("jackiehou", "MyScrollView onTouchEvent abs = " + Math.abs(y - downY)
            + " , touchSlop = " + touchSlop + " , downY = " + downY + "  , y = " + y);
        if (Math.abs(y - downY) > touchSlop) {
          // These hand-offs leave the parent's intercept flag alone; they only stop feeding moves
          // to super.
          if (y > downY && downScrollY == 0) {
            Log.w("jackiehou", "MyScrollView onTouchEvent ACTION_MOVE  y > downY && downScrollY ==0 ");
            isConsumeTouch = false;
            return false;
          }

          if (y < downY) {
            if (downScrollY + getMeasuredHeight() >= computeVerticalScrollRange()) {
              Log.w("jackiehou", "MyScrollView onTouchEvent downScrollY +getMeasuredHeight() >= computeVerticalScrollRange()");
              isConsumeTouch = false;
              return false;
            }

            if (isHeadOpenSupplier != null && isHeadOpenSupplier.getAsBoolean()) {
              Log.e("jackiehou", "MyScrollView onTouchEvent isHeadOpenSupplier != null && isHeadOpenSupplier.getAsBoolean()");
              isConsumeTouch = false;
              return false;
            }
          }
        } else {
          Log.w("jackiehou", "MyScrollView onTouchEvent ACTION_MOVE  return false ");
          return false;
        }


        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_OUTSIDE:
        // The parent is released at the end of every gesture, whether or not this view consumed
        // it.
        getParent().requestDisallowInterceptTouchEvent(false);
        if (!isConsumeTouch) {
          Log.w("jackiehou", "MyScrollView onTouchEvent ACTION_CANCEL  isConsumeTouch = false");
          // Only a gesture that is still consumed passes its up or cancel to super.
          return isConsumeTouch;
        }

        break;
    }

    handled = super.onTouchEvent(ev);
    Log.w("jackiehou", "MyScrollView onTouchEvent event = " +
        MotionEvent.actionToString(ev.getAction()) + ", super.onTouchEvent(ev) = " + handled);
    return handled;
  }


}
