/*
 * Shows hot programs as swipeable pages, one per category, with a tab strip on top.
 * onCreateActivity finds the views, reads the starting category id, creates the empty tab list and
 * then requests the category list over MagicNet. On a successful reply the callback appends an
 * "All" tab plus the hot and other categories to mIndicatorList and calls initViewPager. On the UI
 * thread, initViewPager builds one HotProgramDetailFragment per category, wires the MagicIndicator
 * tab strip to the ViewPager and opens the page of the requested category.
 */
package com.eldavan.melnetor.find.radio.hotprogram;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.activity.BaseFindBlackActivity;
import com.eldavan.melnetor.find.adapter.FindPagerAdapter;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.CuPagerTitleView;
import com.eldavan.melnetor.find.view.CustomNavigator;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;
import main.player.Magic;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class HotProgramDetailActivity extends BaseFindBlackActivity {

    private long mCategoryId;

    /**
     * Tab source for both the pager and the title strip: index i of this list is page i of the
     * adapter.
     */
    List<FindRadio.Category> mIndicatorList;
    ViewPager mViewPager;
    private  MagicIndicator mIndicator;

    /**
     * Counts consecutive parse failures of the category reply. It limits retries and is reset to 0
     * after any reply that parses.
     */
    private int count = 0;
    private int indicatorCount = 0;
    /**
     * The page to open first: the index in mIndicatorList whose id equals mCategoryId, or 0 when
     * none matches.
     */
    private int selectIndex = 0;

    private CustomNavigator mCommonNavigator;

    @Override
    protected int setLayoutId() {
        return R.layout.find_activity_hot_program_detail;
    }

    @Override
    protected void onCreateActivity() {
        initView();
        // initData must run before getCategoryData, because the reply handler appends to
        // mIndicatorList, which initData creates.
        initData();
        getCategoryData();
    }


    private void initView() {
        mIndicator = findViewById(R.id.hotPD_indicator);
        mViewPager = findViewById(R.id.hotPD_viewPager);
        mTvTitle.setText(getString(R.string.hot_program));
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra gives 0, which matches the id of the "All" tab built in getCategoryData.
        mCategoryId = intent.getLongExtra("id", 0);
        mIndicatorList = new ArrayList<>();
    }


    private void initViewPager() {
        // Runs on the UI thread because the pager, the adapter and the tab strip are views. The
        // finishing check skips the setup when the activity is already closing.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            FindPagerAdapter adapter = new FindPagerAdapter(getSupportFragmentManager());
            // If several entries share the id, the last one wins. Example: tabs All(0), A(5) and
            // B(9) with mCategoryId 9 give selectIndex 2 and three fragments for ids 0, 5 and 9.
            for (int i = 0; i < mIndicatorList.size(); i++) {
                if (mCategoryId == mIndicatorList.get(i).getId()) {
                    selectIndex = i;
                }
                adapter.addFragment(HotProgramDetailFragment.getInstance(mIndicatorList.get(i).getId()));
            }
            mViewPager.setAdapter(adapter);

            mCommonNavigator = new CustomNavigator(this);
            mCommonNavigator.setReselectWhenLayout(false);
            //标题滚动中心位置
            mCommonNavigator.setScrollPivotX(0.65f);
            //标题适配器
            mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return mIndicatorList == null ? 0 : mIndicatorList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int i) {
                    CuPagerTitleView simplePagerTitleView = new CuPagerTitleView(context);
                    simplePagerTitleView.setText(mIndicatorList.get(i).getName());
                    simplePagerTitleView.setTextSize(20);
                    // The normal and selected colors are the same, so a selected title is marked
                    // only by the line indicator below it.
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.clr_353535));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.clr_353535));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The page changes only when TigerUtil.isFastDoubleClick(1000) returns
                            // false, so taps it reports as repeats are dropped.
                            if(!TigerUtil.isFastDoubleClick(1000)){
                                mViewPager.setCurrentItem(i);
                            }
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY draws the line at the fixed 24 dp width set below instead of
                    // the title's width. The accelerating start and decelerating end interpolators
                    // make its two ends move at different speeds during a swipe.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(UIUtil.dip2px(context, 4));
                    indicator.setLineWidth(UIUtil.dip2px(context, 24));
                    indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2f));

                    indicator.setColors(getResources().getColor(R.color.clr_6574a3));
                    indicator.setYOffset(15);
                    return indicator;
                }
            });
            mIndicator.setNavigator(mCommonNavigator);
            ViewPagerHelper.bind(mIndicator, mViewPager);

            mViewPager.setCurrentItem(selectIndex);
            // On OPPO devices, when the first page is wanted, the pager moves smoothly to page 1.
            // A handler posted to fire 7 ms later then returns it to page 0. The handler is
            // created on the UI thread, so its callback runs there too.
            if( selectIndex == 0 && Build.MANUFACTURER.equals("OPPO")){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(0);
                    }
                },7);
                mViewPager.setCurrentItem(1,true);
            }
        });
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCommonNavigator != null) {
            mCommonNavigator.setSelectedListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }


    private void getCategoryData() {
        FindRadio.RadioMain radioMain = FindRadio.RadioMain.newBuilder()
                .build();


        // The request is an empty RadioMain message, serialized and wrapped by
        // MagicUtil.getRequestMapEnc together with the values 3 and 2007.
        com.melnetor.radio.netty.entity.MsgData requestData = MagicUtil.getRequestMapEnc(this, radioMain.toByteString(), 3, 2007);

        MagicNet.getInstance().callDataThread(requestData, new SocketListener() {
            @Override
            public void onSuccess(byte[] response) {

                try {
                    // The reply is a MsgBody whose body holds the AppGetPodcastCategoriesRsp. An
                    // error code of 0 is the only case that builds tabs.
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(response);
                    FindRadio.AppGetPodcastCategoriesRsp rsp = FindRadio.AppGetPodcastCategoriesRsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errInfo = rsp.getErrInfo();
                    MagicLog.d("---getCategoryData code：" + errInfo.getErrorCode());
                    MagicLog.d("---getCategoryData 消息：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                    if (errInfo.getErrorCode() == 0) {
                        List<FindRadio.Category> hotList = rsp.getHotListList();
                        List<FindRadio.Category> otherList = rsp.getOtherListList();
                        MagicLog.d("---getCategoryData hotList：" + hotList.size());
                        MagicLog.d("---getCategoryData otherList：" + otherList.size());
                        // Tab order is "All" with id 0, then every hot category, then every other
                        // one. Two hot and three other categories make six pages.
                        FindRadio.Category all = FindRadio.Category.newBuilder().setName(getString(R.string.hot_all))
                                .setId(0)
                                .build();
                        mIndicatorList.add(all);
                        mIndicatorList.addAll(hotList);
                        mIndicatorList.addAll(otherList);
                        initViewPager();
                    }
                    // Reached after any parsed reply, including one with a nonzero error code, so
                    // a later parse failure starts counting from zero.
                    count = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Only errors that MagicUtil.isParseError accepts are retried. The count check
                    // allows two retries, so at most three requests are made: counts 1 and 2
                    // repeat the call, and count 3 stops.
                    if (MagicUtil.isParseError(e.getMessage())) {
                        count++;
                        if (count < 3) {
                            getCategoryData();
                        }
                    }
                }

            }

            @Override
            public void onFailed(String error) {

            }
        });
    }


}
