package com.eldavan.melnetor.login.ui.activities

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.galtario.base.utils.SPUtil
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils

/**
 * 启动页：第一次打开进入引导页（引导结束后去登录），没有登录token进入登录页，否则进入首页
 */
class WelcomeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!SPUtil.getSpBoolean(GUIDE_SHOWN, false)) {
            SPUtil.putSpBoolean(GUIDE_SHOWN, true)
            RouteUtils.getUtilInstance().goActivity(PathUtils.USER_GUIDE)
        } else if (TextUtils.isEmpty(MagicUtil.getToken(this))) {
            RouteUtils.getUtilInstance().goActivity(PathUtils.LOGIN_UI_LOGINACT)
        } else {
            RouteUtils.getUtilInstance().goActivity(PathUtils.APP_MAIN)
        }
        finish()
    }

    companion object {
        // 引导页是否已经显示过，存在独立存储里，退出登录清数据时不会清掉
        private const val GUIDE_SHOWN = "user_guide_shown"
    }
}
