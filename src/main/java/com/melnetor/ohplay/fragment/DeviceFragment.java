/*
 * A tab page that gets lifecycle callbacks as it becomes visible or hidden. ButterKnife binds its
 * text view and layout through DeviceFragment_ViewBinding when the view is created and releases
 * them in onDestroyView. Each visibility callback logs; on each repeated visible event the page
 * also shows a toast and switches the status bar to light mode.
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

public class DeviceFragment extends BaseLazyFragment {

    /**
     * Package-private because the generated binding class in this package assigns it directly.
     */
    TextView textView;

    ConstraintLayout constraintLayout;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragemht_device, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.debug("setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
    }

    @Override
    public void onFirstUserVisible() {
        LogUtil.debug("设备页第一次可见");
    }

    @Override
    public void onUserVisible() {
        LogUtil.debug("设备页可见");
        ToastUtil.showToast("设备页可见");
        // getActivity() is null while the fragment is detached, so the status bar call is skipped
        // then.
        if (getActivity() != null) {
            setAndroidNativeLightStatusBar(getActivity(), true);
        }

    }

    @Override
    public void onUserInvisible() {
        LogUtil.debug("设备页隐藏");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; a second unbind on the same binding throws.
        unbinder.unbind();
    }
}
