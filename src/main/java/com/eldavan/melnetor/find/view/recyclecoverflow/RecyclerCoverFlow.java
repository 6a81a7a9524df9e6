package com.eldavan.melnetor.find.view.recyclecoverflow;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

//画廊式 RecyclerView：使用 CoverFlowLayoutManger，松手后吸附到最近的项
public class RecyclerCoverFlow extends RecyclerView {
    private CoverFlowLayoutManger mLayoutManager;

    public RecyclerCoverFlow(Context context) {
        this(context, null);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new CoverFlowLayoutManger(context);
        setLayoutManager(mLayoutManager);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setGreyItem(boolean greyItem) {
        mLayoutManager.setGreyItem(greyItem);
    }

    public void setOnItemSelectedListener(CoverFlowLayoutManger.OnSelected listener) {
        mLayoutManager.setOnSelected(listener);
    }
}
