/*
 * Lists RemindModelBean dates, one row each, and gives each date's text a drawable background
 * chosen by the bean's date type. The adapter reads the list it was given directly, so rows follow
 * that list's size and contents whenever the RecyclerView rebinds.
 */
package com.melnetor.radioplayer.device.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.radioplayer.database.device.RemindModelBean;
import com.melnetor.radioplayer.device.R;

import java.util.List;

public class RemindModelEditorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; getItemCount and binding read it directly each time.
     */
    private List<RemindModelBean> mDeviceList;
    private Context mContext;

    public RemindModelEditorAdapter(Context context, List<RemindModelBean> deviceList) {
        this.mContext = context;
        this.mDeviceList = deviceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context and attachToRoot false, so the RecyclerView adds
        // the row itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_remind_model_editor, parent, false);
        return new RemindModelHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RemindModelHolder.
        RemindModelHolder remindModelHolder = (RemindModelHolder) holder;
        RemindModelBean remindModelBean = mDeviceList.get(position);
        remindModelHolder.remindDateText.setText(remindModelBean.getDate());
        // background dot colour depends on the date type
        switch (remindModelBean.getDateType()){
            // Date types 1 to 4 each map to one drawable; any other type sets no background in
            // this call.
            case 1:
                // Context.getDrawable(int) needs API level 21 or higher.
                remindModelHolder.remindDateText.setBackground(mContext.getDrawable(R.drawable.shape_ff00b7_point));
                break;
            case 2:
                remindModelHolder.remindDateText.setBackground(mContext.getDrawable(R.drawable.shape_feafe8_point));
                break;
            case 3:
                remindModelHolder.remindDateText.setBackground(mContext.getDrawable(R.drawable.shape_8e0166_point));
                break;
            case 4:
                remindModelHolder.remindDateText.setBackground(mContext.getDrawable(R.drawable.shape_transparent_point));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    public class RemindModelHolder extends RecyclerView.ViewHolder{

        public TextView remindDateText;

        public RemindModelHolder(View itemView) {
            super(itemView);
            remindDateText = itemView.findViewById(R.id.remind_date_text);
        }
    }

}
