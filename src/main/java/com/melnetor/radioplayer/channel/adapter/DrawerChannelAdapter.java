/*
 * Builds the channel drawer list; each row shows the channel number, up to two program names (or
 * the channel name when there are none) and a live or on-demand tag. A row is enabled when its
 * channel type equals programType, or when it is an empty type 3 channel. The exception is the
 * last row, which is disabled while programType is 2 and a live program exists. The same rule
 * gates both clicks and styling, so a greyed row ignores taps. putProgram, delProgram and
 * delAllProgram edit per-position name lists and retype the channel without notifying the adapter,
 * so rows show those changes only when next rebound; resetCheck clears the selection and rebinds
 * everything.
 */
package com.melnetor.radioplayer.channel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.database.channel.ChannelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道抽屉列表
 */
public class DrawerChannelAdapter extends RecyclerView.Adapter<DrawerChannelAdapter.ChannelHolder> {
    private Context mContext;
    private List<ChannelBean> channelBeans;
    /**
     * Selected row, marked by the colored viewLine. -1 selects none.
     */
    private int checkPosition = -1;
    /**
     * Compared with each channel type: 1 is live, 2 is on demand and 3 is empty in the checks
     * below. It starts at 0, so until resetCheck is called only empty rows are enabled.
     */
    private int programType = 0;
    /**
     * Maps position to program names, newest first. Lists are kept in the map even after they are
     * emptied.
     */
    private Map<Integer, List<String>> programMap = new HashMap<>();
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private boolean haveLiveProgram;

    public DrawerChannelAdapter(Context context, List<ChannelBean> channelBeans) {
        this.mContext = context;
        this.channelBeans = channelBeans;
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(mContext).inflate(R.layout.item_drawer_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
        if (checkPosition == position) {
            holder.viewLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_6547A3));
        } else {
            holder.viewLine.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        ChannelBean channelBean = channelBeans.get(position);
        int channelType = channelBean.getChannelType();
        holder.itemView.setOnClickListener(v -> {
            // Example with 6 rows, programType 2 and haveLiveProgram true: a type 2 row or an
            // empty row at positions 0 to 4 is accepted, but an empty row at position 5 is
            // ignored. Any other type mismatch is also ignored.
            if (programType == channelType || (channelType == 3 && (position != getItemCount() - 1 || programType != 2 || !haveLiveProgram))) {
                checkPosition = position;
                // Unlike a plain select, checkPosition is already updated when the listener runs.
                onRecyclerViewItemClickListener.onItemClick(position);
                notifyDataSetChanged();
            }
        });
        // The channel number comes from the bean, not from the row position.
        String number = String.format(mContext.getResources().getString(R.string.string_channel_format), channelBean.getChannelNumber());
        holder.tvChannelNumber.setText(number);
        List<String> programList = programMap.get(position);
        // Only the first two names are displayed; any further names stay in the map. Since
        // putProgram inserts at index 0, the most recently added name is on the top line.
        if (programList != null && !programList.isEmpty()) {
            if (programList.size() == 1) {
                holder.tvFirstProgram.setText(programList.get(0));
                holder.tvSecondProgram.setVisibility(View.INVISIBLE);
            } else {
                holder.tvFirstProgram.setText(programList.get(0));
                holder.tvSecondProgram.setVisibility(View.VISIBLE);
                holder.tvSecondProgram.setText(programList.get(1));
            }
        } else {
            holder.tvFirstProgram.setText(channelBean.getChannelName());
            holder.tvSecondProgram.setVisibility(View.INVISIBLE);
        }
        // Reset to VISIBLE on each bind because a recycled holder may still be INVISIBLE from an
        // empty channel row.
        holder.tvChannelType.setVisibility(View.VISIBLE);
        if (channelType == 1) {
            holder.tvChannelType.setText(mContext.getResources().getString(R.string.string_live));
        } else if (channelType == 2) {
            holder.tvChannelType.setText(mContext.getResources().getString(R.string.string_demand));
        } else {
            holder.tvChannelType.setVisibility(View.INVISIBLE);
        }
        // 如果当前选中的频道类型等于频道类型，则按选中状态展示
        if (programType == channelType) {
            updateStyle(holder, true);
        } else {
            // 空频道：有直播节目且为点播类型时，最后一个频道不可选
            if (channelType == 3) {
                if (position == getItemCount() - 1 && programType == 2 && haveLiveProgram) {
                    updateStyle(holder, false);
                } else {
                    updateStyle(holder, true);
                }
            } else {
                updateStyle(holder, false);
            }
        }
    }

