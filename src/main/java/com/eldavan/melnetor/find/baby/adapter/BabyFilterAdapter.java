/*
 * Shows one category group's subcategory chips, with at most one chip checked. Tapping a chip
 * checks it, or clears the check to -1 if it was already checked. The tap then redraws every chip
 * and reports the group index and the new checked position through OnFilterCheck.
 */
package com.eldavan.melnetor.find.baby.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;

import java.util.List;

import main.player.FindRadio;

/**
 * @describe 分类弹框内的子标签
 */
public class BabyFilterAdapter extends RecyclerView.Adapter<BabyFilterAdapter.BabyFilterHolder> {

    private Context mContext;
    private List<?> data;
    /**
     * Index of the checked chip, or -1 for none; any value outside the list range also leaves
     * every chip unchecked.
     */
    private int checkPosition;
    /**
     * Passed back unchanged in each callback, so the listener knows which group the chip belongs
     * to.
     */
    private int groupPosition;
    private OnFilterCheck onFilterCheck;

    public BabyFilterAdapter(Context context, List<?> dataList, int groupId, int position) {
        this.mContext = context;
        data = dataList;
        this.groupPosition = groupId;
        this.checkPosition = position;

    }

    @Override
    public BabyFilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BabyFilterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_category_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(BabyFilterHolder holder, int position) {
        if (checkPosition == position) {
            holder.tvFilter.setBackgroundResource(R.drawable.shape_filter_check);
            holder.tvFilter.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        } else {
            holder.tvFilter.setBackgroundResource(R.drawable.shape_filter_uncheck);
            holder.tvFilter.setTextColor(mContext.getResources().getColor(R.color.color_999999));

        }
        // Elements must be FindRadio.Category; because the list is typed List<?>, any other
        // element type fails at this cast.
        FindRadio.Category bean = (FindRadio.Category) data.get(position);
        holder.tvFilter.setText(bean.getName());
        // Uses the position captured at bind time, e.g. tapping chip 2 while chip 2 is checked
        // sets -1 and reports (group, -1).
        holder.itemView.setOnClickListener(view -> {
            if (checkPosition == position) {
                checkPosition = -1;
            } else {
                checkPosition = position;
            }

            // A full redraw is needed so that the previously checked chip loses its highlight.
            this.notifyDataSetChanged();

            if (onFilterCheck != null) {
                onFilterCheck.onFilterCheck(groupPosition, checkPosition);
            }


        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class BabyFilterHolder extends RecyclerView.ViewHolder {

        TextView tvFilter;

        public BabyFilterHolder(View itemView) {
            super(itemView);
            tvFilter = (TextView) itemView.findViewById(R.id.tvFilter);
        }

    }

    public void setOnFilterCheck(OnFilterCheck onFilterCheck) {
        this.onFilterCheck = onFilterCheck;
    }

    public interface OnFilterCheck {

        void onFilterCheck(int groupId, int position);
    }


}
