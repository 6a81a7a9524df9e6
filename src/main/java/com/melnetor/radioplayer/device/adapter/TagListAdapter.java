/*
 * Supplies a FlowLayout from the flowlayout library with one TextView per StyleEntity, each
 * showing the entity's name.
 */
package com.melnetor.radioplayer.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.entity.StyleEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends TagAdapter<StyleEntity> {
    List<StyleEntity> checkedList = new ArrayList<>();
    StyleEntity allDislikeStyleEntity;
    public TagListAdapter(List<StyleEntity> datas) {
        super(datas);

    }

    @Override
    public View getView(FlowLayout parent, int position, StyleEntity entity) {
        // Inflates a new view on each call, with attachToRoot false, so FlowLayout adds it itself.
        TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_tag_item_layout, parent, false);
        tv.setText(entity.getName());

        return tv;
    }

}
