/*
 * Callbacks for a share's outcome; success and missing-app reports carry the ShareType, while
 * failure and cancel carry nothing.
 */
package com.eldavan.melnetor.third.share.listener;

import com.eldavan.melnetor.third.share.ShareType;

public interface IThirdShareListener {

    /**
     * 分享成功
     */
    void onShareSuceess(ShareType type);

    /**
     * 分享失败
     */
    void onShareFailed();

    /**
     * 取消分享
     */
    void onShareCancel();

    /**
     * 第三方应用没装好
     */
    void onThirdAppNoInstalled(ShareType type);
}
