package com.eldavan.melnetor.find.view.pinnedview;

import android.content.Context;

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter;

import java.util.List;

//带吸顶标题的列表适配器：isPinnedPosition 为 true 的项滑到顶部时吸顶
public abstract class PinnedHeaderAdapter<T> extends BaseRecyclerViewAdapter<T> {

    public PinnedHeaderAdapter(List<T> mBeans, Context context) {
        super(mBeans, context);
    }

    public abstract boolean isPinnedPosition(int position);
}
