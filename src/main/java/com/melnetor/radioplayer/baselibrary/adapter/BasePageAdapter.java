/*
 * Feeds a RecyclerView from a Vector of items that arrive one page at a time. setList replaces
 * everything, resets the page index to 1 and refreshes everything. submitList appends one page,
 * stores the caller's page index and notifies only the inserted range. Each item is bound through
 * its BaseViewHolder. Items that are BaseViewTypeEntity give their own view type; all other items
 * use 0.
 */
package com.melnetor.radioplayer.baselibrary.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.melnetor.radioplayer.baselibrary.entity.BaseViewTypeEntity;

import java.util.List;
import java.util.Vector;

public abstract class BasePageAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    protected Vector<T> list;
    /**
     * Stays 0 until the first setList or submitList, so callers can read it to choose the next
     * page to request.
     */
    protected int pageIndex;

    public BasePageAdapter(){
        list = new Vector<>();
        pageIndex = 0;
    }

    public void setList(List<T> list){
        pageIndex = 1;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void submitList(List<T> list, int pageIndex){
        if (this.list == null){
            return;
        }
        this.pageIndex = pageIndex;
        // The insert starts at the old size; e.g. 20 held items plus 10 new ones gives
        // notifyItemRangeInserted(20, 10).
        int  start = this.list.size();
        this.list.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public int getPageIndex(){
        return pageIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        holder.bindView(list.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        T model = list.get(position);
        if (model instanceof BaseViewTypeEntity){
            return ((BaseViewTypeEntity) model).getViewType();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
