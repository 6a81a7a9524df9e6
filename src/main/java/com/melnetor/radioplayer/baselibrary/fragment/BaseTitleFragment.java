/*
 * Base fragment that inflates a shared layout with a title bar and a content container, looks up
 * those views, and lets subclasses add their own. onCreateView inflates the layout, finds the
 * common views, calls the subclass's setView with the root, and only then binds ButterKnife, so
 * @BindView fields are still unset inside setView. mActivity is filled in onViewCreated. The
 * initTitle variants wire the left button either to a back press or to finishing the activity.
 */
package com.melnetor.radioplayer.baselibrary.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;

public abstract class BaseTitleFragment extends BaseFragment {
    //左边返回按钮,可复用为其他操作
    protected TextView mTvBack;
    //右边标题按钮
    protected TextView mTvRightBtn;
    //标题
    protected TextView mTvTitle;

    //右上角的图标，由于在fragment里，可能也会用作其他用途
    protected ImageView mIvRight;

    //可以设置内容主体
    protected RelativeLayout mRlLayout;
    protected RelativeLayout mLayoutResTitle;

    /**
     * Null until onViewCreated; the title click handlers that finish the activity rely on it.
     */
    protected Activity mActivity;


    protected Unbinder unbinder;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    public Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // applied here.
        View root = inflater.inflate(R.layout.common_fragment_base_source, null);

        mRlLayout = (RelativeLayout) root.findViewById(R.id.source_layout);
        mTvBack = (TextView) root.findViewById(R.id.btn_left);
        mIvRight = (ImageView) root.findViewById(R.id.ivRight);
        mTvTitle = (TextView) root.findViewById(R.id.tv_title);
        mLayoutResTitle = (RelativeLayout) root.findViewById(R.id.layout_res_base);
        setView(root);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

   //@description：顶部状态栏高度
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; if the id cannot be found, the
        // method returns 0.
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = Resources.getSystem().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public abstract void setView(View view);


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * 设置内容
     * param:view 对应的view
     */
    public void setContentLayout(View view,int layoutId) {
        // Inflates layoutId as a new view, sizes it to fill its parent, and appends it to
        // mRlLayout. When mRlLayout is null, the inflated view is not attached anywhere.
        view = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if(mRlLayout != null){
            mRlLayout.addView(view);
        }
    }

    protected void viewSetCanVisit(View view, int visit) {
        // Ignores a null view, so callers can pass views that a given layout may not contain.
        if (view != null) {
            view.setVisibility(visit);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the parent has cleared mHolder. unbinder is set in onCreateView, so this
        // expects onCreateView to have completed.
        unbinder.unbind();
    }

    /**
     * 初始化显示Title
     *
     * @param tvLeft
     * @param tvTitle
     */
    protected void initTitle(TextView tvLeft, ImageView ivRight, TextView tvTitle, String title) {
        tvTitle.setText(title);
        ivRight.setVisibility(View.GONE);
        // This variant goes back through _mActivity.onBackPressed, leaving the activity to handle
        // the back action. The other two variants finish the activity directly.
        tvLeft.setOnClickListener(v -> _mActivity.onBackPressed());
    }

    protected void initTitle(TextView tvLeft, ImageView ivRight, TextView tvTitle, String title, boolean isFinish) {
        ivRight.setVisibility(View.GONE);

        tvTitle.setText(title);
        tvLeft.setOnClickListener(v -> {
            mActivity.finish();
            ViewUtils.finishActivityTransition(mActivity);
        });
    }

    protected void initTitle(TextView tvLeft, ImageView ivRight, TextView tvTitle, String title, int imgRes) {
        tvTitle.setText(title);
        // Sets the icon without changing its visibility, so ivRight stays as the layout or earlier
        // calls left it.
        ivRight.setImageResource(imgRes);
        tvLeft.setOnClickListener(v -> {
            mActivity.finish();
            ViewUtils.finishActivityTransition(mActivity);
        });
    }

    /**
     * 是否显示Copyright
     *
     * @param tvCopyRight
     */
    protected void setCopyrightDismiss(View tvCopyRight) {
        // Hides the view if present; a null argument is ignored.
        if (tvCopyRight != null) {
            tvCopyRight.setVisibility(View.GONE);
        }
    }

    /**
     * Empty here, so mHolder stays null and the inherited show* methods do nothing unless a
     * subclass overrides this.
     */
    @Override
    protected void initLoadingStatusView() {
    }
}
