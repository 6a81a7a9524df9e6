/*
 * Builds a fixed two-row screen: row 0 is a top bar of action buttons and row 1 holds a nested
 * three-column grid of programmes. getItemViewType returns the position as the view type, and
 * onCreateViewHolder uses that type to choose the layout and holder. On binding, each top-bar
 * button and each grid item is wired to one callback of OnMKRadioItemTouchListener. The listener
 * field is read at click time, so setting it after binding still takes effect.
 */
package com.melnetor.radioplayer.channel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.channel.adapter.holder.MKRadioSoleProgramHolder;
import com.melnetor.radioplayer.channel.adapter.holder.MKRadioTopHolder;

import java.util.List;

public class MKRadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for the top-bar buttons and for taps in the nested programme grid.
     */
    public interface OnMKRadioItemTouchListener{

        /**
         * 下一个
         */
        void next();

        /**
         * 收藏
         */
        void collect();

        /**
         * 不喜欢
         */
        void unLike();

        /**
         * 购买
         */
        void buy();

        /**
         * 分享
         */
        void share();

        /**
         * 节目点击事件
         */
        void onProgramItemClick(int tag, int i);
    }

    private Context mContext;
    private OnMKRadioItemTouchListener onMKRadioItemTouchListener;

    public MKRadioAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types match positions, so while getItemCount stays 2, getItemViewType can only produce 0
        // and 1.
        if (viewType == 0) {
            View top =
                    LayoutInflater.from(mContext).inflate(R.layout.channel_item_mk_top, parent, false);
            return new MKRadioTopHolder(top);
        }else if (viewType == 1) {
            View program =
                    LayoutInflater.from(mContext).inflate(R.layout.channel_item_mk_sole_program, parent, false);
            return new MKRadioSoleProgramHolder(program);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only a bind with no payloads rebinds the row; when payloads are present the holder is
        // left as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MKRadioTopHolder) {
            MKRadioTopHolder mkRadioTopHolder = (MKRadioTopHolder) holder;
            // Each tap checks the listener at that moment, so a tap with no listener set does
            // nothing. The more icon reports unLike.
            mkRadioTopHolder.ivMore.setOnClickListener(v->{
                if (null != onMKRadioItemTouchListener) {
                    onMKRadioItemTouchListener.unLike();
                }
            });

            mkRadioTopHolder.ivCollect.setOnClickListener(v->{
                if (null != onMKRadioItemTouchListener) {
                    onMKRadioItemTouchListener.collect();
                }
            });

            mkRadioTopHolder.ivNext.setOnClickListener(v->{
                if (null != onMKRadioItemTouchListener) {
                    onMKRadioItemTouchListener.next();
                }
            });

            mkRadioTopHolder.ivShare.setOnClickListener(v->{
                if (null != onMKRadioItemTouchListener) {
                    onMKRadioItemTouchListener.share();
                }
            });

            mkRadioTopHolder.tvBuy.setOnClickListener(v->{
                if (null != onMKRadioItemTouchListener) {
                    onMKRadioItemTouchListener.buy();
                }
            });
        }else if (holder instanceof MKRadioSoleProgramHolder) {
            MKRadioSoleProgramHolder mkRadioSoleProgramHolder = (MKRadioSoleProgramHolder) holder;
            // A new layout manager and programme adapter are built on every bind of this row,
            // replacing those from any earlier bind.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
            mkRadioSoleProgramHolder.rvSoleProgram.setLayoutManager(layoutManager);

            // With a null list the inner grid shows no items.
            MKRadioProgramAdapter programAdapter = new MKRadioProgramAdapter(mContext, null);
            mkRadioSoleProgramHolder.rvSoleProgram.setAdapter(programAdapter);
            // Forwards the tapped grid index as i together with the constant tag 1.
            programAdapter.setOnRecyclerViewItemClickListener(i -> {
                if (null != onMKRadioItemTouchListener) {
                    onMKRadioItemTouchListener.onProgramItemClick(1, i);
                }
            });
        }
    }

    public void setOnMKRadioItemTouchListener(OnMKRadioItemTouchListener onMKRadioItemTouchListener) {
        this.onMKRadioItemTouchListener = onMKRadioItemTouchListener;
    }

    @Override
    public int getItemCount() {
        // Always two rows, regardless of data.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
       return position;
    }

}
