/*
 * Hosts the children's mode home as two pages switched by a header: index 0 is BabyRecFragment,
 * and index 1 is BabyLikeFragment. onViewCreated binds the header views and click listeners, then
 * initViewPager builds the pager. setPagerTitleColor keeps the header highlight in step with the
 * selected page, both on start-up and on every page change. Taps on the exit and scan icons are
 * forwarded to the hosting BabyHomeActivity.
 */
package com.eldavan.melnetor.find.baby.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.BabyHomeActivity;
import com.eldavan.melnetor.find.baby.BabyLikeFragment;
import com.eldavan.melnetor.find.baby.BabyRecFragment;
import com.eldavan.melnetor.find.view.CustomNoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself handles clicks on the exit icon, the scan icon and both header tabs.
 */
public class ChildrenModeFragment extends BaseLazyFragment implements View.OnClickListener {
    private TextView mTvLikeLine;
    private TextView mTvLike;
    private ImageView mIvLike;

    private TextView mTvRec;
    private TextView mTvRecLine;
    private ImageView mIvRec;

    private CustomNoScrollViewPager mViewPager;

    /**
     * No loading-status view is set up here, since this fragment only hosts other fragments.
     */
    @Override
    protected void initLoadingStatusView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.baby_fragment_children_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = view.findViewById(R.id.babyN_view_pager);
        RelativeLayout rlLike = view.findViewById(R.id.babyN_rl_like);
        mTvLikeLine = view.findViewById(R.id.babyN_tv_like_line);
        mTvLike = view.findViewById(R.id.babyN_tv_like);
        mIvLike = view.findViewById(R.id.babyN_iv_like);
        RelativeLayout rlRec = view.findViewById(R.id.babyN_rl_rec);

        ImageView ivBack = view.findViewById(R.id.ivExit);
        ImageView ivScan = view.findViewById(R.id.babyN_iv_scan);
        mIvRec = view.findViewById(R.id.babyN_iv_rec);
        mTvRec = view.findViewById(R.id.babyN_tv_rec);
        mTvRecLine = view.findViewById(R.id.babyN_tv_rec_line);
        ivBack.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        rlRec.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        rlRec.setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager() {
        // The child fragment manager ties the two pages to this fragment's lifecycle rather than
        // to the activity's.
        BabyPagerAdapter adapter = new BabyPagerAdapter(getChildFragmentManager());
        // Order matters: the first page added becomes index 0, which setPagerTitleColor and
        // onClick treat as the "rec" tab.
        adapter.addFragmentData(new BabyRecFragment(), getString(R.string.sdcard_text_song));
        adapter.addFragmentData(new BabyLikeFragment(), getString(R.string.sdcard_text_singer));
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // The page-change listener is added only after setCurrentItem(0), so it is never told
        // about the first page. This explicit call sets the initial highlight instead.
        setPagerTitleColor(0);
        // Page changes are then expected to come from the header taps handled in onClick.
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

    /**
     * Returns 0 while the rec page is showing and 1 for the like page.
     */
    public int getCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Marks one tab's icon and text as selected and shows its underline, and clears the other tab.
     * INVISIBLE keeps the underline's space, so the header does not shift. Any position other than
     * 0 or 1 leaves the header unchanged.
     */
    private void setPagerTitleColor(int position) {
        switch (position) {
            case 0:
                mIvRec.setSelected(true);
                mTvRec.setSelected(true);
                mTvRecLine.setVisibility(View.VISIBLE);
                mIvLike.setSelected(false);
                mTvLike.setSelected(false);
                mTvLikeLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mIvRec.setSelected(false);
                mTvRec.setSelected(false);
                mTvRecLine.setVisibility(View.INVISIBLE);
                mIvLike.setSelected(true);
                mTvLike.setSelected(true);
                mTvLikeLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivExit) {
            // A detached fragment has no activity, so the click is ignored. Otherwise the activity
            // is cast to BabyHomeActivity, which assumes this fragment is hosted only there.
            if (getActivity() != null) {
                ((BabyHomeActivity) getActivity()).onBackPressedSupport();
            }
        } else if (id == R.id.babyN_iv_scan) {
            if (getActivity() != null) {
                ((BabyHomeActivity) getActivity()).scan();
            }
        } else if (id == R.id.babyN_rl_rec) {
            // Only changes the page. The header highlight then follows through onPageSelected.
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.babyN_rl_like) {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Keeps pages and titles in two parallel lists, always added together so that one index refers
     * to both. The fragments are created up front and the same instances are handed back by
     * getItem. Positions outside the lists throw, so getCount must match what was added before
     * setAdapter.
     */
    class BabyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments = new ArrayList<>();
        private List<String> mFragmentsTitle = new ArrayList<>();

        public BabyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragmentData(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentsTitle.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentsTitle.get(position);
        }
    }

}
