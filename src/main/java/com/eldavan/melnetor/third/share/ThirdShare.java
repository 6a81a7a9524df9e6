/*
 * Front door for sharing: binds one Activity and one listener at construction, then forwards each
 * share call with that listener to a lazily built ShareFactoryWrapper, which is reused so the
 * platform wrappers persist across calls.
 */
package com.eldavan.melnetor.third.share;

import android.app.Activity;

import com.eldavan.melnetor.third.share.bean.ShareInfo;
import com.eldavan.melnetor.third.share.listener.IThirdShareListener;

public class ThirdShare {
    private Activity mActivity;
    private IThirdShareListener mListener;

    private ShareFactoryWrapper mShareFactoryWrapper;

    public ThirdShare(Activity activity, IThirdShareListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void share(ShareType type, ShareInfo info) {
        if (mShareFactoryWrapper == null) {
            mShareFactoryWrapper = new ShareFactoryWrapper(mActivity);
        }

        mShareFactoryWrapper.share(type, info, mListener);
    }
}
