package com.eldavan.melnetor.third.share.weibo;

import com.eldavan.melnetor.third.share.bean.ShareInfo;
import com.eldavan.melnetor.third.share.listener.IThirdShareListener;
import com.melnetor.radio.magichttplibrary.util.MagicLog;

/**
 * 微博分享：应用没有接入微博分享SDK，分享不会发出，直接按取消回调
 */
public class WeiboShareWrapper {

    private static final String TAG = "WeiboShareWrapper";

    public void share(ShareInfo info, IThirdShareListener listener) {
        MagicLog.i(TAG, "share ---> weibo share is not available");
        if (listener != null) {
            listener.onShareCancel();
        }
    }
}
