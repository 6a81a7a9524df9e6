/*
 * Supplies a cycling wheel layout with one item view per drawable resource ID. Each item is an
 * inflated radio button that uses that drawable as its background. When the button sits in a frame
 * layout, it also takes the gravity given at construction. Replacing the array through setChange
 * refreshes the wheel.
 */
package com.melnetor.radioplayer.baselibrary.widget.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;

public class WheelLayoutAdapter extends CursorWheelLayout.CycleWheelAdapter {

    private int mGravity;

    private int[] resIds;

    private LayoutInflater mLayoutInflater;

    public WheelLayoutAdapter(Context cxt, int[] ints) {
        this(cxt, ints, Gravity.CENTER);
    }

    /**
     * A null context falls back to the current activity held by AppManager, so the inflater can
     * still be created.
     */
    public WheelLayoutAdapter(Context cxt, int[] ints, int mGravity) {

        if (cxt == null) {
            cxt = AppManager.getAppManager().currentActivity();
        }

        mLayoutInflater = LayoutInflater.from(cxt);
        resIds = ints;
        this.mGravity = mGravity;
    }

    public void setChange(int[] ints) {
        this.resIds = ints;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array counts as an empty wheel with no items.
        return resIds == null ? 0 : resIds.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(View convertView, int position) {
        // Every call inflates a new item view from the menu item layout.
        View v = mLayoutInflater.inflate(R.layout.wheel_menu_item, null, false);
        RadioButton radioButton = (RadioButton) v.findViewById(R.id.wheel_menu_item_radioButton);
        radioButton.setVisibility(View.VISIBLE);

        radioButton.setBackgroundResource(resIds[position]);

        // Gravity is applied only when the button's parent is a FrameLayout; other parents keep
        // the layout's own placement.
        if (radioButton.getLayoutParams() instanceof FrameLayout.LayoutParams){
            LogUtil.debug("设置数字位置");
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) radioButton.getLayoutParams();
            params.gravity = mGravity;
        }
        return v;
    }
}
