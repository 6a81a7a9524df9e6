/*
 * Builds and sends a WeChat share request on a new background thread per call: it checks that
 * WeChat is installed, packs either a webpage with a thumbnail or a full image, picks the chat or
 * timeline scene from the ShareType, and hands the request to the SDK. The not-installed report is
 * posted back to the Activity's UI thread.
 */
package com.eldavan.melnetor.third.share.wechat;

import android.app.Activity;
import android.graphics.Bitmap;

import com.eldavan.melnetor.third.share.ShareType;
import com.eldavan.melnetor.third.share.bean.ShareInfo;
import com.eldavan.melnetor.third.share.listener.IThirdShareListener;
import com.eldavan.melnetor.third.utils.ThirdPartyUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatShareWrapper {
    private Activity mActivity;
    private IThirdShareListener mListener;

    public WechatShareWrapper(Activity activity) {
        mActivity = activity;
    }

    public void share(ShareInfo info, IThirdShareListener listener, ShareType shareType) {
        // Kept in a field rather than captured, so the UI-thread callback reads whichever listener
        // the latest share call set.
        mListener = listener;

        new Thread(() -> {
            // A fresh API object is built for every share, on the worker thread.
            final IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);

            if (!api.isWXAppInstalled()) {
                mActivity.runOnUiThread(() -> {
                    if (mListener != null) {
                        mListener.onThirdAppNoInstalled(shareType);
                    }
                });

                return;
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // Type 0 shares a webpage link whose thumbnail comes from the image URL; any other
            // type shares the bitmap held by info directly.
            if (info.getType() == 0) {
                Bitmap bitmap = ThirdPartyUtils.getZoomImage(ThirdPartyUtils.urlToBmp(info.getImageUrl()), 32);

                // Starts empty so the message still carries a thumbnail array when the scaled
                // bitmap is null.
                byte[] bytes = new byte[0];
                if (bitmap != null) {
                    bytes = ThirdPartyUtils.bmpToByteArray(bitmap, true);
                }

                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = info.getShareUrl();

                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = info.getTitle();
                msg.thumbData = bytes;
                msg.description = info.getDes();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
            } else {
                Bitmap bmp = info.getBitmap();

                WXImageObject imgObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                msg.thumbData = ThirdPartyUtils.bmpToByteArray(ThirdPartyUtils.getZoomImage(bmp, 32), true);  // 设置缩略图

                req.transaction = buildTransaction("img");
                req.message = msg;
            }

            // Any type other than WechatFrends, including WechatCircle, goes to the timeline
            // scene.
            if (shareType == ShareType.WechatFrends) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            api.sendReq(req);
        }).start();
    }

    private String buildTransaction(final String type) {
        // Appends the current millisecond count to the type, e.g. "img" with 1234 gives "img1234";
        // a null type yields the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
