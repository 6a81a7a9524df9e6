package com.eldavan.melnetor.find.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list placed inside a scrolling page: it leaves the scrolling to the page, so it does not take
 * part in nested scrolling.
 */
public class SpecialRecyclerView extends RecyclerView {

    public SpecialRecyclerView(Context context) {
        this(context, null);
    }

    public SpecialRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }
}
