/*
 * Shows the current user's account balance under a dark title bar whose right-hand action opens
 * the trade list. On data setup it requests the user's trade list and, from the callback, posts
 * either the balance update or an error toast through a Handler created there. onDestroy clears
 * that Handler, so results arriving after teardown post nothing.
 */
package com.lorsarex.usercenter.ui.activity

import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.repository.UserRepository
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager

/**
 * 账户界面
 */
class AccountActivity : BaseTitleActivity() {

    var handler: Handler? = null
    override fun getContentLayoutId(): Int {
        return R.layout.uc_account_aty_layout
    }

    override fun setTranslucentStatus() {
        window.statusBarColor = ApplicationUtils.getColor(R.color.transparent)
        // Together with the transparent status bar color, these flags let the layout draw behind
        // the status bar so the account background shows there.
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }


    override fun initView() {
        tvRight.setOnClickListener { goActivity(TradeListActivity::class.java) }
    }

    override fun initTitle() {
        tvTitle.text = getText(R.string.user_center_account)
        tvRight.setText(R.string.uc_trade_detail)
        setRootLayoutBackground(ContextCompat.getDrawable(this,R.drawable.uc_account_bg))
    }

    override fun getTitleLayoutId(): Int {
        // The layout lives in the base library, so its R class is named in full.
        return com.melnetor.radioplayer.baselibrary.R.layout.common_title_dark_layout
    }

    override fun initData() {
        handler = Handler()
        val userId = UserInfoManager.getUserId()
        UserRepository.getInstance().obtTradeList(userId, 1,1)
        { page ->
            if (page.error == 0) {
                // Only an entry with type 2 supplies the balance; with no such entry, or an empty
                // list, the displayed balance is the formatted value of 0.
                val trade = page.data.firstOrNull { it.type == 2 }
                var balance :Int =0
                if (trade!=null){
                    balance = trade.balance
                }
                // Views are touched only inside the posted block, and the safe call skips posting
                // once onDestroy has set the handler to null.
                handler?.post {
                    val view = findViewById<TextView>(R.id.balanceTv)
                    view.text = GeneralUtil.centFormat(balance)
                }
            } else {
                handler?.post {
                    ToastUtil.showToast(page.msg)
                }
            }
        }
    }

    override fun onDestroy() {
        // Set before the base teardown so any repository callback still pending finds no handler
        // and updates no views.
        handler = null
        super.onDestroy()
    }

}
