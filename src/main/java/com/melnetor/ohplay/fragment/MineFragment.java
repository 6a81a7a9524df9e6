/*
 * A tab page with the same ButterKnife lifecycle as DeviceFragment, bound through
 * MineFragment_ViewBinding. It sets a light status bar both on first and on later visibility, and
 * shows a toast only on the later events.
 */
package com.melnetor.ohplay.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melnetor.ohplay.R;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;

public class MineFragment extends BaseLazyFragment {

    /**
     * Package-private because MineFragment_ViewBinding assigns it directly.
     */
    TextView textView;

    ConstraintLayout constraintLayout;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragemht_mine, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onFirstUserVisible() {
        // Applied in both visibility callbacks, so the light status bar is set whichever of them
        // the base class calls; skipped while detached.
        if (getActivity() != null) {
            setAndroidNativeLightStatusBar(getActivity(), true);
        }
        LogUtil.debug("我的页第一次可见");
    }
    @Override
    public void onUserVisible() {
        if (getActivity() != null) {
            setAndroidNativeLightStatusBar(getActivity(), true);
        }

        LogUtil.debug("我的页可见");
        ToastUtil.showToast("我的页可见");


    }

    @Override
    public void onUserInvisible() {
        LogUtil.debug("我的页隐藏");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the two bound views; the next onCreateView binds new ones.
        unbinder.unbind();
    }
}
