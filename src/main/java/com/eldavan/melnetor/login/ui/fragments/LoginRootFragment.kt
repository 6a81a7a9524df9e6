/*
 * Collects a phone number and a zone prefix, then uses server checks to decide which login screen
 * comes next. The zone is read in initBase, and it sets the length filter that initView and
 * clickItem apply. The text watcher enables Next through mListener. doNext checks the +86 format,
 * then runs verifyThirdBind when mThisType is ThirdLoginPhone and verifyAccount otherwise.
 * verifyThirdBind can lead to verifyAccount or getSmsCode, and verifyAccount can lead to
 * getSmsCode. Each request shows a blocking progress dialog, dismisses it in its callback, and
 * hands the outcome to mListener.start with a JumpType.
 */
package com.eldavan.melnetor.login.ui.fragments

import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import com.google.protobuf.ByteString
import com.galtario.base.utils.SPUtil
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.entity.Zone
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.ZoneInfoManager
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil
import com.eldavan.melnetor.login.R
import com.eldavan.melnetor.login.constant.JumpType
import com.eldavan.melnetor.login.ui.activities.LoginActivity
import com.eldavan.melnetor.login.ui.dialog.LoginZonePopWindow
import kotlinx.android.synthetic.main.fragment_login_root.*
import main.player.Magic
import main.player.User

class LoginRootFragment : LoginBaseFragment(), View.OnClickListener, LoginZonePopWindow.PopupWindowListener {
    /**
     * Created on the first showZoneList call and reused after that.
     */
    private var mPop: LoginZonePopWindow? = null
    /**
     * Set through setLogin. It decides whether an account answered with 10003 goes to the Password
     * screen or the VerificationCodeLogin screen.
     */
    private var isUserPwdLogin = false
    /**
     * Assigned in initBase. It must be set before initView, clickItem, the text watcher or
     * getSmsCode read it, or the lateinit access throws.
     */
    private lateinit var mZone: Zone

