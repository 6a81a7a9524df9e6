/*
 * Opens a WeChat mini program page. It creates a WeChat API handle for the given context and
 * returns 0 when the WeChat app is not installed. Otherwise it sends a release-type launch request
 * and returns 1.
 */
package com.eldavan.melnetor.third.launch;

import android.content.Context;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MiniProgramLauncher {
    /**
     * @param context
     * @param path      小程序页面路径，为空时不设置
     * @return 1是已发起启动，0是未安装微信
     */
    public int launch(Context context, String path) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        // The install check comes first, so no request is built when WeChat is absent. The empty
        // if-branch only falls through to the request code below.
        if (iwxapi.isWXAppInstalled()) {
        } else {
            return 0;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";  //小程序原始id
        // A null or empty path leaves req.path unset instead of sending an empty page path.
        if (!MagicUtil.isEmpty(path)) {
            req.path = path;
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
        // The boolean result of sendReq is not checked, so 1 means the request was issued, not
        // that WeChat opened the page.
        return 1;
    }
}
