/*
 * Shows StyleEntity names from the fragment arguments as selectable tags in a TagFlowLayout and
 * reports selection changes to a caller. onViewCreated builds the tag views through an anonymous
 * TagAdapter. The checked entities or their ids are read back by mapping the layout's selected
 * positions into the same list. The list must hold at least one entry before the view is made,
 * because its last entry is read there.
 */
package com.melnetor.radioplayer.device.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.entity.StyleEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelInitTextLabelFragment extends BaseLazyFragment {

    ArrayList<StyleEntity> styleEntityList = new ArrayList<>();

    TagAdapter<StyleEntity> tagListAdapter;
    TagFlowLayout flowLayout;
    /**
     * Read at each selection event, not when the layout listener is attached, so
     * setStyleChangedCallback works before or after onViewCreated.
     */
    TagFlowLayout.OnSelectListener selectListener;
    int lastIndex = 0;
    StyleEntity allDislikeStyleEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            styleEntityList = getArguments().getParcelableArrayList("list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_label,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView imageView = view.findViewById(R.id.ivChange);
        // The change button is always hidden in this fragment.
        imageView.setVisibility(View.GONE);

        flowLayout = view.findViewById(R.id.flowLayout);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.HORIZONTAL);


        // Takes the final entry and its index, so an empty list makes get(-1) throw here. With 5
        // entries, lastIndex is 4.
        allDislikeStyleEntity =  styleEntityList.get(styleEntityList.size() - 1);
        lastIndex =  styleEntityList.size() - 1;

        tagListAdapter = new TagAdapter<StyleEntity>(styleEntityList) {
            @Override
            public View getView(FlowLayout parent, int position, StyleEntity item) {
                // Each tag is a fresh TextView inflated with the parent's context. attachToRoot is
                // false because the flow layout adds the returned view itself.
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_tag_item_layout, parent, false);
                tv.setText(item.getName());
                return tv;
            }
        };
        flowLayout.setAdapter(tagListAdapter);

        // Forwards the set of selected positions only when a listener is set, so selections made
        // before one is registered are not reported.
        flowLayout.setOnSelectListener(selectPosSet -> {
            if(selectListener!=null){
                selectListener.onSelected(selectPosSet);
            }
        });
    }

    /**
     * Positions from the flow layout index straight into styleEntityList, the same list the
     * adapter was built from. flowLayout is null before onViewCreated, so calling this or
     * getCheckedIdList earlier throws.
     */
    public List<StyleEntity> getCheckedList() {
        return Stream.of(flowLayout.getSelectedList()).map(i->styleEntityList.get(i)).toList();
    }
    public List<Long> getCheckedIdList() {
        return Stream.of(flowLayout.getSelectedList()).map(i->styleEntityList.get(i).getId()).toList();
    }

    public void setStyleChangedCallback(TagFlowLayout.OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    /**
     * Builds 21 named StyleEntity items with ids 1 to 21 and adds a StyleEntity(0L) after the
     * items at i = 6, 12 and 18, which gives 24 entries in dataList.
     */
    void testData(){
        List<String> baseList = new ArrayList<>();
        baseList.add("经典");
        baseList.add("电影留声机");
        baseList.add("世界音乐");
        baseList.add("古典");
        baseList.add("摇滚是种态度");
        baseList.add("流行");
        baseList.add("流行");
        baseList.add("乡村");
        baseList.add("都不喜欢");
        baseList.add("都喜欢");
        baseList.add("电子音乐");
        baseList.add("经典会就");
        baseList.add("钢琴");
        baseList.add("亲音乐");
        baseList.add("相声");
        baseList.add("小品");
        baseList.add("小说");
        baseList.add("CNR");
        baseList.add("CNN");
        baseList.add("FOX");
        baseList.add("中央广播");

        ArrayList<StyleEntity> dataList = new ArrayList<>();
        for(int i=0;i<baseList.size();i++){
            dataList.add(new StyleEntity(i+1,baseList.get(i)));
            if(i>0 && i%6==0){
                dataList.add(new StyleEntity(0L));
            }
        }
    }
}
