/*
 * Shows a list of text labels in a RecyclerView and highlights the rows whose text equals
 * selectTag. Tapping a label reports its text to the registered UserInfoListener, stores it as the
 * new selectTag and redraws every row through notifyDataSetChanged. That full redraw clears the
 * old highlight and draws the new one. The list is kept by reference as passed to the constructor.
 */
package com.eldavan.melnetor.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavan.melnetor.login.R;
import com.eldavan.melnetor.login.listener.UserInfoListener;

import java.util.List;

public class SetUserInfoLabelAdapter extends RecyclerView.Adapter {

    private List<String> list;
    private Context context;

    private UserInfoListener userInfoListener;
    /**
     * Text of the highlighted label; null at first, so no row is highlighted until a tap or
     * setSelectTag, because equals(null) is false.
     */
    private String selectTag;

    public SetUserInfoLabelAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectTag(String tag) {
        this.selectTag = tag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = R.layout.login_fragment_set_user_info_item;
        // Inflated without a parent, so the root's XML layout params are not applied; the holder
        // sets explicit params on llContent instead.
        View view = LayoutInflater.from(context).inflate(layout, null);
        return new LabelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LabelHolder labelHolder = (LabelHolder) holder;

        labelHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    private class LabelHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private final LinearLayout llContent;

        LabelHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textViewContent);
            llContent = view.findViewById(R.id.llContent);
            // Wrap-content params with a left margin of 50, which LayoutParams reads as raw
            // pixels, not dp, so the gap differs between screen densities.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 50;
            llContent.setLayoutParams(layoutParams);
        }

        private void setData(int position) {
            textView.setText(list.get(position));
            // Compares against selectTag on every bind; a null selectTag matches no row.
            if (list.get(position).equals(selectTag)) {
                textView.setSelected(true);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_6547A3));
            } else {
                textView.setSelected(false);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.clr_353535));
            }
            // The listener is reattached on every bind, so it always uses the position from the
            // latest binding.
            textView.setOnClickListener(v -> {
                // The listener is optional; the highlight still moves when none is set.
                if (userInfoListener != null) {
                    userInfoListener.viewClick(list.get(position));
                }
                setSelectTag(list.get(position));
                // A full redraw is what clears the previous highlight; notifying only this item
                // would leave the old row selected.
                notifyDataSetChanged();
            });
        }
    }

    public void setOnUserInfoListener(UserInfoListener listener) {
        this.userInfoListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder ignores viewType, so any single constant gives all rows the one
        // layout.
        return 100;
    }
}
