/*
 * Fills the top of a category dialog in one of two forms, fixed by type. With type 2, each row is
 * a Baby.GroupCategory showing its name and a horizontal strip of subcategory chips from a new
 * BabyFilterAdapter. The chips' check callbacks record, for each group index, the checked chip
 * index in filterMap. With any other type, each row is a plain title, the title color marks the
 * single selectPosition, and a tap moves the selection and reports it. getFilterMap and
 * getSelectPosition expose the results, while resetCheck and setFilterMap replace the chip state
 * and rebind.
 */
package com.eldavan.melnetor.find.baby.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener;
import com.eldavan.melnetor.find.R;

import java.util.List;
import java.util.Map;

import main.player.Baby;

/**
 * @describe 电台分类Dialog顶部filter
 */
public class CategoryDialogAdapter extends RecyclerView.Adapter<CategoryDialogAdapter.CategoryDialogHolder> {

    private Context mContext;
    private List<?> dataList;
    /**
     * Selected title row for types other than 2; the filterMap constructor leaves it at the
     * default 0.
     */
    private int selectPosition;
    private int type;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Maps a group row position to its checked chip index; a group with no entry has nothing
     * checked.
     */
    private Map<Integer, Integer> filterMap = new ArrayMap<>();

    public CategoryDialogAdapter(Context context, List<?> dataList, int selectPosition, int type) {
        this.mContext = context;
        this.dataList = dataList;
        this.selectPosition = selectPosition;
        this.type = type;
    }

    /**
     * Copies the caller's entries, so later changes to the caller's map do not reach this adapter;
     * null leaves the map empty.
     */
    public CategoryDialogAdapter(Context context, List<?> dataList, Map<Integer, Integer> filterMap, int type) {
        this.mContext = context;
        this.dataList = dataList;
        if (filterMap != null) {
            this.filterMap.clear();
            this.filterMap.putAll(filterMap);
        }
        this.type = type;
    }

    /**
     * A null argument keeps the current entries but still rebinds every row.
     */
    public void setFilterMap(Map<Integer, Integer> filterMap) {
        if (filterMap != null) {
            this.filterMap.clear();
            this.filterMap.putAll(filterMap);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public CategoryDialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryDialogHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dialog_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryDialogHolder holder, int position) {
        if (type == 2) {
            //type为2时显示分组及其子标签
            holder.tvTitle.setVisibility(View.GONE);
            holder.llFilter.setVisibility(View.VISIBLE);
            Baby.GroupCategory bean = (Baby.GroupCategory) dataList.get(position);
            holder.tvFilter.setText(bean.getName());
            // A new layout manager and chip adapter are built on every bind, so each bind reads
            // the chip state from filterMap rather than from the old nested adapter.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rvFilter.setLayoutManager(manager);
            int childCheckPosition = -1;
            if (filterMap != null && !filterMap.isEmpty()) {
                // Looks up by row position, e.g. filterMap {1=3} gives chip 3 for row 1 and -1 for
                // row 0.
                Integer filterCheck = filterMap.get(position);
                childCheckPosition = filterCheck == null ? -1 : filterCheck;
            }
            //布局出来时，已经选中的item要显示到最前
            BabyFilterAdapter adapter = new BabyFilterAdapter(mContext, bean.getSubcategoriesList(), position, childCheckPosition);

            // The callback edits filterMap in place without rebinding this adapter, since the chip
            // adapter redraws itself. Clearing a chip removes the group's key instead of storing
            // -1.
            adapter.setOnFilterCheck((groupId, childPosition) -> {
                if (childPosition == -1) {
                    filterMap.remove(groupId);
                } else {
                    filterMap.put(groupId, childPosition);
                }

            });
            if (childCheckPosition != -1) {
                holder.rvFilter.smoothScrollToPosition(childCheckPosition);
            }

            holder.rvFilter.setAdapter(adapter);

        } else {
            holder.llFilter.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            if (position == selectPosition) {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
            } else {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_353535));
            }
            // Titles come from each element's toString, so this form accepts any element type.
            holder.tvTitle.setText(dataList.get(position).toString());
            // Full rebind so that the previously selected row loses its color; the listener
            // receives the bind-time position.
            holder.itemView.setOnClickListener(view -> {
                selectPosition = position;
                notifyDataSetChanged();
                if (onRecyclerViewItemClickListener != null) {
                    onRecyclerViewItemClickListener.onItemClick(position);
                }
            });
        }


    }

    /**
     * Clears the checks in every group, so every rebuilt chip strip starts with nothing checked.
     */
    public void resetCheck() {
        filterMap.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live map, which already holds the changes made by chip taps.
     */
    public Map<Integer, Integer> getFilterMap() {
        return this.filterMap;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    class CategoryDialogHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        LinearLayout llFilter;
        TextView tvFilter;
        RecyclerView rvFilter;

        CategoryDialogHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            llFilter = (LinearLayout) itemView.findViewById(R.id.llFilter);
            tvFilter = (TextView) itemView.findViewById(R.id.tvFilter);
            rvFilter = (RecyclerView) itemView.findViewById(R.id.rvFilter);

        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onRecyclerViewItemClickListener = listener;
    }

}
