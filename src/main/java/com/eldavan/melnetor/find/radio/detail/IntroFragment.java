/*
 * Shows an introduction page as a NestedScrollView wrapping a list with a video row and an image
 * row from IntroPicAdapter. getScrollableView hands the scroll view to ScrollableHelper so the
 * enclosing layout can coordinate scrolling. Lifecycle callbacks forward to GSYVideoManager:
 * playback pauses when the fragment pauses or is hidden, resumes on resume, and is released when
 * the view is destroyed.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.fragment.ScrollAbleFragment;
import com.eldavan.melnetor.find.view.labelview.ScrollableHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class IntroFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer{

    private NestedScrollView mNestedScrollView;
    private Activity mParentActivity;
    private RecyclerView mRecyclerView;
    OrientationUtils orientationUtils;

    @Override
    protected void initLoadingStatusView() {

    }

    @Override
    public View getScrollableView() {
        // Returns null until onViewCreated has run.
        return mNestedScrollView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.find_fragment_intro,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is captured here so the layout manager and adapter have a context.
        mParentActivity=getActivity();

        mRecyclerView=view.findViewById(R.id.introD_recyclerView);
        mNestedScrollView=view.findViewById(R.id.findIntro_NestedScrollView);
        initRecyclerView();
    }

    private void initRecyclerView(){
        LinearLayoutManager manager=new LinearLayoutManager(mParentActivity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with the NestedScrollView instead of scrolling
        // separately.
        mRecyclerView.setNestedScrollingEnabled(false);
        IntroPicAdapter adapter=new IntroPicAdapter(mParentActivity);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the hidden case is handled; becoming visible again does not resume playback, which
        // happens in onResume.
        if (!isVisibleToUser) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the videos GSYVideoManager manages when the view goes away.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

}
