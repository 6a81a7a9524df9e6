/*
 * Shows a centered step-by-step guide: a ViewPager of step images, a dot indicator, and a title
 * that changes with each page. The type given at construction fixes the page count, three for type
 * 0 and two otherwise, and how the last page behaves. Page changes drive the title, hide the dots
 * on the last page and reveal the OK button there. OK routes to CollectMoveToChannelActivity only
 * for type 0, and it dismisses the dialog for every type.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.ScaleCircleNavigator;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * Description: 收藏移动电台Dialog
 */
public class CollectMoveDialog extends BaseCenterDialog {

    /**
     * 0 selects the three-step guide that navigates on OK; any other value selects the two-step
     * guide.
     */
    private int type;
    /**
     * Step images in page order; its length is the page count for both the adapter and the dot
     * navigator.
     */
    private int[] imageResources;

    public CollectMoveDialog(Context context, int type) {
        this.type = type;
        mContext = context;
        if (type == 0) {
            imageResources = new int[]{R.mipmap.icon_first_step, R.mipmap.icon_second_step, R.mipmap.icon_third_step};
        } else {
            imageResources = new int[]{R.mipmap.icon_first_step, R.mipmap.icon_second_step};
        }
    }

    @Override
    public void initView() {
        View view = View.inflate(mContext, R.layout.dialog_collect_move, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ViewPager vpImage = view.findViewById(R.id.vpImage);
        MagicIndicator magicIndicator = view.findViewById(R.id.magicIndicator);
        TextView tvOk = view.findViewById(R.id.tvOk);

        // The first page's title is set here because the listener below only reacts to page
        // changes.
        tvTitle.setText(getSpannableTitle(0));
        vpImage.setAdapter(new ImagePagerAdapter());
        vpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Worked through: for type 0, page 0 shows title1 plus title2, page 1 shows title3
                // plus title4 plus title5, and page 2 shows the plain title with OK. For type 1,
                // page 0 shows title1 plus title2, and page 1, the last, shows title3 plus title4
                // plus title5 with OK.
                if (position == imageResources.length - 1) {
                    if (type == 0) {
                        tvTitle.setText(getSimpleTitle());
                    } else {
                        tvTitle.setText(getSpannableTitle(1));
                    }
                    magicIndicator.setVisibility(View.GONE);
                    tvOk.setVisibility(View.VISIBLE);
                } else {
                    // Pages other than the last use getSpannableTitle(position); any position
                    // other than 0 gets the second title form.
                    tvTitle.setText(getSpannableTitle(position));
                    magicIndicator.setVisibility(View.VISIBLE);
                    tvOk.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ScaleCircleNavigator mScaleCircleNavigator = new ScaleCircleNavigator(mContext);
        mScaleCircleNavigator.setCircleCount(imageResources.length);
        mScaleCircleNavigator.setNormalCircleColor(0XFFD8D8D8);
        mScaleCircleNavigator.setSelectedCircleColor(0XFF6547A3);
        // Tapping a dot moves the pager to that page, which in turn fires onPageSelected.
        mScaleCircleNavigator.setCircleClickListener(index -> vpImage.setCurrentItem(index));
        magicIndicator.setNavigator(mScaleCircleNavigator);
        // Binding makes the indicator follow pager swipes, so the dots and pages stay in step.
        ViewPagerHelper.bind(magicIndicator, vpImage);

        tvOk.setOnClickListener(v -> {
            if (type == 0) {
                RouteUtils.getUtilInstance().goActivity("/channel/CollectMoveToChannelActivity");
            }
            dismissDialog();
        });
        setWidthPercent(0.7f);
        setContentView(view, false);
    }

    /**
     * Index 0 gives title1 followed by title2 painted in color_6547A3; any other index gives
     * title3, then title4 in that color, then plain title5. The span covers the whole colored
     * string, and with SPAN_INCLUSIVE_EXCLUSIVE the text appended after it stays uncolored.
     */
    private SpannableStringBuilder getSpannableTitle(int index) {
        if (index == 0) {
            SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(mContext.getResources().getString(R.string.dialog_collect_move_title1));
            SpannableString spannableString1 = new SpannableString(mContext.getResources().getString(R.string.dialog_collect_move_title2));
            spannableString1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_6547A3)), 0, spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder1.append(spannableString1);
            return spannableStringBuilder1;
        } else {
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(mContext.getResources().getString(R.string.dialog_collect_move_title3));
            SpannableString spannableString2 = new SpannableString(mContext.getResources().getString(R.string.dialog_collect_move_title4));
            spannableString2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_6547A3)), 0, spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder2.append(spannableString2);
            spannableStringBuilder2.append(mContext.getResources().getString(R.string.dialog_collect_move_title5));
            return spannableStringBuilder2;
        }
    }

    /**
     * Used only on the last page of the type 0 guide, as plain text with no coloring.
     */
    private String getSimpleTitle() {
        return mContext.getResources().getString(R.string.dialog_collect_move_title);
    }

    /**
     * Creates one ImageView per page on demand; the view itself is the page key, so
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageResources.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setImageResource(imageResources[position]);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
