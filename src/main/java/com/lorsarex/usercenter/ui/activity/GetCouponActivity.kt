/*
 * Screen for redeeming a coupon code. onCreate sets the layout and title, and wires the back arrow
 * to onBackPressed and the exchange button to redeem. redeem sends the code with the user token
 * and the system language through RetrofitUtil's callAppData. The NetListener then toasts either
 * the msg field of the reply or the error text.
 */
package com.lorsarex.usercenter.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.melnetor.radio.magichttplibrary.listener.NetListener
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

import org.json.JSONObject

class GetCouponActivity : UCBaseActivity() {

    override fun getContentLayoutResId(): Int {
        return R.id.myActionBar
    }

    override fun setTranslucentStatus() {
        window.statusBarColor = resources.getColor(android.R.color.transparent)
        // Lets the content draw under the transparent status bar while keeping the insets stable;
        // the two flags are combined bitwise.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_coupon)
        val titleTv = findViewById<TextView>(R.id.titleTv)
        titleTv.setText(R.string.uc_redeem)
        val backBtn = findViewById<ImageView>(R.id.backBtn)
        backBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        val codeEt = findViewById<EditText>(R.id.cdkeyCodeEt)
        // The EditText is read at click time, so each tap sends the text as it stands then, with
        // no trimming.
        findViewById<View>(R.id.exchangedBtn).setOnClickListener { redeem(codeEt.text.toString()) }
    }

    /**
     * Sends the typed code to V6/pay/redeem_coupon and shows the server's answer.
     */
    private fun redeem(code: String) {
        RetrofitUtil.getInstance().callAppData(RetrofitUtil.getInstance().apiService.getRedeemCoupon(
                MagicUtil.getBabyToken(this), GeneralUtil.getSystemLanguage(), code), object : NetListener {
            override fun onSuccess(response: String) {
                // optString falls back to a default when msg is missing, but a body that is not a
                // JSON object makes the JSONObject constructor throw inside this callback.
                ToastUtil.showToast(JSONObject(response).optString("msg"))
            }

            override fun onFailed(error: String) {
                ToastUtil.showToast(error)
            }
        })
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }
}
