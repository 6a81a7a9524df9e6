/*
 * Shows StyleEntity items from the fragment arguments in a RecyclerView laid out as a horizontal
 * grid of three rows, using TagListAdapter1 for display and selection. onCreate reads the list and
 * a change-button flag, and onViewCreated builds the adapter and hands it the stored callback.
 * getCheckedList and the callback setter both go through that adapter once it exists.
 */
package com.melnetor.radioplayer.device.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Consumer;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.adapter.TagListAdapter1;
import com.melnetor.radioplayer.device.entity.StyleEntity;

import java.util.ArrayList;
import java.util.List;

public class ChannelInitTextLabelFragment1 extends BaseLazyFragment {

    ArrayList<StyleEntity> styleEntityList = new ArrayList<>();

    RecyclerView recyclerView;
    TagListAdapter1 tagListAdapter;
    Consumer<List<StyleEntity>> styleChangedCallback;
    boolean isShowChangeBtn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            styleEntityList = getArguments().getParcelableArrayList("list");
            // Defaults to true when the arguments do not carry the key.
            isShowChangeBtn = getArguments().getBoolean("isShowChangeBtn", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_label1,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        ImageView imageView = view.findViewById(R.id.ivChange);
        imageView.setVisibility(View.GONE);

        // This call sets the final visibility and replaces the GONE set just above. It is VISIBLE
        // when the flag is true, otherwise INVISIBLE, which keeps the button's space.
        imageView.setVisibility(isShowChangeBtn? View.VISIBLE:View.INVISIBLE);
        recyclerView = view.findViewById(R.id.recyclerView);
        // With HORIZONTAL orientation, the span count of 3 is the number of rows and the grid
        // scrolls sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        tagListAdapter = new TagListAdapter1(styleEntityList);
        // May pass null when no callback has been set yet; a later setStyleChangedCallback sets it
        // on this adapter.
        tagListAdapter.setStyleChangedCallback(styleChangedCallback);
        recyclerView.setAdapter(tagListAdapter);
    }

    /**
     * Returns null until onViewCreated has built the adapter, so callers must handle null.
     */
    public List<StyleEntity> getCheckedList() {
        if(tagListAdapter!=null){
            return tagListAdapter.getCheckedList();
        }
        return null;
    }

    /**
     * Stores the callback for the adapter made in onViewCreated, and sets it on one that exists.
     * This way the call order relative to view creation does not matter.
     */
    public void setStyleChangedCallback(Consumer<List<StyleEntity>> styleChangedCallback) {
        this.styleChangedCallback = styleChangedCallback;
        if(tagListAdapter!=null){
            tagListAdapter.setStyleChangedCallback(styleChangedCallback);
        }
    }


    /**
     * Builds 21 named entries with ids 1 to 21 and adds a StyleEntity(0L) after each of i = 6, 12
     * and 18, 24 entries in all. It then replaces the adapter's list with them.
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
        // Needs the adapter from onViewCreated; before that, tagListAdapter is null and this line
        // throws.
        tagListAdapter.setList(dataList);
    }
}
