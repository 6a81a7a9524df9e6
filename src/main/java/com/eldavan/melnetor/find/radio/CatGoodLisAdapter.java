/*
 * Inflates one fixed layout for three rows and binds no data to them, so each row shows only what
 * the layout defines.
 */
package com.eldavan.melnetor.find.radio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldavan.melnetor.find.R;

public class CatGoodLisAdapter extends RecyclerView.Adapter<CatGoodLisAdapter.MyHolder> {
    private Context mContext;

    public CatGoodLisAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.find_item_cat_good_lis_child, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {


    }

    @Override
    public int getItemCount() {
        // The constant count does not depend on any data, so it alone sets how many rows appear.
        return 3;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public MyHolder(View itemView) {
            super(itemView);
        }
    }
}
