/*
 * Routes a share request to the platform wrapper matching its ShareType, creating each wrapper on
 * first use and keeping it for later calls on the same instance.
 */
package com.eldavan.melnetor.third.share;

import android.app.Activity;

import com.eldavan.melnetor.third.share.bean.ShareInfo;
import com.eldavan.melnetor.third.share.listener.IThirdShareListener;
import com.eldavan.melnetor.third.share.qq.QQShareWrapper;
import com.eldavan.melnetor.third.share.wechat.WechatShareWrapper;
import com.eldavan.melnetor.third.share.weibo.WeiboShareWrapper;

public class ShareFactoryWrapper extends ShareWrapper {
    private Activity mActivity;
    private QQShareWrapper mQqShareWrapper;
    private WeiboShareWrapper mWeiboShareWrapper;
    private WechatShareWrapper mWechatShareWrapper;

    public ShareFactoryWrapper(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void share(ShareType type, ShareInfo info, IThirdShareListener listener) {
        // A null type throws NullPointerException here, since switching on an enum reads its
        // ordinal; each of the four current constants has a case, so default is reached only by
        // constants added later.
        switch (type) {
            // Both WeChat types share one wrapper, which is given the type so it can choose
            // between the chat and timeline scenes.
            case WechatCircle :
            case WechatFrends :
                if (mWechatShareWrapper == null) {
                    mWechatShareWrapper = new WechatShareWrapper(mActivity);
                }

                mWechatShareWrapper.share(info, listener, type);

                break;

            case QQ :
                if (mQqShareWrapper == null) {
                    mQqShareWrapper = new QQShareWrapper(mActivity);
                }

                mQqShareWrapper.share(info, listener);
                break;

            case Weibo :
                if (mWeiboShareWrapper == null) {
                    mWeiboShareWrapper = new WeiboShareWrapper();
                }

                mWeiboShareWrapper.share(info, listener);
                break;
                
            default:
                break;
        }
    }
}