    override fun initTitle() {}

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_login_root
    }

    override fun initView() {
        et_phone_number.requestFocus()
        tv_zone.text = mZone.zone
        // A "+86" number is capped at 11 characters and other zones at 60. clickItem repeats this
        // rule, so both places must change together.
        if (mZone.zone == "+86") {
            et_phone_number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        } else {
            et_phone_number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(60))
        }
        // 请检查权限界面不让键盘弹出
        if (SPUtil.getSpBoolean("permission_is_first", true)
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the "permission_is_first" flag is missing or true on API 23 and above, the
            // field drops focus so the keyboard stays hidden.
            et_phone_number.clearFocus()
            et_phone_number.isSelected = false
        } else {
            // Otherwise the keyboard opens after a 220 ms delay, once the view has had time to lay
            // out.
            et_phone_number.postDelayed({ showInputMethod() }, 220)
        }
    }

    override fun initBase() {
        mZone = ZoneInfoManager.getInstance().lastSelectedZone
    }

    override fun initData() {
        // The third-party phone entry also schedules the keyboard. This runs whatever the
        // permission flag holds.
        if (mThisType == JumpType.ThirdLoginPhone) {
            et_phone_number.postDelayed({ showInputMethod() }, 220)
        }
    }

    override fun initEvent() {
        et_phone_number.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // afterTextChanged always gets a non-null Editable here. Next is enabled for
                // lengths 7 to 11 in "+86", and for 7 or more in other zones.
                mListener?.updateNext(if (mZone.zone == "+86") s!!.length in 7..11 else s!!.length >= 7)
            }
        })
        // The watcher is added before the saved phone is filled in. Because of that order, setText
        // below fires afterTextChanged and sets the Next state for the prefilled number.
        tv_zone.setOnClickListener(this)
        //  获取zone信息
        ZoneInfoManager.getInstance().initZoneInfo()
        //  添加手机号
        val userPhone = UserInfoManager.getUserPhone()
        if (!MagicUtil.isEmpty(userPhone)) {
            et_phone_number.setText(userPhone)
            // Puts the cursor after the last character of the prefilled number.
            et_phone_number.setSelection(userPhone.length)
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_zone) {
            // The zone list opens only when more than one zone exists. The keyboard is hidden
            // first, and the popup is shown 100 ms later.
            if (ZoneInfoManager.getInstance().zoneCount > 1) {
                (activity as LoginActivity).hideInputMethod(null)
                Handler().postDelayed({
                    showZoneList()
                    tv_zone.isSelected = true
                }, 100)
            }
        }
    }

    private fun showZoneList() {
        if (mPop == null) {
            mPop = LoginZonePopWindow(context, this)
        }
        // The popup drops below the phone input row, shifted down by the dp_m_22_5 dimension.
        mPop?.showAsDropDown(rl_phone_number_input, 0, resources.getDimension(R.dimen.dp_m_22_5).toInt())
    }

    /**
     * Popup callback for a chosen zone. It updates mZone, the label and the length filter, so
     * getSmsCode and doNext see the new zone.
     */
    override fun clickItem(zone: Zone) {
        mZone = zone
        tv_zone.text = zone.zone
        if (zone.zone == "+86") {
            et_phone_number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        } else {
            et_phone_number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(60))
        }
    }

    override fun onDismiss() {
        // Clears the selected look that onClick set on the zone label when the popup opened.
        tv_zone.isSelected = false
    }

    override fun doNext() {
        // The check reads the label text, not mZone. It relies on initView and clickItem keeping
        // the two in step. For example, "1234567890" (10 digits) or an 11-digit number starting
        // with "2" shows the error toast and stops here.
        if (tv_zone.text == "+86") {
            if (et_phone_number.text.toString().length < 11 || !et_phone_number.text.toString().startsWith("1")) {
                ToastUtil.showToast(getString(R.string.please_input_true_phone_number))
                return
            }
        }
        if (mThisType == JumpType.ThirdLoginPhone) {
            verifyThirdBind()
        } else {
            verifyAccount(isUserPwdLogin)
        }
    }

    fun setLogin(login: Boolean) {
        // Must be called before doNext to affect routing. It is read again when verifyThirdBind
        // falls through to verifyAccount.
        isUserPwdLogin = login
    }

    /**
     * 验证手机号码
     */
    private fun verifyAccount(userPwdLogin: Boolean) {
        ProgressDialogUtil.showDialog(context, false)
        val phone = et_phone_number.text.toString()
        // The account is sent as type 1 with the UTF-8 bytes of the typed text. The values 2 and
        // 1007 are passed to getRequestMap as given.
        val verify_account_req = User.verify_account_req.newBuilder().setType(1).setAccount(ByteString.copyFrom(phone.toByteArray())).build()
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(verify_account_req.toByteString(), 2, 1007), object : SocketListener{
            override fun onSuccess(result: ByteArray?) {
                // The dialog is dismissed before parsing, so a parse failure only prints the stack
                // trace and leaves the screen as it was.
                ProgressDialogUtil.dismissDialog()
                try {
                    val body = Magic.MsgBody.parseFrom(result)
                    val verify_account_rsp = User.verify_account_rsp.parseFrom(body.body)
                    LogUtil.i("doNext", "错误码 --222222-> " + verify_account_rsp.errInfo.errorCode + "  错误信息 ---> " + MagicUtil.convertText(verify_account_rsp.errInfo.errorMessage) + " id ---> " + verify_account_rsp.id)
                    // An errorCode of 0 does nothing further here. 10004 requests an SMS code.
                    // 10003 opens the password or code-login screen with the phone and "1". Any
                    // other code shows the server message.
                    if (verify_account_rsp.errInfo.errorCode != 0) {
                        if (verify_account_rsp.errInfo.errorCode == 10004) {
                            getSmsCode()
                        } else if (verify_account_rsp.errInfo.errorCode == 10003) {
                            if (userPwdLogin) {
                                if (mListener != null) {
                                    mListener!!.start(JumpType.Password, false, et_phone_number.text.toString(), "", "")
                                }
                            } else {
                                if (mListener != null) {
                                    mListener!!.start(JumpType.VerificationCodeLogin, false, et_phone_number.text.toString(), "1", "")
                                }
                            }
                        } else {
                            ToastUtil.showToast(MagicUtil.convertText(verify_account_rsp.errInfo.errorMessage))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailed(message: String?) {
                ToastUtil.showToast(message)
                ProgressDialogUtil.dismissDialog()
            }

        })
    }

    /**
     * 获取短信验证码
     */
    private fun getSmsCode() {
        ProgressDialogUtil.showDialog(context, false)
        // The phone is captured once, so the callbacks pass the number that was sent even if the
        // field changes meanwhile.
        val phone = et_phone_number.text.toString()
        // Sends type 1, the phone and the current zone prefix, each encoded as UTF-8 bytes.
        val sms_get_req = User.sms_get_req.newBuilder().setType(1).setPhone(ByteString.copyFrom(phone.toByteArray())).setZone(ByteString.copyFrom(mZone.zone.toByteArray())).build()
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(sms_get_req.toByteString(), 2, 1009), object : SocketListener {
            override fun onSuccess(result: ByteArray?) {
                ProgressDialogUtil.dismissDialog()
                try {
                    val body = Magic.MsgBody.parseFrom(result)
                    val sms_get_rsp = User.sms_get_rsp.parseFrom(body.body)
                    LogUtil.i("doNext", "错误码 -33333--> " + sms_get_rsp.errInfo.errorCode + "  错误信息 ---> " + MagicUtil.convertText(sms_get_rsp.errInfo.errorMessage))
                    // Whatever the outcome, the code screen opens. Success passes "1" and
                    // "registered", while a nonzero code or a failed request passes "2" and an
                    // empty string. mThisType chooses between the third-party screen and the
                    // normal verification screen.
                    if (sms_get_rsp.errInfo.errorCode == 0) {
                        if (mListener != null) {
                            if (mThisType == JumpType.ThirdLoginPhone) {
                                mListener!!.start(JumpType.ThirdLoginVerification, false, phone, "1", "registered")
                            } else {
                                mListener!!.start(JumpType.VerificationCode, false, phone, "1", "registered")
                            }
                        }
                    } else {
                        if (mListener != null) {
                            if (mThisType == JumpType.ThirdLoginPhone) {
                                mListener!!.start(JumpType.ThirdLoginVerification, false, phone, "2", "")
                            } else {
                                mListener!!.start(JumpType.VerificationCode, false, phone, "2", "")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A network failure still moves on to the code screen, using the same "2" arguments as
            // a server error.
            override fun onFailed(message: String?) {
                ProgressDialogUtil.dismissDialog()
                if (mListener != null) {
                    if (mThisType == JumpType.ThirdLoginPhone) {
                        mListener!!.start(JumpType.ThirdLoginVerification, false, phone, "2", "")
                    } else {
                        mListener!!.start(JumpType.VerificationCode, false, phone, "2", "")
                    }
                }
            }

        })
    }

    /**
     * 验证手机号码（第三方登录）
     */
    private fun verifyThirdBind() {
        // thirdType falls back to 2 when there are no arguments or no value. It is sent as the
        // request type and also picks the name in the toast below.
        val thirdType: Int = arguments?.getInt("thirdType", 2) ?: 2
        ProgressDialogUtil.showDialog(context, false)
        val phone = et_phone_number.text.toString()
        val verify_account_req = User.verify_bind_req.newBuilder().setType(thirdType).setPhone(ByteString.copyFrom(phone.toByteArray())).build()
        // This call uses getRequestMapThirdBind rather than getRequestMap, with the value 1017.
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMapThirdBind(verify_account_req.toByteString(), 2, 1017), object : SocketListener{
            override fun onSuccess(result: ByteArray?) {
                ProgressDialogUtil.dismissDialog()
                try {
                    val body = Magic.MsgBody.parseFrom(result)
                    val verify_bind_rsp = User.verify_bind_rsp.parseFrom(body.body)
                    LogUtil.i("doNext", "错误码 --44444-> " + verify_bind_rsp.errinfo.errorCode + "  错误信息 ---> " + MagicUtil.convertText(verify_bind_rsp.errinfo.errorMessage))
                    // Only isBind equal to 2 continues to the account check. Any other value stops
                    // with a toast naming the service the phone is already bound to: 2 is WeChat,
                    // 3 is QQ, and any other type is Weibo.
                    if (verify_bind_rsp.isBind == 2) {
                        verifyAccount(isUserPwdLogin)
                    } else {
                        val thirdName = when (thirdType) {
                            2 -> getString(R.string.wechat)
                            3 -> getString(R.string.qq)
                            else -> {
                                getString(R.string.weibo)
                            }
                        }
                        ToastUtil.showToast(getString(R.string.phone_binded_third, thirdName))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailed(message: String?) {
                ProgressDialogUtil.dismissDialog()
                // A failed bind check skips verifyAccount and goes straight to requesting an SMS
                // code.
                getSmsCode()
            }

        })
    }

    override fun initLoadingStatusView() {}
}
