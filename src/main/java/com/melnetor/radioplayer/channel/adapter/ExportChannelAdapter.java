/*
 * Shows a fixed nine-row export screen that pairs a source channel with a target channel, numbered
 * 4 to 12, and animates each row's progress. A partial bind with any payload starts a background
 * loop for that row. The loop raises the progress bar by index every sleepTime milliseconds until
 * it reaches 100 or the shared export flag is cleared. It then, on the UI thread, reports the row
 * done, reports the whole export finished for the last row, or reports failure. The Context must
 * be an Activity, because UI updates are posted through runOnUiThread. The loop reads sleepTime
 * and index on each pass, so setSleepTime and setIndex also change the pace of loops already
 * running.
 */
package com.melnetor.radioplayer.channel.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.database.channel.ChannelBean;

import java.util.List;

public class ExportChannelAdapter extends RecyclerView.Adapter<ExportChannelAdapter.ExportChannelHolder> {
    private Context mContext;
    /**
     * Shared by every row's loop. setExportFailed clears it and stops them all, and nothing in
     * this class sets it back to true.
     */
    private boolean export = true;
    private List<ChannelBean> choiceChannelBeans, targetChannelBeans;
    private OnExportFinishListener onExportFinishListener;
    /**
     * Default pace: starting from 0 with index 1, a row takes 100 steps of 600 ms, about 60
     * seconds.
     */
    private int sleepTime = 600;
    /**
     * Progress added per step; larger values finish a row in fewer passes.
     */
    private int index = 1;

    public ExportChannelAdapter(Context context, List<ChannelBean> choiceChannelBeans, List<ChannelBean> targetChannelBeans) {
        this.mContext = context;
        this.choiceChannelBeans = choiceChannelBeans;
        this.targetChannelBeans = targetChannelBeans;
    }

    @NonNull
    @Override
    public ExportChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExportChannelHolder(LayoutInflater.from(mContext).inflate(R.layout.channel_item_export, parent, false));
    }

    /**
     * Any non-empty payload starts the animation; the payload content is not read.
     */
    @Override
    public void onBindViewHolder(@NonNull ExportChannelHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (position < getItemCount()) {
                holder.ivChoiceFolder.setImageResource(R.mipmap.channel_export_ongoing_icon);
                ThreadPoolManager.executeThread(() -> {
                    // Runs off the UI thread, so each progress change is posted to the UI thread
                    // rather than set directly here.
                    while (export && holder.pbChannel.getProgress() < 100) {
                        LogUtil.debug("xdq -position：" + position + "-当前进度" + holder.pbChannel.getProgress());
                        ((Activity) mContext).runOnUiThread(() -> {
                            holder.pbChannel.setProgress(holder.pbChannel.getProgress() + index);
                        });
                        SystemClock.sleep(sleepTime);
                    }
                    ((Activity) mContext).runOnUiThread(() -> {
                        // export is checked again after the loop, so a loop ended by
                        // setExportFailed reports failure instead of completion.
                        if (export) {
                            holder.ivChoiceFolder.setImageResource(R.mipmap.channel_export_start_icon);
                            holder.ivTargetFolder.setImageResource(R.mipmap.channel_export_finish_icon);
                            if (onExportFinishListener != null) {
                                // Row 8, the last of nine, triggers onExportFinish instead of
                                // onCurrentExportDone.
                                if (position == getItemCount() - 1) {
                                    onExportFinishListener.onExportFinish();
                                } else {
                                    onExportFinishListener.onCurrentExportDone(position);
                                }
                            }
                        } else {
                            if (onExportFinishListener != null) {
                                onExportFinishListener.onExportFailed();
                            }
                        }
                    });
                });
            }
        }
    }

    public void setExportFailed() {
        this.export = false;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A full bind resets the row to the not-exported icons and zero progress.
     */
    @Override
    public void onBindViewHolder(@NonNull ExportChannelHolder holder, int position) {
        holder.ivChoiceFolder.setImageResource(R.mipmap.channel_un_export_folder_big_icon);
        holder.ivTargetFolder.setImageResource(R.mipmap.channel_un_export_folder_small_icon);
        holder.pbChannel.setProgress(0);
        if (!choiceChannelBeans.isEmpty()) {
            // A 12-item list is shifted by three so that row 0 shows item 3, matching channel
            // number 4. Any other size is read from index 0 and needs at least nine items.
            // Example: row 2 reads index 5 from a 12-item list and index 2 otherwise.
            ChannelBean channelBean = choiceChannelBeans.size() == 12 ? choiceChannelBeans.get(position + 3) : choiceChannelBeans.get(position);
            holder.tvChoiceChannelName.setText(channelBean.getChannelName());
        }
        if (!targetChannelBeans.isEmpty()) {
            ChannelBean channelBean = targetChannelBeans.size() == 12 ? targetChannelBeans.get(position + 3) : targetChannelBeans.get(position);
            holder.tvTargetChannelName.setText(channelBean.getChannelName());
        }
        // Numbers run from 4 at row 0 to 12 at row 8, and are the same on both sides.
        String channelNumber = String.format(mContext.getResources().getString(R.string.string_channel_format), position + 4);
        holder.tvChoiceChannelNumber.setText(channelNumber);
        holder.tvTargetChannelNumber.setText(channelNumber);
    }

    public void setOnExportFinishListener(OnExportFinishListener onExportFinishListener) {
        this.onExportFinishListener = onExportFinishListener;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at nine regardless of the list sizes.
        return 9;
    }

    /**
     * Each callback is invoked from inside runOnUiThread, so it runs on the UI thread.
     */
    public interface OnExportFinishListener {
        void onExportFailed();

        void onCurrentExportDone(int currentPosition);

        void onExportFinish();
    }

    class ExportChannelHolder extends RecyclerView.ViewHolder {
        private ImageView ivChoiceFolder;
        private TextView tvChoiceChannelNumber;
        private TextView tvChoiceChannelName;
        private ImageView ivTargetFolder;
        private TextView tvTargetChannelNumber;
        private TextView tvTargetChannelName;
        private ProgressBar pbChannel;

        ExportChannelHolder(@NonNull View itemView) {
            super(itemView);
            ivChoiceFolder = itemView.findViewById(R.id.ivChoiceFolder);
            tvChoiceChannelNumber = itemView.findViewById(R.id.tvChoiceChannelNumber);
            tvChoiceChannelName = itemView.findViewById(R.id.tvChoiceChannelName);
            ivTargetFolder = itemView.findViewById(R.id.ivTargetFolder);
            tvTargetChannelNumber = itemView.findViewById(R.id.tvTargetChannelNumber);
            tvTargetChannelName = itemView.findViewById(R.id.tvTargetChannelName);
            pbChannel = itemView.findViewById(R.id.pbChannel);
        }
    }
}
