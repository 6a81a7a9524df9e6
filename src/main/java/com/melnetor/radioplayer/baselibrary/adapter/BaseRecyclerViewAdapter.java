/*
 * Adapter over a list supplied by the caller. It inflates the layout for each view type through
 * getItemLayoutId and passes each item to onBindDataToView with a CommonViewHolder. A click
 * listener can be stored for subclasses, but the base class never calls it.
 */
package com.melnetor.radioplayer.baselibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {


    protected List<T> mBeans;
    protected Context mContext;
    protected OnItemClickListener mListener;

    public BaseRecyclerViewAdapter(List<T> mBeans, Context context){
        // The list is kept by reference, so the caller's later changes to it appear after the next
        // notify.
        this.mBeans = mBeans;
        mContext = context;
    }


    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), viewGroup, false);
        return new CommonViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        // A position outside the list, as after the list shrinks without a notify, triggers a full
        // refresh instead of a bind.
        if(position >=0 && position < mBeans.size()) {
            onBindDataToView(holder, mBeans.get(position), position);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default of 0 unless a subclass overrides it, so getItemLayoutId receives 0
        // for every item.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mBeans == null ? 0 : mBeans.size();
    }
    protected abstract int getItemLayoutId(int viewType); //返回布局
    protected abstract void onBindDataToView(CommonViewHolder holder, T t, int position); //数据绑定

    //点击事件的接口
    public interface OnItemClickListener {
        /**
         * Subclasses call this themselves through mListener.
         */
        void onItemClick(int position);
    }

    //写一个设置点击事件的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
