/*
 * Base holder that BasePageAdapter binds through bindView(model, position). That method forwards
 * to bindView(model), which does nothing, so a subclass overrides whichever form it needs. It
 * keeps the view type and, with the three-argument constructor, its owning adapter; the adapter
 * field stays null otherwise.
 */
package com.melnetor.radioplayer.baselibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected BasePageAdapter<T> adapter;
    protected int viewType;

    public BaseViewHolder(View itemView, int viewType){
        super(itemView);
        this.viewType = viewType;
    }

    public BaseViewHolder(BasePageAdapter<T> adapter, View view, int viewType) {
        super(view);
        this.adapter = adapter;
        this.viewType = viewType;
    }

    public View createView(ViewGroup parent, int layoutId) {
        // Inflates without attaching to the parent, because RecyclerView attaches item views
        // itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }


    public void bindView(T model, int position){
        bindView(model);
    }

    public void bindView(T model){

    }
}