    /**
     * Enabled rows use the color_353535 text and the 6547a3 tag shape; disabled rows use the
     * 999999 pair. All three text views share the same color.
     */
    private void updateStyle(ChannelHolder holder, boolean check) {
        int color;
        Drawable drawable;
        if (check) {
            color = mContext.getResources().getColor(R.color.color_353535);
            drawable = mContext.getResources().getDrawable(R.drawable.shape_corners_circularly_6547a3);
        } else {
            color = mContext.getResources().getColor(R.color.color_999999);
            drawable = mContext.getResources().getDrawable(R.drawable.shape_corners_circularly_999999);
        }
        holder.tvChannelNumber.setTextColor(color);
        holder.tvFirstProgram.setTextColor(color);
        holder.tvSecondProgram.setTextColor(color);
        holder.tvChannelType.setBackground(drawable);
    }

    /**
     * Inserts the name at the front of that position's list, creating the list if absent. It then
     * retypes the channel to the current programType so the row counts as enabled under the
     * current mode. A repeated name is stored twice.
     */
    public void putProgram(int position, String name) {
        List<String> program = programMap.get(position);
        if (program == null) {
            program = new ArrayList<>();
        }
        // 添加的话，往前加
        program.add(0, name);
        programMap.put(position, program);
        channelBeans.get(position).setChannelType(programType);
    }

    @Override
    public int getItemCount() {
        return channelBeans.size();
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    /**
     * Clears the selection and switches the mode, then rebinds all rows so styles and click gates
     * follow the new type.
     */
    public void resetCheck(int programType) {
        this.checkPosition = -1;
        this.programType = programType;
        notifyDataSetChanged();
    }

    public void delProgram(int position, String programName) {
        List<String> programs = programMap.get(position);
        if (programs == null || programs.isEmpty()) {
            return;
        }
        // Removes only the first equal name. If the list ends up empty, the channel goes back to
        // type 3.
        programs.remove(programName);
        programMap.put(position, programs);
        if (programs.size() == 0) {
            channelBeans.get(position).setChannelType(3);
        }
    }

    /**
     * Clears all names and marks the channel empty. When the position has no names, it returns
     * early and the channel type is left unchanged.
     */
    public void delAllProgram(int position) {
        List<String> programs = programMap.get(position);
        if (programs == null || programs.isEmpty()) {
            return;
        }
        programs.clear();
        programMap.put(position, programs);
        channelBeans.get(position).setChannelType(3);
    }

    /**
     * No rebind follows, so the new value applies only to rows bound afterward.
     */
    public void setHaveLiveProgram(boolean haveLiveProgram) {
        this.haveLiveProgram = haveLiveProgram;
    }

    class ChannelHolder extends RecyclerView.ViewHolder {
        private View viewLine;
        private TextView tvChannelNumber;
        private TextView tvChannelType;
        private TextView tvFirstProgram;
        private TextView tvSecondProgram;

        ChannelHolder(@NonNull View itemView) {
            super(itemView);
            viewLine = itemView.findViewById(R.id.viewLine);
            tvChannelNumber = itemView.findViewById(R.id.tvChannelNumber);
            tvChannelType = itemView.findViewById(R.id.tvChannelType);
            tvFirstProgram = itemView.findViewById(R.id.tvFirstProgram);
            tvSecondProgram = itemView.findViewById(R.id.tvSecondProgram);
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
}
