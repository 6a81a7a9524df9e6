/*
 * Shows the child-mode favorites screen: a two-page pager with a card page and a list page,
 * switched only by tab buttons, plus a total count and an empty state. It registers with EventBus
 * when its view is created and unregisters when the view is destroyed. While registered, it
 * receives total-count events that switch between the tabs-and-pager layout and the empty layout.
 * Visibility changes are broadcast as events, and the edit button posts an edit event for other
 * subscribers.
 */
package com.eldavan.melnetor.find.baby;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.entity.EventBabyChangeUi;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.adapter.FavoritePagerAdapter;
import com.eldavan.melnetor.find.baby.fragment.ChildrenModeFragment;
import com.eldavan.melnetor.find.base.BaseResFragment;
import com.eldavan.melnetor.find.view.CustomNoScrollViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 儿童模式喜欢
 */
public class BabyLikeFragment extends BaseResFragment implements View.OnClickListener {
    /**
     * These view fields are null until initView runs from onViewCreated.
     */
    TextView mTvCard;
    TextView mTvList;
    LinearLayout mLlTab;
    TextView mTvTotalLike;
    TextView mTvGoParent;
    ImageView mIvEdit;
    ConstraintLayout mRlTab;
    CustomNoScrollViewPager mViewPager;
    LinearLayout mLlEmpty;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root ignores the layout params of the layout's own root view.
        return inflater.inflate(R.layout.fragment_baby_like, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with unregister in onDestroyView, so events arrive only while the
        // view exists.
        EventBus.getDefault().register(this);
        initView(view);
        initViewPager();
    }

    private void initView(View view) {
        mTvCard = view.findViewById(R.id.babyLK_tv_card);
        mTvList = view.findViewById(R.id.babyLK_tv_list);
        mTvGoParent = view.findViewById(R.id.babyMain_iv_go_parent);
        mLlTab = view.findViewById(R.id.babyLK_ll_tab);
        mTvTotalLike = view.findViewById(R.id.babyLK_tv_totalLike);
        mIvEdit = view.findViewById(R.id.babyLK_iv_edit);
        mRlTab = view.findViewById(R.id.babyLK_rl_tab);
        mViewPager = view.findViewById(R.id.babyLK_view_pager);
        mLlEmpty = view.findViewById(R.id.babyLK_ll_empty);

        mTvCard.setOnClickListener(this);
        mTvList.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        mTvGoParent.setOnClickListener(this);
    }

    public int getCurrentPage() {
        // Requires the parent fragment to be a ChildrenModeFragment; any other parent throws
        // ClassCastException, and no parent throws NullPointerException.
        ChildrenModeFragment parentFragment = (ChildrenModeFragment) getParentFragment();
        return parentFragment.getCurrentPage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.babyLK_tv_card) {
            mViewPager.setCurrentItem(0);

        } else if (id == R.id.babyLK_tv_list) {
            mViewPager.setCurrentItem(1);

        } else if (id == R.id.babyLK_iv_edit) {
            // The edit event is posted only when the base class's isFastClick returns true.
            if (isFastClick()) {
                EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_EDIT));
            }
        } else if (id == R.id.babyMain_iv_go_parent) {
            ((BabyHomeActivity) getActivity()).changeFragment(true);
        }
    }

    private void initViewPager() {
        FavoritePagerAdapter adapter = new FavoritePagerAdapter(getChildFragmentManager());
        // Page 0 is the card fragment and page 1 the list fragment, matching the indices used by
        // the tab clicks and setPagerTitleColor.
        adapter.addFragmentData(new BabyLikeCardFragment(), getString(R.string.sdcard_text_song));
        adapter.addFragmentData(new BabyLikeListVerFragment(), getString(R.string.sdcard_text_singer));
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        setPagerTitleColor(0);
        // With swiping off, pages change only through the tab buttons; onPageSelected still
        // recolors the tabs after each change.
        mViewPager.setNoScroll(true);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPagerTitleColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setPagerTitleColor(int position) {
        // The selected tab gets the highlight shape and the other loses its background, with the
        // two text colors swapped; positions other than 0 and 1 change nothing.
        switch (position) {
            case 0:
                mTvCard.setBackgroundResource(R.drawable.baby_like_select_shape);
                mTvList.setBackgroundResource(0);
                mTvCard.setTextColor(getResources().getColor(R.color.clr_353535));
                mTvList.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                mTvCard.setBackgroundResource(0);
                mTvList.setBackgroundResource(R.drawable.baby_like_select_shape);
                mTvCard.setTextColor(getResources().getColor(R.color.white));
                mTvList.setTextColor(getResources().getColor(R.color.clr_353535));
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Posted on every visibility change, even before the view exists, since it touches no
        // views.
        EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_VISIT, isVisibleToUser));
    }

    /**
     * POSTING runs the handler on the poster's thread, and the handler touches views, so events of
     * this type must be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void accessTotalCollect(EventBabyChangeUi event) {
        // Events from other sources are ignored; the null check skips the update if a matching
        // event arrives before initView.
        if (event.getEventFrom() == ZConstant.BABY_LIKE_TOTAL) {
            if (mTvTotalLike != null) {
                // A count of 5 shows 5 between the fixed prefix and suffix and reveals the tabs
                // and pager. A count of zero or less clears the text and shows the empty layout.
                if (event.getTotalCollectCount() > 0) {
                    mTvTotalLike.setText("共" + event.getTotalCollectCount() + "项");
                    setHaveData();
                } else {
                    mTvTotalLike.setText("");
                    setNoData();
                }
            }
        }
    }

    private void setNoData() {
        // INVISIBLE keeps the tab bar and pager taking up their space, while setHaveData removes
        // the empty layout with GONE.
        mRlTab.setVisibility(View.INVISIBLE);
        mViewPager.setVisibility(View.INVISIBLE);
        mLlEmpty.setVisibility(View.VISIBLE);
    }

    private void setHaveData() {
        mRlTab.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        mLlEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
