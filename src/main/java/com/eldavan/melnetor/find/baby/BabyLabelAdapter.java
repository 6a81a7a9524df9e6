/*
 * Binds a list of labels, each shown as a name beside its own horizontal row of attribute chips,
 * and reports chip taps as a (row, chip) pair. Each bound row builds a fresh BabyLabelChildAdapter
 * for that label's attributes. That child adapter's single-index clicks are forwarded to the
 * listener stored here, with the row position added. The listener is read when a tap happens, so
 * it may be set before or after binding.
 */
package com.eldavan.melnetor.find.baby;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyLabelBean;
import com.eldavan.melnetor.find.listener.IViewClickListenerMulti;

import java.util.List;

public class BabyLabelAdapter extends RecyclerView.Adapter<BabyLabelAdapter.MyHolder> {

    private Context mContext;
    /**
     * Held by reference and read on every bind and count, so a caller that changes this list must
     * notify the adapter.
     */
    private List<BabyLabelBean> mLabelList;
    private IViewClickListenerMulti mTypeClickListener;

    public BabyLabelAdapter(Context mContext, List<BabyLabelBean> mLabelList) {
        this.mContext = mContext;
        this.mLabelList = mLabelList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_baby_label, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        BabyLabelBean labelBean = mLabelList.get(position);
        // A wider label column is used as soon as any label name has three or more characters
        boolean replace = false;
        // The scan covers the whole list rather than the current row, so every row gets the same
        // width and the names line up. For names "AB" and "CDE", the second sets replace and both
        // rows use dp_80. Each bind costs one pass over all labels.
        for (int i = 0; i < mLabelList.size(); i++) {
            if (mLabelList.get(i).getName().length() >= 3) {
                replace = true;
            }
        }
        if (replace) {
            holder.tv_type.setWidth((int) mContext.getResources().getDimension(R.dimen.dp_80));
        } else {
            holder.tv_type.setWidth((int) mContext.getResources().getDimension(R.dimen.dp_40));
        }
        holder.tv_type.setText(labelBean.getName());
        List<BabyLabelBean.AttributesBean> list = labelBean.getAttributes();

        // Rows with null attributes have their child list cleared so a recycled holder shows
        // nothing from its previous label.
        if (list != null) {
            // A new layout manager and child adapter are made on each bind, so a recycled holder
            // never keeps the previous label's chips.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setHasFixedSize(true);
            BabyLabelChildAdapter childAdapter = new BabyLabelChildAdapter(mContext, list);
            holder.recyclerView.setAdapter(childAdapter);

            // position is captured when the row is bound, so a tap on chip 1 in row 2 reaches the
            // listener as viewClick(v, 2, 1).
            childAdapter.setTypeClickListener((v, secondPosition) -> {
                if (mTypeClickListener != null) {
                    mTypeClickListener.viewClick(v, position, secondPosition);
                }
            });
        } else {
            holder.recyclerView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return mLabelList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_type;
        private RecyclerView recyclerView;

        public MyHolder(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.babyL_tv_type);
            recyclerView = itemView.findViewById(R.id.babyL_recyclerView);
        }
    }

    public void setTypeClickListener(IViewClickListenerMulti typeClickListener) {
        mTypeClickListener = typeClickListener;
    }

}
