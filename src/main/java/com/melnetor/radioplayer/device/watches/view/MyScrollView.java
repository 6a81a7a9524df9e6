/*
 * Lets this ScrollView and its parent share vertical gestures. A down event records the touch y
 * and the scroll offset. Once a move passes touchSlop, three cases make the view stop consuming: a
 * pull down from the top, an upward push while the head supplier reports open, and an upward push
 * with the content already at its bottom. In the two upward cases the parent is also released. Any
 * other move keeps the parent locked out. isConsumeTouch carries this decision from
 * onInterceptTouchEvent to onTouchEvent and on to the up event, and it is reset when a consumed
 * gesture ends.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.annimon.stream.function.BooleanSupplier;

public class MyScrollView extends ScrollView {

  /**
   * Position of the last down event; only the y value feeds the slop and direction checks.
   */
  float downX;
  float downY;
  /**
   * True while this view scrolls the current gesture itself; cleared when the gesture is handed
   * off or a consumed gesture ends.
   */
  boolean isConsumeTouch = false;
  /**
   * Fixed pixel distance a move must exceed before a direction is chosen; e.g. downY 100 and y 104
   * give 4, which is under 6, so nothing is decided yet.
   */
  float touchSlop = 6;
  /**
   * Optional; when it returns true, upward moves go to the parent. When it is null, that check is
   * skipped.
   */
  BooleanSupplier isHeadOpenSupplier;
  /**
   * Scroll offset at the down event; 0 means the content was at its top when the gesture began.
   */
  private float downScrollY;

  public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public MyScrollView(Context context) {
    this(context, null);
  }

  public MyScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void setIsHeadOpenSupplier(BooleanSupplier isHeadOpenSupplier) {
    this.isHeadOpenSupplier = isHeadOpenSupplier;
  }


  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    Log.w("jackiehou", "MyScrollView onInterceptTouchEvent event = " +
        MotionEvent.actionToString(ev.getAction()));

    float x = ev.getX();
    float y = ev.getY();
    boolean intercepted = false;

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = x;
        downY = y;
        downScrollY = getScrollY();
        Log.w("jackiehou", "MyScrollView onInterceptTouchEvent MotionEvent.ACTION_DOWN  , downScrollY = " + downScrollY);
        // Content is already scrolled, so the parent is locked out from the start; at offset 0 the
        // parent may still take a downward pull.
        if (downScrollY > 0) {
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        float abs = Math.abs(y - downY);
        Log.w("jackiehou", "MyScrollView onInterceptTouchEvent abs = " + abs + " , touchSlop = " + touchSlop + " , downY = " + downY + "  , y = " + y);
        if (abs > touchSlop) {
          isConsumeTouch = true;
          // Pull down at the top: the view intercepts, so its children get a cancel, but
          // isConsumeTouch is false, so onTouchEvent then drops the moves and does not scroll.
          if (y > downY && downScrollY == 0) {
            Log.w("jackiehou", "-------------------------------------MyScrollView onInterceptTouchEvent ACTION_MOVE  y > downY && downScrollY ==0 ");
            isConsumeTouch = false;
            return true;
          }
          if (y < downY) {
            if (isHeadOpenSupplier != null && isHeadOpenSupplier.getAsBoolean()) {
              isConsumeTouch = false;
              getParent().requestDisallowInterceptTouchEvent(false);
              return true;
            }

            // Bottom test: e.g. offset 200, height 400 and range 600 give 600 >= 600, so there is
            // nothing left to scroll upward and the parent is released.
            if (downScrollY + getMeasuredHeight() >= computeVerticalScrollRange()) {
              Log.w("jackiehou", "-------------------------------------MyScrollView  y < downY && downScrollY +getMeasuredHeight() >= computeVerticalScrollRange()");
              isConsumeTouch = false;
              getParent().requestDisallowInterceptTouchEvent(false);
              return true;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            isConsumeTouch = true;
          }
          // Downward moves that start from a scrolled position also reach this point with
          // isConsumeTouch true, and they lock the parent.
          if (isConsumeTouch) {
            getParent().requestDisallowInterceptTouchEvent(true);
          }
        } else {
          isConsumeTouch = false;
        }
        break;
      case MotionEvent.ACTION_UP:
        // When a gesture was not consumed, it ends without calling super, so ScrollView never sees
        // the up event through this path.
        if (!isConsumeTouch) {
          Log.w("jackiehou", "MyScrollView onInterceptTouchEvent ACTION_CANCEL  isConsumeTouch = false");
          return isConsumeTouch;
        }
        isConsumeTouch = false;
        break;
    }


    // super runs for every event that gets this far, so ScrollView keeps its own drag state;
    // isConsumeTouch forces interception once this view has claimed the move.
    intercepted = super.onInterceptTouchEvent(ev) || isConsumeTouch;

    Log.i("jackiehou", "MyScrollView onInterceptTouchEvent event = " +
        MotionEvent.actionToString(ev.getAction()) + " ,,,b = " + intercepted);

    return intercepted;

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
        // A down event that reaches onTouchEvent was taken by no child, so this view starts out
        // owning the gesture.
        isConsumeTouch = true;
        downScrollY = getScrollY();
        break;

      case MotionEvent.ACTION_MOVE:
        // After a hand-off, every later move is refused before it reaches super, so the view stops
        // scrolling.
        if (!isConsumeTouch) {
          Log.w("jackiehou", "MyScrollView  onTouchEvent ACTION_MOVE isConsumeTouch = false ");
          return isConsumeTouch;
        }

        Log.w("jackiehou", "MyScrollView onTouchEvent abs = " + Math.abs(y - downY)
            + " , touchSlop = " + touchSlop + " , downY = " + downY + "  , y = " + y);
        if (Math.abs(y - downY) > touchSlop) {
          if (y > downY && downScrollY == 0) {
            Log.w("jackiehou", "MyScrollView onTouchEvent ACTION_MOVE  y > downY && downScrollY ==0 ");
            isConsumeTouch = false;
            getParent().requestDisallowInterceptTouchEvent(false);
            return isConsumeTouch;
          }

          if (y < downY) {
            // Here the bottom test runs before the head check, the reverse of the intercept path;
            // both release the parent and refuse the move.
            if (downScrollY + getMeasuredHeight() >= computeVerticalScrollRange()) {
              Log.w("jackiehou", "MyScrollView onTouchEvent downScrollY +getMeasuredHeight() >= computeVerticalScrollRange()");
              isConsumeTouch = false;
              getParent().requestDisallowInterceptTouchEvent(false);
              return isConsumeTouch;
            }
            if (isHeadOpenSupplier != null && isHeadOpenSupplier.getAsBoolean()) {
              Log.e("jackiehou", "MyScrollView onTouchEvent isHeadOpenSupplier != null && isHeadOpenSupplier.getAsBoolean()");
              isConsumeTouch = false;
              getParent().requestDisallowInterceptTouchEvent(false);
              return isConsumeTouch;
            }
          }
        } else {
          Log.w("jackiehou", "MyScrollView onTouchEvent ACTION_MOVE  return false ");
          // Moves inside the slop return before super, so ScrollView does not scroll until the
          // slop is passed.
          return false;
        }


        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_OUTSIDE:

        // The up or cancel of a handed-off gesture is not passed to super, so ScrollView does not
        // see the end of that gesture.
        if (!isConsumeTouch) {
          Log.w("jackiehou", "MyScrollView onTouchEvent ACTION_CANCEL  isConsumeTouch = false");
          return isConsumeTouch;
        }
        isConsumeTouch = false;

        break;
    }

    // Every event that reaches super first locks the parent out again.
    getParent().requestDisallowInterceptTouchEvent(true);
    handled = super.onTouchEvent(ev);
    Log.w("jackiehou", "MyScrollView onTouchEvent event = " +
        MotionEvent.actionToString(ev.getAction()) + ", super.onTouchEvent(ev) = " + handled);
    return handled;
  }


}
