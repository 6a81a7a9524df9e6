/*
 * Shows a list of strings as checkable text rows with single selection. The selected value lives
 * in mType, and each bind checks the row whose text equals it. Tapping an unchecked row makes it
 * the selection, reports it through the optional callback and rebinds every row so the old check
 * clears. Tapping the row that is already checked does nothing. Rows are replaced in bulk by
 * either setList overload or emptied by cleanList.
 */
package com.melnetor.radioplayer.device.watches.adapter;

import android.support.annotation.NonNull;
import android.support.v4.util.Consumer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.melnetor.radioplayer.device.R;

import java.util.ArrayList;
import java.util.List;

public class FaceTypeListAdapter extends RecyclerView.Adapter<FaceTypeListAdapter.TagItemHolder> {
    
    /**
     * Optional listener told the new value after a user tap; setType changes the selection without
     * calling it.
     */
    Consumer<String> typeChangedCallback;
    List<String> list = new ArrayList<>();
    String mType = "";
    
    @NonNull
    @Override
    public TagItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_tag_item_layout1, parent, false);
        return new TagItemHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull TagItemHolder holder, int position) {
        String item = list.get(position);
        holder.textView.setVisibility(View.VISIBLE);
        holder.textView.setText(item);
        // TextUtils.equals accepts a null mType without failing, so setType(null) just leaves the
        // rows unchecked.
        holder.textView.setChecked(TextUtils.equals(mType, item));
        // The listener is reattached on every bind because it captures this position's item; a
        // recycled holder would otherwise report the text it showed before.
        holder.textView.setOnClickListener(view -> {
            boolean checked = ((CheckedTextView) view).isChecked();
            if (!checked) {
                mType = item;
                if (typeChangedCallback != null) {
                    typeChangedCallback.accept(item);
                }
                // A full refresh is needed because the previously checked row may be anywhere in
                // the list.
                notifyDataSetChanged();
            }
        });
    }
    
    public void setType(String type) {
        this.mType = type;
        notifyDataSetChanged();
    }
    
    public void setTypeChangedCallback(Consumer<String> typeChangedCallback) {
        this.typeChangedCallback = typeChangedCallback;
    }
    
    public void setList(List<String> list) {
        // Null or empty input is ignored and the old rows stay shown; cleanList is the way to
        // empty the adapter.
        if (list == null || list.isEmpty()) {
            return;
        }
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    
    public void setList(String type, List<String> list) {
        // Nothing changes unless both a non-empty type and a non-empty list are given.
        if (TextUtils.isEmpty(type) || list == null || list.isEmpty()) {
            return;
        }
        this.list.clear();
        this.list.addAll(list);
        this.mType = type;
        notifyDataSetChanged();
    }
    
    public void cleanList() {
        this.list.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemCount() {
        return list.size();
    }
    
    public class TagItemHolder extends RecyclerView.ViewHolder {
        CheckedTextView textView;
        
        public TagItemHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tagTv);
        }
    }
}
