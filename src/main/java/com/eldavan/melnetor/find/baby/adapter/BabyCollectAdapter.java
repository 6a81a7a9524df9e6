/*
 * Shows the user's collected Qinzi items in a RecyclerView with two modes, switched by selectMode.
 * In playback mode each row's handle icon follows playPosition. Tapping the handle either toggles
 * the player or is passed on to the OnItemTouchListener. In selection mode a read-only checkbox
 * shows whether the row's position is in checkPositions, and touch-downs on the handle are passed
 * to onItemMove. Row taps in selection mode send a "check" payload, and the partial bind for it
 * flips the checkbox and updates checkPositions. The ItemTouchAdapter callbacks onMove and
 * onSwiped reorder or drop items and shift checkPositions to match.
 */
package com.eldavan.melnetor.find.baby.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.helper.MyItemTouchCallback;
import com.melnetor.radioplayer.baselibrary.listener.OnItemTouchListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.eldavan.melnetor.find.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import main.player.Baby;

/**
 * @describe 宝贝收藏适配器
 */
public class BabyCollectAdapter extends RecyclerView.Adapter<BabyCollectAdapter.BabyCollectHolder> implements MyItemTouchCallback.ItemTouchAdapter {

    private List<Baby.Qinzi> qzList = new ArrayList<>();
    private Context mContext;
    /**
     * Layout position of the playing row; -1 means no row is marked, so every handle shows the
     * play icon.
     */
    private int playPosition = -1;
    /**
     * True while selection mode is on; changed only through selectMode, which rebinds every row.
     */
    private boolean select;
    /**
     * Checked rows stored as position strings, e.g. row 3 is "3"; onMove and onSwiped shift the
     * entries with their items, removeItem does not.
     */
    private List<String> checkPositions = new ArrayList<>();
    private OnItemTouchListener onItemTouchListener;
    /**
     * Plain flag set by selectAll, unSelectAll and setAllSelect; it is not recomputed from
     * checkPositions when single rows are toggled.
     */
    private boolean isAllSelect = false;
    /**
     * Called after each single-row check toggle in the payload bind.
     */
    private OnCheckChange onCheckChange;

