/*
 * Holder for BaseRecyclerViewAdapter that finds each child view by id once and caches it in a
 * SparseArray. It offers text, visibility and Glide image loading helpers built on that lookup.
 * getView casts to whatever type the caller asks for without a check, so a wrong type fails with
 * ClassCastException when the result is used. setText catches that failure; the other helpers do
 * not.
 */
package com.melnetor.radioplayer.baselibrary.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.R;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews; //存放View的控件
    private View mItemView; //存放ItemView
    private Context mHolderContext;

    public CommonViewHolder(View itemView, Context context) {
        super(itemView);
        mViews = new SparseArray<View>();
        mItemView = itemView;
        mHolderContext = context;
    }

    //获取控件
    public <T extends View> T getView(@IdRes int viewId){
        View view = mViews.get(viewId);
        // An id not found in the item stores null, so later calls fall through to findViewById
        // again.
        if (view == null) {
            view = mItemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast; the caller's declared type decides what T is.
        return (T) view;
    }

    //设置文字内容
    public void setText(@IdRes int viewId, CharSequence text) {
        try {
            TextView textView = getView(viewId);
            textView.setText(text);
        } catch (Exception e) {
            e.printStackTrace(); //如果使用过程中将TextView误写成ImageView运行时会崩溃
        }
    }

    public void setViewVisibility(@IdRes int viewId,int visibility){
        View view = getView(viewId);
        view.setVisibility(visibility);
    }

    public void loadNetImage(@IdRes int imageViewId,String url) {
        ImageView iv = getView(imageViewId);
        // The same default image is shown while loading and when the load fails.
        Glide.with(mHolderContext).load(url).placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder).into(iv);
    }

    public void loadNetImage(@IdRes int imageViewId,String url,int resId) {
        ImageView iv = getView(imageViewId);
        // The caller's resource serves as both the loading and the failure image.
        Glide.with(mHolderContext).load(url).placeholder(resId).error(resId).into(iv);
    }

    public void loadNetGifImage(@IdRes int imageViewId,String url) {
        ImageView iv = getView(imageViewId);
        // Decodes the source as an animated GIF, with no placeholder or error image.
        Glide.with(mHolderContext).asGif().load(url).into(iv);
    }

    public void loadResImage(@IdRes int imageViewId,int resourceId) {
        ImageView iv = getView(imageViewId);
        // Loads a local drawable by resource id through Glide instead of setting it directly.
        Glide.with(mHolderContext).load(resourceId).into(iv);
    }
}
