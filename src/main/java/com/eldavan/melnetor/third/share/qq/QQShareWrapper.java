/*
 * Handles QQ sharing by first checking through ThirdPartyUtils whether the QQ app is installed for
 * the given Activity.
 */
package com.eldavan.melnetor.third.share.qq;

import android.app.Activity;

import com.eldavan.melnetor.third.share.ShareType;
import com.eldavan.melnetor.third.share.bean.ShareInfo;
import com.eldavan.melnetor.third.share.listener.IThirdShareListener;
import com.eldavan.melnetor.third.utils.ThirdPartyUtils;

public class QQShareWrapper {
    private Activity mActivity;
    private IThirdShareListener mListener;

    public QQShareWrapper(Activity activity) {
        mActivity = activity;
    }

    public void share(ShareInfo info, IThirdShareListener listener) {
        // Stored on each call, replacing any earlier listener; with a null listener the
        // missing-app report is dropped.
        mListener = listener;

        if (!ThirdPartyUtils.isQQAppInstalled(mActivity)) {
            if (mListener != null) {
                mListener.onThirdAppNoInstalled(ShareType.QQ);
            }
        }
    }
}
