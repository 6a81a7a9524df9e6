/*
 * Builds each screen from a shared base layout: the subclass's content layout and an optional
 * title bar are inflated into the RelativeLayout with id root. onCreate reads "titleStyle" from
 * the intent, sets the base layout through the overridden setContentView that does the composing,
 * then calls initView, initTitle and initData in that order, so the title views exist before
 * initTitle runs. The setter helpers then change the title views that were found. The left button
 * goes back and the right image opens the player. A music icon on the right also joins the
 * parent's spin animation.
 */
package com.melnetor.radioplayer.baselibrary.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;

public abstract class BaseTitleActivity extends BasePlayStateActivity {

    protected abstract int getContentLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 数据的初始化
     */
    protected abstract void initData();

    /**
     * 标题栏各初始化
     */
    protected abstract void initTitle();

    /**
     * 初始化标题栏Layout
     */
    protected int getTitleLayoutId() {
        return R.layout.common_title_layout;
    }

    protected View titleLayout, underLine;
    protected TextView tvLeft, tvRight, tvTitle;
    protected RelativeLayout rootLayout;
    protected ImageView ivRight;
    /**
     * A value of 0 places the content below the title bar; any other value lets the content start
     * at the top of root, under the title.
     */
    protected int mTitleStyle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before the setContentView call below, because that call reads it to position
        // the content.
        if (getIntent() != null){
            mTitleStyle = getIntent().getIntExtra("titleStyle",0);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_base);
        initView();
        initTitle();
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The id passed in is the base layout; the subclass's own layout comes from
        // getContentLayoutId.
        super.setContentView(layoutResID);
        View contentLayout;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (RelativeLayout) findViewById(R.id.root);//总layout
        int titleLayoutId = getTitleLayoutId();
        // If no inflater is returned, nothing is added and every title view field stays null.
        if (inflater != null) {
            contentLayout = inflater.inflate(getContentLayoutId(), rootLayout, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mTitleStyle == 0){
                params.addRule(RelativeLayout.BELOW, R.id.title);//防止同一层
            }
            rootLayout.addView(contentLayout, params);//动态添加内容
            // Returning 0 from getTitleLayoutId builds a screen with no title bar.
            if (titleLayoutId != 0) {
                titleLayout = inflater.inflate(titleLayoutId, rootLayout, false);
                // The id lets the BELOW rule given to the content resolve, even though the content
                // was added first.
                titleLayout.setId(R.id.title);
                rootLayout.addView(titleLayout);//动态添加标题
            }
            // Content whose root view has no tag gets title padding equal to the status bar
            // height, so the title sits below the status bar.
            if (titleLayout != null && contentLayout.getTag() == null) {//如果用户的xml根布局没有设置tag属性，则默认添加PaddingTop状态栏高度
                titleLayout.setPadding(0, DisplayUtil.getStatusBarHeight(), 0, 0);
            }
            // Keeps the title drawn over the content where the two overlap, as happens when
            // titleStyle is not 0.
            if (titleLayout != null) {//如果有标题则将标题置于最上层
                titleLayout.bringToFront();
                rootLayout.invalidate();
            }
            // A root tag of "no_title" reverses the order so the content is drawn over the title;
            // any other tag only skips the padding.
            if (contentLayout.getTag() != null && TextUtils.equals(contentLayout.getTag().toString(), "no_title")) {//如果根布局设置tag属性为no_title时，将用户布局置于最上层
                contentLayout.bringToFront();
                rootLayout.invalidate();
            }
            //找上面所有的id
            tvLeft = findViewById(R.id.btn_left);
            if (tvLeft != null) {
                // The left button acts as back, with the slide-out animation below.
                tvLeft.setOnClickListener(v -> {
                    onBackPressedSupport();
                });
            }
            tvRight = findViewById(R.id.btn_right);
            tvTitle = findViewById(R.id.tv_title);
            underLine = findViewById(R.id.title_under_line);
            ivRight = findViewById(R.id.ivRight);
            if (ivRight != null) {
                // The right image opens the player screen by route and uses push-up animations.
                ivRight.setOnClickListener(v -> {
                    RouteUtils.getUtilInstance().goActivity("/play/PlayerActivity", R.anim.push_up_in, R.anim.push_up_out);
                });
            }
        }
    }

    protected void setRootLayoutBackground(@ColorInt int resId) {
        rootLayout.setBackgroundColor(resId);
    }

    protected void setRootLayoutBackground(Drawable drawable) {
        rootLayout.setBackground(drawable);
    }

    protected void showUnderLine() {
        if (underLine != null && underLine.getVisibility() != View.VISIBLE) {
            underLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题中心文本
     *
     * @param text String
     */
    protected void setTitleText(String text) {
        // Every call sets up scrolling again, so long titles keep scrolling after the text
        // changes.
        if (tvTitle != null) {
            tvTitle.setText(text);
            setTextMarquee(tvTitle);
        }
    }

    /**
     * 设置 WebView 标题
     *
     *
     */
    protected void setWebTitleText(String text) {
        // Sets the text with no scrolling setup.
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
    }

    /**
     * 设置标题中心及右边文本颜色
     *
     * @param color int
     */
    protected void setTitleTextColor(int color) {
        if (tvTitle != null) {
            tvTitle.setTextColor(color);
            // The right text gets the same color as the title.
            tvRight.setTextColor(color);
        }
    }

    /**
     * 去掉标题图标
     */
    protected void setTitleNoDrawable() {
        if (this.tvTitle != null)
            this.tvTitle.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 设置标题栏跑马灯
     *
     * @param tv
     */
    protected void setTextMarquee(TextView tv) {
        // The marquee scrolls only on a single line with MARQUEE ellipsize while the view is
        // selected; a repeat limit of -1 repeats it without end.
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        int[] size = DisplayUtil.getScreenPixelSize(this);
        // Three fifths of the first screen size value, e.g. 3 * 1080 / 5.0 = 648 px, so a long
        // title scrolls instead of growing.
        tv.setMaxWidth((int) (3 * size[0] / 5.0));
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setMarqueeRepeatLimit(-1);
        tv.requestFocus();
        tv.setSelected(true);
    }

    /**
     * 设置标题中心文本
     *
     * @param text int
     */
    protected void setTitleText(int text) {
        setTitleText(getString(text));
    }

    /**
     * 设置标题右边文本
     *
     * @param text String
     */
    protected void setRightText(String text) {
        // The right side shows text or the image, never both; empty or null text hides both.
        ivRight.setVisibility(View.GONE);
        if (TextUtils.isEmpty(text)) {
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(text);
        }
    }

    /**
     * 设置标题右边文本
     *
     *
     */
    protected void setRightText(int text) {
        ivRight.setVisibility(View.GONE);
        setRightText(getString(text));
    }

    /**
     * 设置标题左边图标
     *
     * @param drawableId int
     */
    protected void setLeftButton(int drawableId) {
        if (tvLeft != null) {
            // Clears the text so only the icon shows.
            tvLeft.setText("");
            Drawable myDrawable = getCompoundDrawable(drawableId);
            tvLeft.setCompoundDrawables(myDrawable, null, null, null);
        }
    }

    protected void setLeftText(int text) {
        setLeftText(getString(text));
    }

    protected void setLeftText(final String text) {
        // Empty or null text hides the left button entirely.
        if (TextUtils.isEmpty(text)) {
            tvLeft.setVisibility(View.GONE);
        } else {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(text);
            // Removes any icon so only the text shows.
            tvLeft.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 设置标题右边图标
     *
     */
    protected void setRightButton(int drawableId) {
        // The image replaces any right text.
        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(drawableId);
        // Only these two music icons are passed to setImageView, so only they spin with playback.
        if (drawableId == R.mipmap.ic_music_black || drawableId == R.mipmap.ic_music_white){
            //动画设置
            setImageView(ivRight);
        }
    }



    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // Back navigation leaves with a slide to the right.
        overridePendingTransition(R.anim.i_slide_in_right, R.anim.i_slide_out_right);
    }


}
