/*
 * Shows StyleEntity tags in a RecyclerView as checkable text, and keeps the user's choices in
 * checkedList. The last list entry, allDislikeStyleEntity, excludes all others: selecting it
 * clears other choices, and selecting any other tag removes it. Each tap updates the list, passes
 * it to styleChangedCallback, and rebinds every row. Entries whose id is 0 show an image in place
 * of the text.
 */
package com.melnetor.radioplayer.device.adapter;

import android.support.annotation.NonNull;
import android.support.v4.util.Consumer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.entity.StyleEntity;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter1 extends RecyclerView.Adapter<TagListAdapter1.TagItemHolder> {

    /**
     * Replaced by the constructor's list when that is non-null, so setList's clear and addAll
     * change that same list.
     */
    List<StyleEntity> list = new ArrayList<>();
    /**
     * Selected entities in tap order; the callback and getCheckedList callers receive this list
     * itself.
     */
    List<StyleEntity> checkedList = new ArrayList<>();
    /**
     * Set to the last element of list; compared by reference in the click handler.
     */
    StyleEntity allDislikeStyleEntity;

    Consumer<List<StyleEntity>> styleChangedCallback;

    public TagListAdapter1(List<StyleEntity> list) {
        if(list == null){
            return;
        }
        this.list = list;
        // An empty list has no such entry; a null list keeps the empty default and
        // no such entry.
        if (!this.list.isEmpty()) {
            allDislikeStyleEntity = this.list.get(getItemCount() - 1);
        }
    }

    @NonNull
    @Override
    public TagItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_tag_item_layout, parent, false);
        return new TagItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagItemHolder holder, int position) {
        StyleEntity styleEntity = list.get(position);
        // Entries with id 0 hide the text and show emptyIv, so they can't be tapped through
        // textView.
        if (styleEntity.getId() != 0) {
            holder.textView.setVisibility(View.VISIBLE);
            holder.emptyIv.setVisibility(View.GONE);
            holder.textView.setText(styleEntity.getName());
            boolean checked = checkedList.contains(styleEntity);
            holder.textView.setChecked(checked);
        }else{
            holder.textView.setVisibility(View.GONE);
            holder.emptyIv.setVisibility(View.VISIBLE);
            holder.textView.setChecked(false);
        }
        holder.textView.setOnClickListener(v -> {
            CheckedTextView tv2 = (CheckedTextView) v;
            // The view is toggled first, and checkedList is then changed to match the new state.
            tv2.toggle();
            if (tv2.isChecked()) {
                // E.g. with [A, B] checked, tapping the last entry gives [last]; tapping C
                // afterwards gives [C].
                if (allDislikeStyleEntity == styleEntity) {
                    checkedList.clear();
                }else{
                    if(checkedList.contains(allDislikeStyleEntity)){
                        checkedList.remove(allDislikeStyleEntity);
                    }
                }
                checkedList.add(styleEntity);
            } else {
                checkedList.remove(styleEntity);
            }
            if(styleChangedCallback != null){
                styleChangedCallback.accept(checkedList);
            }
            // Rebinding refreshes other tags whose selection changed above.
            this.notifyDataSetChanged();
        });

    }

    /**
     * Clears the selection and rebinds without invoking styleChangedCallback.
     */
    public void cleanData(){
        if(this.checkedList != null){
            this.checkedList.clear();
        }
        this.notifyDataSetChanged();
    }

    public void setStyleChangedCallback(Consumer<List<StyleEntity>> styleChangedCallback) {
        this.styleChangedCallback = styleChangedCallback;
    }

    /**
     * Null or empty input is ignored; otherwise the last new entry becomes allDislikeStyleEntity,
     * while checkedList is kept as it is.
     */
    public void setList(List<StyleEntity> list) {
        if(list == null || list.isEmpty()){
            return;
        }
        this.list.clear();
        this.list.addAll(list);
        allDislikeStyleEntity = this.list.get(getItemCount() - 1);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<StyleEntity> getCheckedList(){
        return checkedList;
    }

    public class TagItemHolder extends RecyclerView.ViewHolder {

        CheckedTextView textView;
        ImageView emptyIv;

        public TagItemHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tagTv);
            emptyIv = itemView.findViewById(R.id.emptyIv);
        }
    }
}
