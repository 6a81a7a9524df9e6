/*
 * Keeps a gesture inside this RecyclerView: on each down event it asks the parent not to
 * intercept, and it reports every touch event as handled so the rest of the gesture keeps arriving
 * here. Scrolling itself is left to RecyclerView.
 */
package com.melnetor.radioplayer.device.watches.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MyRecyclerView extends RecyclerView {
  public MyRecyclerView(Context context) {
    this(context, null);
  }

  public MyRecyclerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean intercepted = super.onInterceptTouchEvent(ev);
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      // ViewGroup clears this request at the start of each gesture, so it has to be renewed on
      // every down event.
      getParent().requestDisallowInterceptTouchEvent(true);
      Log.i("jackiehou", "MyRecyclerView onInterceptTouchEvent event = " +
          MotionEvent.actionToString(ev.getAction()) + ", super.onInterceptTouchEvent(ev) = " + intercepted);
    }
    return intercepted;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    boolean handled = super.onTouchEvent(ev);
    Log.i("jackiehou", "MyRecyclerView  onTouchEvent event = " +
        MotionEvent.actionToString(ev.getAction()) + ", super.onTouchEvent(ev) = " + handled);
    // Returns true even when super returned false, so this view stays the target for the remaining
    // events of the gesture.
    return true;
  }

}