    public BabyCollectAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public BabyCollectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BabyCollectHolder(LayoutInflater.from(mContext).inflate(R.layout.item_baby_collect, parent, false));
    }

    /**
     * Partial bind that reads only the first payload: "play" and "pause" change just the handle
     * icon, and any other payload, such as the "check" sent by row taps, toggles the row's check.
     */
    @Override
    public void onBindViewHolder(BabyCollectHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (payloads.get(0).equals("play")) {
            // Uses the holder's current layout position, not the bound position argument.
            if (holder.getLayoutPosition() == playPosition) {
                holder.ivHandle.setImageResource(R.mipmap.baby_collect_ic_child_playlist_pause);
            } else {
                holder.ivHandle.setImageResource(R.mipmap.baby_collect_ic_child_playlist_paly);
            }
        } else if (payloads.get(0).equals("pause")) {
            holder.ivHandle.setImageResource(R.mipmap.baby_collect_ic_child_playlist_paly);
        } else {
            LogUtil.debug("onBindViewHolder position：" + holder.getLayoutPosition());
            // The checkbox's current state decides the toggle: a checked row has its position
            // string removed from checkPositions and an unchecked one added, e.g. unchecked row 2
            // adds "2". The listener runs after checkPositions changes but before the box is
            // redrawn.
            boolean isChecked = holder.cbCollect.isChecked();
            if (isChecked) {
                // remove(Object) with a String drops the first equal entry, not the element at
                // that index.
                checkPositions.remove("" + holder.getLayoutPosition());
            } else {
                checkPositions.add(holder.getLayoutPosition() + "");
            }
            if (onCheckChange != null) {
                onCheckChange.onCheckChange();
            }
            holder.cbCollect.setChecked(!isChecked);
        }

    }

    /**
     * Full bind: fills the text, the cover and the free label, then wires the handle and row for
     * the current mode. Both branches reset the listeners because a recycled holder may come from
     * the other mode.
     */
    @Override
    public void onBindViewHolder(BabyCollectHolder holder, int position) {
        Baby.Qinzi qzBean = qzList.get(position);
        holder.tvCollect.setText(qzBean.getName());
        holder.tvCount.setText(qzBean.getProgramCount() + "个节目");
        Glide.with(this.mContext)
                .load(qzBean.getPic())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(holder.ivCollect);
        // The checkbox is display-only; taps land on itemView, whose listener routes the toggle
        // through the "check" payload.
        holder.cbCollect.setClickable(false);
        holder.cbCollect.setEnabled(false);

        // The label shows only when getIsFree() returns exactly 1.
        if (qzBean.getIsFree() == 1) {
            holder.tvLabel.setVisibility(View.VISIBLE);
        } else {
            holder.tvLabel.setVisibility(View.GONE);
        }
        if (select) {
            holder.cbCollect.setVisibility(View.VISIBLE);
            holder.ivHandle.setImageResource(R.mipmap.baby_collect_ic_child_order);
            // A row is checked only when the string of its layout position is in checkPositions.
            if (checkPositions.isEmpty()) {
                holder.cbCollect.setChecked(false);
            } else {
                if (checkPositions.contains((holder.getLayoutPosition() + ""))) {
                    holder.cbCollect.setChecked(true);
                } else {
                    holder.cbCollect.setChecked(false);
                }
            }
            // Only ACTION_DOWN is reported, and returning false leaves the touch unconsumed.
            holder.ivHandle.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onItemTouchListener != null) {
                        onItemTouchListener.onItemMove(holder);
                    }
                }
                return false;
            });
            // Drops the playback click listener that a recycled holder may still carry.
            holder.ivHandle.setOnClickListener(null);
            holder.itemView.setOnClickListener(view -> {
                notifyItemChanged(holder.getLayoutPosition(), "check");
            });

        } else {
            holder.cbCollect.setVisibility(View.GONE);
            //重置上次的选中显示状态
            if (position == playPosition) {
                holder.ivHandle.setImageResource(R.mipmap.baby_collect_ic_child_playlist_pause);
            } else {
                holder.ivHandle.setImageResource(R.mipmap.baby_collect_ic_child_playlist_paly);
            }

            // Replaces the selection-mode touch listener so that touches on a recycled holder no
            // longer call onItemMove.
            holder.ivHandle.setOnTouchListener((view, motionEvent) -> false);

            // Compares the position captured at bind time with playPosition. On the playing row,
            // the tap asks PlayerControlManager whether it is playing and pauses or plays. On
            // other rows, the tap passes the current layout position to onItemMoreClick.
            holder.ivHandle.setOnClickListener(view -> {
                if (position == playPosition) {
                    //暂停 播放
                    if (PlayerControlManager.getManagerInstance().isPlaying()) {
                        PlayerControlManager.getManagerInstance().setPause();

                    } else {
                        PlayerControlManager.getManagerInstance().setPlay();

                    }
                } else {
                    if (onItemTouchListener != null) {
                        onItemTouchListener.onItemMoreClick(holder.getLayoutPosition());
                    }
                }
            });

            holder.itemView.setOnClickListener(view -> {
                if (onItemTouchListener != null) {
                    onItemTouchListener.onItemClick(holder.getLayoutPosition());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return qzList.size();
    }

    /**
     * Replaces all items and rebinds everything; checkPositions and playPosition are left
     * unchanged.
     */
    public void updateData(List<Baby.Qinzi> data) {
        qzList.clear();
        qzList.addAll(data);
        this.notifyDataSetChanged();
    }

    public void addMoreData(List<Baby.Qinzi> data) {
        int size = qzList.size();
        qzList.addAll(data);
        // Notifies an insert over the appended range; e.g. 10 old items plus 5 new gives range
        // (10, 5).
        this.notifyItemRangeInserted(size, data.size());

    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            // Adjacent swaps shift the items in between by one, e.g. moving 1 to 3 swaps (1,2)
            // then (2,3), so the moved item lands at 3 and the items from 2 and 3 end at 1 and 2.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(qzList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(qzList, i, i - 1);
            }
        }
        // The checks follow the moved item and the items between it and its target.
        for (int i = 0; i < checkPositions.size(); i++) {
            // Tracing the same move from 1 to 3 with checks ["1","2"]: "1" becomes "3" and "2"
            // becomes "1", while positions outside 1..3 stay put.
            int p = Integer.parseInt(checkPositions.get(i));
            if (p == fromPosition) {
                p = toPosition;
            } else if (fromPosition < toPosition && p > fromPosition && p <= toPosition) {
                p--;
            } else if (fromPosition > toPosition && p >= toPosition && p < fromPosition) {
                p++;
            }
            checkPositions.set(i, "" + p);
        }
        LogUtil.debug("onMove fromPosition:" + fromPosition + ",toPosition:" + toPosition);

        this.notifyItemMoved(fromPosition, toPosition);

    }

    @Override
    public void onSwiped(int position) {
        LogUtil.debug("onSwiped position:" + position);
        qzList.remove(position);
        // The swiped row's check goes with it, and the checks below it move up by one.
        checkPositions.remove("" + position);
        // Example: swiping row 2 with checks ["2","4"] leaves ["3"].
        for (int i = 0; i < checkPositions.size(); i++) {
            int p = Integer.parseInt(checkPositions.get(i));
            if (p > position) {
                checkPositions.set(i, "" + (p - 1));
            }
        }
        this.notifyItemRemoved(position);
    }


    /**
     * Full rebind so that both the old and the new playing rows redraw their icons; passing -1
     * clears the mark.
     */
    public void setPlayPosition(int position) {
        this.playPosition = position;
        this.notifyDataSetChanged();
    }

    public int getPlayPosition() {
        return this.playPosition;
    }

    class BabyCollectHolder extends RecyclerView.ViewHolder {

        private CheckBox cbCollect;
        private YLCircleImageView ivCollect;
        private TextView tvCollect;
        private TextView tvCount;
        private ImageView ivHandle;
        private View view;
        private View bottomLine;
        private TextView tvLabel;

        BabyCollectHolder(View itemView) {
            super(itemView);
            cbCollect = (CheckBox) itemView.findViewById(R.id.cbCollect);
            ivCollect = (YLCircleImageView) itemView.findViewById(R.id.ivCollect);
            view = itemView.findViewById(R.id.view);
            tvCollect = (TextView) itemView.findViewById(R.id.tvCollect);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            ivHandle = (ImageView) itemView.findViewById(R.id.ivHandle);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            tvLabel = (TextView) itemView.findViewById(R.id.tvLabel);
        }
    }

    public void selectMode(boolean select) {
        this.select = select;
        this.notifyDataSetChanged();
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Replaces any earlier checks with the strings "0" to size-1, one for each current row.
     */
    public void selectAll() {
        isAllSelect = true;
        checkPositions.clear();
        for (int i = 0; i < qzList.size(); i++) {
            checkPositions.add("" + i);
        }
        this.notifyDataSetChanged();
    }

    public void unSelectAll() {
        isAllSelect = false;
        checkPositions.clear();
        this.notifyDataSetChanged();
    }

    public void setAllSelect(boolean allSelect) {
        this.isAllSelect = allSelect;
    }

    public boolean isAllSelect() {
        return this.isAllSelect;
    }

    public List<Baby.Qinzi> getQzList() {
        return qzList;
    }

    /**
     * Returns the live list, so callers see and can change the adapter's check state directly.
     */
    public List<String> getCheckPositions() {
        return checkPositions;
    }

    public void removeItem(int position) {
        qzList.remove(position);
        this.notifyItemRemoved(position);
    }

    /**
     * Rebinds only when there was something to clear.
     */
    public void clearCheck() {
        if (checkPositions != null && checkPositions.size() > 0) {
            checkPositions.clear();
            this.notifyDataSetChanged();
        }
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.onItemTouchListener = onItemTouchListener;
    }


    public void setOnCheckChange(OnCheckChange onCheckChange) {
        this.onCheckChange = onCheckChange;
    }

    public interface OnCheckChange {
        void onCheckChange();
    }

}
