/*
 * Shows a horizontal, scrollable row of CartoonEntity items passed in through the fragment
 * arguments, and lets a caller read the checked item and receive check changes. onCreate reads the
 * list and a flag for the change button, and onViewCreated builds the row with
 * HeadPhotoListAdapter. Both the callback and the checked-item lookup go through that adapter once
 * it exists.
 */
package com.melnetor.radioplayer.device.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Consumer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.adapter.HeadPhotoListAdapter;
import com.melnetor.radioplayer.device.entity.CartoonEntity;

import java.util.ArrayList;

public class ChannelInitBallLabelFragment extends BaseLazyFragment {

    /**
     * Starts empty, so a fragment created without arguments shows an empty row.
     */
    ArrayList<CartoonEntity> cartoonEntityList=new ArrayList<>();

    RecyclerView recyclerView;
    HeadPhotoListAdapter headPhotoListAdapter;

    Consumer<CartoonEntity> checkChangedCallback;
    boolean isShowChangeBtn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            cartoonEntityList = getArguments().getParcelableArrayList("list");
            // Defaults to true when the key is absent, so the change button is shown unless the
            // caller turns it off.
            isShowChangeBtn = getArguments().getBoolean("isShowChangeBtn", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ball_label,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);
        ImageView btnChange =  view.findViewById(R.id.ivChange);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // it is hidden.
        btnChange.setVisibility(isShowChangeBtn? View.VISIBLE:View.INVISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL,false));


        // getDimension returns pixels as a float and the cast truncates, so 27.5 px becomes a 27
        // px gap.
        int spaceH = (int) getDimen(R.dimen.dp_10);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Puts the gap only on the right of every item, including the last one, and adds
                // nothing before the first.
                outRect.set(0,0,spaceH,0);
            }
        });

        headPhotoListAdapter = new HeadPhotoListAdapter(cartoonEntityList);
        headPhotoListAdapter.setCheckChangedCallback(checkChangedCallback);
        recyclerView.setAdapter(headPhotoListAdapter);

        if(!cartoonEntityList.isEmpty()){
            // Posted so the scroll runs after the RecyclerView has laid out its children, because
            // scrolling before layout moves nothing. It is skipped on an empty list, where there
            // is nothing to scroll.
            recyclerView.post(() -> {
                int scrollX =(int) (getDimen(R.dimen.dp_28));
                recyclerView.scrollBy(scrollX,0);
            });
        }
    }

    /**
     * Returns null until onViewCreated has made the adapter. After that, the adapter decides which
     * entity is checked.
     */
    public CartoonEntity getCheckedCartoonEntity(){
        if(headPhotoListAdapter!=null){
            return headPhotoListAdapter.getCheckedCartoonEntity();
        }
        return null;
    }

    /**
     * The callback is stored and handed to the adapter in onViewCreated, and goes straight to an
     * adapter that exists, so calling it in either order works.
     */
    public void setCheckChangedCallback(Consumer<CartoonEntity> checkChangedCallback) {
        this.checkChangedCallback = checkChangedCallback;
        if(headPhotoListAdapter!=null){
            headPhotoListAdapter.setCheckChangedCallback(checkChangedCallback);
        }
    }

    private float getDimen(@DimenRes int resId){
        return _mActivity.getResources().getDimension(resId);
    }
}
