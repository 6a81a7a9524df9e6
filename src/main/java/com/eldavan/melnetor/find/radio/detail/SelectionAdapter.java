/*
 * Shows a grid of range chips, each labelled with its start and end numbers, and highlights the
 * one at selectIndex. selectIndex starts at -1, which matches no position, so at first nothing is
 * highlighted. A tap only reports the position to the listener. The highlight changes only when
 * the owner calls setSelectIndex.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.bean.SelectionInfo;
import com.eldavan.melnetor.find.listener.IViewClickListener;

import java.util.List;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.MyHolder> {

    private Activity mActivity;
    private List<SelectionInfo> mList;
    private IViewClickListener mRangeClickListener;
    private int selectIndex = -1;

    public SelectionAdapter(Activity mActivity, List<SelectionInfo> mList) {
        this.mActivity = mActivity;
        this.mList = mList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.find_item_selection_detail, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // A SelectionInfo with start 1 and end 20 is shown as "1-20".
        holder.tv_name.setText(mList.get(position).getStartNum() +"-"+mList.get(position).getEndNum());
        // Both branches set the text colour and the background, because recycled holders would
        // otherwise keep the look of an item they showed earlier.
        if (selectIndex == position){
            holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.white));
            holder.tv_name.setBackgroundResource(R.drawable.find_selection_shape_pre);
        }else{
            holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.clr_999999));
            holder.tv_name.setBackgroundResource(R.drawable.find_selection_shape_nor);
        }
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRangeClickListener != null) {
                    mRangeClickListener.viewClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.selectionD_tv_name);
        }
    }

    /**
     * Rebinds every row, so the old chip loses its highlight and the new one gains it in the same
     * pass.
     */
    public void setSelectIndex(int index) {
        selectIndex = index;
        notifyDataSetChanged();
    }

    public void setRangeClickListener(IViewClickListener listener){
        mRangeClickListener = listener;
    }
}
