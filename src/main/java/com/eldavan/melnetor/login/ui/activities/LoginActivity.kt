/*
 * Runs a multi-step phone and third-party sign-in inside one activity by stacking login fragments
 * in fl_fragment_content, while the activity owns the shared Next button, back arrow, agreement
 * row, social-login row and password-login link. mCurrentType records which step is on top:
 * onClick sends Next to that step's fragment through processNextClick, and fragments answer
 * through start (push a step or end the flow) and finish (pop back). Third-party sign-in goes from
 * ThirdLogin to onThirdLoginSuceess, then verifyThirdLogin and verifyAccount over MagicNet. A
 * successful login starts OhPlayNetClient, and ohPlayNetListener's device query produces a
 * DeviceEvent that picks the next screen. On first show a privacy dialog runs, then a permission
 * dialog.
 */
package com.eldavan.melnetor.login.ui.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.protobuf.ByteString
import com.galtario.base.utils.SPUtil
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.NetState
import com.melnetor.radio.netty.OhPlayNetClient
import com.melnetor.radio.netty.listener.OhPlayNetListener
import com.melnetor.radioplayer.baselibrary.entity.DeviceEvent
import com.melnetor.radioplayer.baselibrary.entity.LocationBean
import com.melnetor.radioplayer.baselibrary.helper.CacheAdvertisingHelper
import com.melnetor.radioplayer.baselibrary.listener.OnClickLister
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.helper.DeviceNetWorkHelper
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.PermissionDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.PrivacyPolicyDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil
import com.eldavan.melnetor.login.R
import com.eldavan.melnetor.login.constant.JumpType
import com.eldavan.melnetor.login.entity.ThirdBean
import com.eldavan.melnetor.login.listener.ILoginInteractiveListener
import com.eldavan.melnetor.login.ui.fragments.LoginForgetPwdFragment
import com.eldavan.melnetor.login.ui.fragments.LoginInputPwdFragment
import com.eldavan.melnetor.login.ui.fragments.LoginInputVerificationCodeFragment
import com.eldavan.melnetor.login.ui.fragments.LoginRootFragment
import com.eldavan.melnetor.login.ui.fragments.LoginSetNickNameFragment
import com.eldavan.melnetor.login.ui.fragments.LoginSetPwdFragment
import com.eldavan.melnetor.third.login.ThirdLogin
import com.eldavan.melnetor.third.login.ThirdLoginType
import com.eldavan.melnetor.third.login.bean.LoginInfoBean
import com.eldavan.melnetor.third.login.listener.IThirdLoginListener

import kotlin.system.exitProcess

import main.player.Magic
import main.player.User

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : LoginBaseActivity(), ILoginInteractiveListener, View.OnClickListener,
    IThirdLoginListener {
    /**
     * Read from the quick_login_flag extra in initData. When true, the back arrow starts hidden,
     * though every login button in onClick makes it visible again.
     */
    private var isQuickLogin = false
    val TAG: String = "LoginActivity"

    override fun initTitle() {

    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Calls the base version first, then sets the status bar colour to the transparent colour
     * resource.
     */
    override fun setTranslucentStatus() {
        super.setTranslucentStatus()
        val window: Window = window
        window.statusBarColor = resources.getColor(R.color.transparent)
    }

    /**
     * The step whose fragment is on top of the stack; processNextClick uses it to pick the
     * fragment. start sets it for every new step except RegisterOrLoginSuccess, and finish
     * restores it from lastType unless it is SetUserInfo.
     */
    private var mCurrentType: JumpType = JumpType.Root
    /**
     * Provider of the most recent successful third-party sign-in, set in onThirdLoginSuceess and
     * read by getThirdBundle, verifyThirdLogin and saveThirdInfo; until that first callback it
     * keeps the Wechat default.
     */
    private var mThirType: ThirdLoginType = ThirdLoginType.Wechat
    /**
     * phoneNumber and phoneCode are stored by start(SetUserInfo) so that processNextClick can open
     * LoginSetUserInfoActivity again with the same values.
     */
    private var phoneNumber: String = ""
    private var phoneCode: String = ""
    /**
     * Registers with EventBus at most once, because the isRegistered guard skips a second
     * registration; this lets onEventMainThread receive DeviceEvent, and onDestroy unregisters. It
     * also writes 11 under main_flag through SPUtil.
     */
    override fun initBase() {
        setTranslucentStatus()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        SPUtil.putInt("main_flag", 11)
    }


    /**
     * Next starts disabled; fragments enable it through updateNext once their input allows it.
     */
    override fun initView() {
        ApplicationUtils.clearBlueToothDeviceManager()
        val ivNext = findViewById<ImageView>(R.id.iv_login_next_btn)
        ivNext.isEnabled = false
    }

    override fun initData() {
        val fragment = LoginRootFragment()
        // The root fragment gets Root as both its previous and its own type, false as the previous
        // Next state, and this activity as its listener.
        fragment.setLastInfoAndListener(mCurrentType, mCurrentType, false, this)
        loadRootFragment(R.id.fl_fragment_content, fragment)

        // location.json is parsed into locList on a worker thread so the UI is not blocked;
        // onThirdLoginSuceess parses it again if locList is still null when a sign-in result
        // arrives.
        ThreadPoolManager.executeThread {
            val locJsonData =
                GeneralUtil.readLocalJson(ApplicationUtils.getContext(), "location.json")
            val type = object : TypeToken<List<LocationBean>>() {}.type
            locList = Gson().fromJson(locJsonData, type)
        }
        isQuickLogin = intent.getBooleanExtra("quick_login_flag", false)
        if (isQuickLogin) {
            var back = findViewById<ImageView>(R.id.iv_back)
            back.visibility = View.GONE
        } else {
            var back = findViewById<ImageView>(R.id.iv_back)
            back.visibility = View.VISIBLE
        }
        // The privacy dialog and then the permission dialog start after an 800 ms delay; see
        // showPrivacyPolicy.
        showPrivacyPolicy()
    }

    /**
     * Every tappable control is routed to this activity's onClick, which dispatches by view id.
     */
    override fun initEvent() {
        val back = findViewById<ImageView>(R.id.iv_back)
        back.setOnClickListener(this)
        val ivNext = findViewById<ImageView>(R.id.iv_login_next_btn)
        ivNext.setOnClickListener(this)
        val ivWeiChat = findViewById<ImageView>(R.id.iv_wechat_login)
        ivWeiChat.setOnClickListener(this)
        val ivQQ = findViewById<ImageView>(R.id.iv_qq_login)
        ivQQ.setOnClickListener(this)
        val ivWeiBo = findViewById<ImageView>(R.id.iv_weibo_login)
        ivWeiBo.setOnClickListener(this)
        val privacyPolicy = findViewById<TextView>(R.id.tv_user_privacy_policy)
        privacyPolicy.setOnClickListener(this)
        val userAgreement = findViewById<TextView>(R.id.tv_user_agreement)
        userAgreement.setOnClickListener(this)
        val advancedLogin = findViewById<TextView>(R.id.password_login)
        advancedLogin.setOnClickListener(this)
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun onClick(v: View?) {
        // A click that TimeUtil.isFastDoubleClick(600) reports as a fast repeat is dropped before
        // any branch runs.
        if (TimeUtil.isFastDoubleClick(600)) {
            return
        }
        val vId = v?.id
        if (vId == R.id.iv_back) {
            onBackPressedSupport()
            return
        }
        // The password link, Next and the three social buttons each require cb_read_info to be
        // checked; otherwise only the agree_terms toast shows. The two agreement links below open
        // without that check.
        if (vId == R.id.password_login) {
            // 高级登录
            LogUtil.d("账号密码登录")
            val cbRead = findViewById<CheckBox>(R.id.cb_read_info)
            if (cbRead.isChecked) {

                val back = findViewById<ImageView>(R.id.iv_back)
                back.visibility = View.VISIBLE
                // A LoginRootFragment is built only to get its class; findFragment returns the
                // root fragment already in the stack. setLogin(true) here selects the password
                // path, while processNextClick passes false for the Next button.
                val fragment = findFragment(LoginRootFragment().javaClass)
                fragment.setLogin(true)
                fragment.doNext()
            } else {
                ToastUtil.showToast(getString(R.string.agree_terms))
            }

            return
        }
        if (vId == R.id.iv_login_next_btn) {
            val cbRead = findViewById<CheckBox>(R.id.cb_read_info)
            if (cbRead.isChecked) {

                val back = findViewById<ImageView>(R.id.iv_back)
                back.visibility = View.VISIBLE
                processNextClick()
            } else {
                ToastUtil.showToast(getString(R.string.agree_terms))
            }
            return
        }
        if (vId == R.id.iv_wechat_login) {
            // 微信登录
            LogUtil.d("============第三方微信登录==========>")
            val cbRead = findViewById<CheckBox>(R.id.cb_read_info)
            if (cbRead.isChecked) {
                // The social buttons store login type 1, 2 or 3 for Wechat, QQ and Weibo, the same
                // numbers verifyThirdLogin puts in mThirdType and getThirdBundle puts in
                // thirdType.
                UserInfoManager.setLoginType(1)
                val back = findViewById<ImageView>(R.id.iv_back)
                back.visibility = View.VISIBLE
                startThirdLogin(ThirdLoginType.Wechat)
            } else {
                ToastUtil.showToast(getString(R.string.agree_terms))
            }
            return
        }
        if (vId == R.id.iv_qq_login) {
            // QQ登录
            val cbRead = findViewById<CheckBox>(R.id.cb_read_info)
            if (cbRead.isChecked) {
                UserInfoManager.setLoginType(2)
                val back = findViewById<ImageView>(R.id.iv_back)
                back.visibility = View.VISIBLE
                startThirdLogin(ThirdLoginType.QQ)
            } else {
                ToastUtil.showToast(getString(R.string.agree_terms))
            }
            return
        }
        if (vId == R.id.iv_weibo_login) {
            // 微博登录
            val cbRead = findViewById<CheckBox>(R.id.cb_read_info)
            if (cbRead.isChecked) {
                UserInfoManager.setLoginType(3)
                val back = findViewById<ImageView>(R.id.iv_back)
                back.visibility = View.VISIBLE
                startThirdLogin(ThirdLoginType.Weibo)
            } else {
                ToastUtil.showToast(getString(R.string.agree_terms))
            }
            return
        }
        // Both agreement links open in WebViewUtils' web view with the title taken from string
        // resources.
        if (vId == R.id.tv_user_privacy_policy) {
            // 隐私协议
            WebViewUtils.goWebViewAty(
                this,
                getString(R.string.user_privacy_policy_0),
                "https://app.example/privacy/protocol",
                "",
                null,
                false
            )
        } else if (vId == R.id.tv_user_agreement) {
            // 用户协议
            WebViewUtils.goWebViewAty(
                this,
                getString(R.string.ohplay_user_agreement_0),
                "https://app.example/user/protocol",
                "",
                null,
                false
            )
        }
    }

    /**
     * Chooses the fragment class that owns mCurrentType and calls its doNext. Several steps share
     * one class: Root and ThirdLoginPhone use LoginRootFragment; VerificationCode,
     * VerificationCodeLogin and ThirdLoginVerification use LoginInputVerificationCodeFragment;
     * SetPassword and ForgetPwdSetPwd use LoginSetPwdFragment.
     */
    private fun processNextClick() {
        if (mCurrentType == JumpType.Root) {
            val fragment = findFragment(LoginRootFragment().javaClass)
            fragment.setLogin(false)
            fragment.doNext()
        } else if (mCurrentType == JumpType.Password) {
            val fragment = findFragment(LoginInputPwdFragment().javaClass)
            fragment.doNext()
        } else if (mCurrentType == JumpType.VerificationCodeLogin) {
            val fragment = findFragment(LoginInputVerificationCodeFragment().javaClass)
            fragment.doNext()
        } else if (mCurrentType == JumpType.VerificationCode) {
            val fragment = findFragment(LoginInputVerificationCodeFragment().javaClass)
            fragment.doNext()
        } else if (mCurrentType == JumpType.SetPassword) {
            val fragment = findFragment(LoginSetPwdFragment().javaClass)
            fragment.doNext()
        } else if (mCurrentType == JumpType.ForgetPwdVerification) {
            val fragment = findFragment(LoginForgetPwdFragment().javaClass)
            fragment.doNext()
        } else if (mCurrentType == JumpType.ForgetPwdSetPwd) {
            val fragment = findFragment(LoginSetPwdFragment().javaClass)
            fragment.doNext()
        } else if (mCurrentType == JumpType.ThirdLoginPhone) {
            // No setLogin call is made for this step, so the root fragment keeps whatever login
            // flag it was last given.
            val fragment = findFragment(LoginRootFragment().javaClass)
            fragment.doNext()
        } else if (mCurrentType == JumpType.ThirdLoginVerification) {
            val fragment = findFragment(LoginInputVerificationCodeFragment().javaClass)
            fragment.doNext()
        } else if (mCurrentType == JumpType.InputNickName) {
            val fragment = findFragment(LoginSetNickNameFragment().javaClass)
            fragment.doNext()
        } else if (mCurrentType == JumpType.SetUserInfo) {
            val ivNext = findViewById<ImageView>(R.id.iv_login_next_btn)
            ivNext.isEnabled = true
            val userAgreement = findViewById<LinearLayout>(R.id.ll_user_agreement)
            userAgreement.visibility = View.VISIBLE
            val installLogin = findViewById<LinearLayout>(R.id.ll_social_account_logon)
            installLogin.visibility = View.VISIBLE
            val passwordLogin = findViewById<TextView>(R.id.password_login)
            passwordLogin.visibility = View.VISIBLE
            val passwordLogin2 = findViewById<TextView>(R.id.password_login)
            passwordLogin2.visibility = View.VISIBLE
            var intent = Intent(this, LoginSetUserInfoActivity::class.java)
            intent.putExtra("user_phone_number_flag", phoneNumber)
            intent.putExtra("user_phone_code_flag", phoneCode)
            startActivity(intent)

            finish()
        }
        // Runs after every branch, even when mCurrentType matched none of them, so the soft
        // keyboard is always asked to close.
        hideInputMethod(null)
    }

    /**
     * Called by fragments to enable or disable the shared Next button as their input changes.
     */
    override fun updateNext(enable: Boolean) {
        val ivNext = findViewById<ImageView>(R.id.iv_login_next_btn)
        ivNext.isEnabled = enable
    }

    /**
     * Moves the flow to newType. Each pushed fragment receives the current type and the current
     * Next state, which it later hands back to finish when popped. param1 to param3 mean different
     * things for each type; for example, VerificationCode uses phone, isCodeSend and registered,
     * while Password reads only param1 as the phone.
     */
    override fun start(newType: JumpType, lastEnable: Boolean, param1: String, param2: String, param3: String) {
        LogUtil.d("开始下一步啦newType:$newType")
        // The agreement row is hidden only when leaving the root step. INVISIBLE keeps its layout
        // space.
        if (mCurrentType == JumpType.Root) {
            val page = findViewById<LinearLayout>(R.id.ll_user_agreement)
            page.visibility = View.INVISIBLE
        }
        // The password link and the social row are hidden on every call, RegisterOrLoginSuccess
        // included; only SetUserInfo and finish show them again.
        val advancedLogin = findViewById<TextView>(R.id.password_login)
        advancedLogin.visibility = View.INVISIBLE
        val accountLogin = findViewById<LinearLayout>(R.id.ll_social_account_logon)
        accountLogin.visibility = View.INVISIBLE
        when (newType) {
            JumpType.Password -> {
                val fragment = LoginInputPwdFragment()
                fragment.setLastInfoAndListener(
                    mCurrentType, newType, findViewById<ImageView>(R.id.iv_login_next_btn).isEnabled, this
                )
                val bundle = Bundle()
                bundle.putString("phone", param1)
                fragment.arguments = bundle
                // This one-argument start is the fragmentation library's push onto the stack,
                // animated by DefaultHorizontalAnimator from onCreateFragmentAnimator. It is not
                // this five-argument method.
                start(fragment)
            }
            JumpType.VerificationCode, JumpType.VerificationCodeLogin -> {
                val fragment = LoginInputVerificationCodeFragment()
                fragment.setLastInfoAndListener(
                    mCurrentType, newType, findViewById<ImageView>(R.id.iv_login_next_btn).isEnabled, this
                )
                val bundle = Bundle()
                bundle.putString("phone", param1)
                bundle.putString("isCodeSend", param2)
                bundle.putString("registered", param3)
                fragment.arguments = bundle
                start(fragment)
            }
            JumpType.SetPassword -> {
                val fragment = LoginSetPwdFragment()
                fragment.setLastInfoAndListener(
                    mCurrentType, newType, findViewById<ImageView>(R.id.iv_login_next_btn).isEnabled, this
                )
                val bundle = Bundle()
                bundle.putString("phone", param1)
                bundle.putString("verifyCode", param2)
                fragment.arguments = bundle
                start(fragment)
            }
            JumpType.ForgetPwdVerification -> {
                val fragment = LoginForgetPwdFragment()
                fragment.setLastInfoAndListener(
                    mCurrentType, newType, findViewById<ImageView>(R.id.iv_login_next_btn).isEnabled, this
                )
                val bundle = Bundle()
                bundle.putString("phone", param1)
                bundle.putString("isCodeSend", param2)
                fragment.arguments = bundle
                start(fragment)
            }
            JumpType.ForgetPwdSetPwd -> {
                val fragment = LoginSetPwdFragment()
                fragment.setLastInfoAndListener(
                    mCurrentType, newType, findViewById<ImageView>(R.id.iv_login_next_btn).isEnabled, this
                )
                val bundle = Bundle()
                bundle.putString("phone", param1)
                bundle.putString("verifyCode", param2)
                fragment.arguments = bundle
                start(fragment)
            }
            JumpType.InputNickName -> {
                val fragment = LoginSetNickNameFragment()
                fragment.setLastInfoAndListener(
                    mCurrentType, newType, findViewById<ImageView>(R.id.iv_login_next_btn).isEnabled, this
                )
                val bundle = Bundle()
                bundle.putString("phone", param1)
                bundle.putString("verifyCode", param2)
                bundle.putString("pwd", param3)
                fragment.arguments = bundle
                start(fragment)
            }
            // param1 must parse as an Int, or toInt throws NumberFormatException. verifyAccount
            // passes its request type, for example "3" after a QQ sign-in, and not the 1 to 3
            // thirdType that getThirdBundle uses.
            JumpType.ThirdLoginPhone -> {
                val fragment = LoginRootFragment()
                val bundle = Bundle()
                bundle.putInt("thirdType", param1.toInt())
                fragment.arguments = bundle
                fragment.setLastInfoAndListener(
                    mCurrentType, newType, findViewById<ImageView>(R.id.iv_login_next_btn).isEnabled, this
                )
                start(fragment)
            }
            JumpType.ThirdLoginVerification -> {
                val fragment = LoginInputVerificationCodeFragment()
                fragment.setLastInfoAndListener(
                    mCurrentType, newType, findViewById<ImageView>(R.id.iv_login_next_btn).isEnabled, this
                )
                // The bundle adds the provider uuid, nickname and avatar URL from mThirdInfo to
                // the phone and code flags.
                fragment.arguments = getThirdBundle(param1, param2, param3)
                start(fragment)
            }
            // Restores the agreement and social rows and keeps param1 and param2 in phoneNumber
            // and phoneCode before handing off to LoginSetUserInfoActivity and finishing.
            JumpType.SetUserInfo -> {
                val ivNext = findViewById<ImageView>(R.id.iv_login_next_btn)
                ivNext.isEnabled = true
                val page = findViewById<LinearLayout>(R.id.ll_user_agreement)
                page.visibility = View.VISIBLE
                val accountLogin = findViewById<LinearLayout>(R.id.ll_social_account_logon)
                accountLogin.visibility = View.VISIBLE
                phoneNumber = param1
                phoneCode = param2
                var intent = Intent(this, LoginSetUserInfoActivity::class.java)
                intent.putExtra("user_phone_number_flag", param1)
                intent.putExtra("user_phone_code_flag", param2)
                startActivity(intent)


                finish()
            }
            // Shows the progress dialog, saves param1 through MagicUtil.saveBabyToken, starts
            // OhPlayNetClient and subscribes ohPlayNetListener. The login continues in that
            // listener's TOKEN_SUCCESS branch.
            JumpType.RegisterOrLoginSuccess -> {
                ProgressDialogUtil.showDialog(this, false)
                MagicUtil.saveBabyToken(this, param1)
                OhPlayNetClient.getInstance().startClient()
                OhPlayNetClient.getInstance().addNetChangedListener(ohPlayNetListener)
            }
            else -> {
            }
        }
        // For RegisterOrLoginSuccess mCurrentType stays at the last real step, so Next still maps
        // to a fragment in the stack.
        if (newType != JumpType.RegisterOrLoginSuccess) {
            mCurrentType = newType
        }
        // Next takes lastEnable for every type but SetUserInfo, which already forced it on. For
        // example, verifyAccount passes false with ThirdLoginPhone, so Next stays disabled until
        // the new fragment calls updateNext.
        if (newType != JumpType.SetUserInfo) {
            val ivNext = findViewById<ImageView>(R.id.iv_login_next_btn)
            ivNext.isEnabled = lastEnable
        }
    }

    /**
     * Called when a fragment is popped, with the lastType and lastEnable it was given on push.
     * While SetUserInfo is current the type is not restored and only the root controls are shown
     * again. Otherwise the previous step and its Next state come back, and the agreement row,
     * password link and social row reappear only on return to Root.
     */
    override fun finish(lastType: JumpType, lastEnable: Boolean) {
        if (mCurrentType == JumpType.SetUserInfo) {
            val ivNext = findViewById<ImageView>(R.id.iv_login_next_btn)
            ivNext.isEnabled = true
            val userAgreement = findViewById<LinearLayout>(R.id.ll_user_agreement)
            userAgreement.visibility = View.VISIBLE
            val installLogin = findViewById<LinearLayout>(R.id.ll_social_account_logon)
            installLogin.visibility = View.VISIBLE
            val passwordLogin = findViewById<TextView>(R.id.password_login)
            passwordLogin.visibility = View.VISIBLE
        } else {
            mCurrentType = lastType
            val ivNext = findViewById<ImageView>(R.id.iv_login_next_btn)
            ivNext.isEnabled = lastEnable
            if (mCurrentType == JumpType.Root) {
                val userAgreement = findViewById<LinearLayout>(R.id.ll_user_agreement)
                userAgreement.visibility = View.VISIBLE
                val passwordLogin = findViewById<TextView>(R.id.password_login)
                passwordLogin.visibility = View.VISIBLE
            }

            if (mCurrentType == JumpType.Root) {
                val accountLogin = findViewById<LinearLayout>(R.id.ll_social_account_logon)
                accountLogin.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Created on first use by startThirdLogin, reused for later sign-ins and released in
     * onDestroy.
     */
    private var mThirdLogin: ThirdLogin? = null

    /**
     * Forwards every activity result to ThirdLogin so that provider sign-ins which report back
     * through onActivityResult can complete; nothing is forwarded before the first social login.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mThirdLogin != null) {
            mThirdLogin?.callbackActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * sex, country, province and city taken from the provider profile. It is built on a worker
     * thread in onThirdLoginSuceess, and verifyAccount reads each field with 0 as the default when
     * it is null.
     */
    var thirdBean: ThirdBean? = null
    private var mThirdInfo: LoginInfoBean? = null
    /**
     * Stores the provider and its profile, then on a worker thread turns gender and location text
     * into numbers and builds thirdBean. Finally it posts verifyThirdLogin back to the UI thread.
     */
    override fun onThirdLoginSuceess(type: ThirdLoginType, info: LoginInfoBean) {
        mThirType = type
        mThirdInfo = info
        LogUtil.i("doNext", "onThirdLoginSuceess ---> ")
        ThreadPoolManager.executeThread {
            if (locList == null) {
                val locJsonData =
                    GeneralUtil.readLocalJson(ApplicationUtils.getContext(), "location.json")
                val locType = object : TypeToken<List<LocationBean>>() {}.type
                locList = Gson().fromJson(locJsonData, locType)
            }

            // Any provider other than Wechat or QQ reads weiboUserInfo.
            val (province, city, gender) = when (type) {
                ThirdLoginType.Wechat -> {
                    Triple(info.wechatUserInfo?.province, info.wechatUserInfo?.city, info.wechatUserInfo?.gender)
                }

                ThirdLoginType.QQ -> {
                    Triple(info.qqUserInfo?.province, info.qqUserInfo?.city, info.qqUserInfo?.gender)
                }

                else -> {
                    Triple(info.weiboUserInfo?.province, info.weiboUserInfo?.city, info.weiboUserInfo?.gender)
                }
            }
            // Gender text equal to 男 gives 1, any other non-empty text gives 2, and empty or null
            // gives 0.
            val sex = if (!TextUtils.isEmpty(gender)) {
                if ("男" == gender) {
                    1
                } else {
                    2
                }
            } else {
                0
            }
            // country starts at 86 and keeps that value only when the province matches an entry.
            // An empty or unmatched province sets country to 0 and leaves prov and cityId at 0.
            var locationBean: LocationBean?
            var locationEntity: LocationBean.LocationEntity?
            var prov = 0
            var cityId = 0
            var country = 86
            if (!TextUtils.isEmpty(province)) {
                // A province matches an entry when it equals the entry's name, or when its
                // lowercase form equals the entry's pinyin; for example "Abc" matches pinyin
                // "abc". The first match wins, and a null locList gives no match.
                locationBean = locList?.filter {
                    return@filter TextUtils.equals(province, it.name) || TextUtils.equals(
                        (province!!).toLowerCase(),
                        it.pinyin
                    )
                }?.firstOrNull()
                LogUtil.i(TAG, "onThirdLoginSuceess locationBean = $locationBean")
                if (locationBean != null) {
                    // The entry id must parse as an Int, or toInt throws on the worker thread.
                    prov = locationBean.id.toInt()
                    if (!TextUtils.isEmpty(city)) {
                        // Cities are matched the same way, but only within the matched province's
                        // list. A matched province with no matching city keeps cityId at 0.
                        locationEntity = locationBean.list?.filter {
                            return@filter TextUtils.equals(city, it.name) || TextUtils.equals(
                                (city!!).toLowerCase(),
                                it.pinyin
                            )
                        }?.firstOrNull()
                        LogUtil.i(TAG, "onThirdLoginSuceess locationEntity = $locationEntity")
                        if (locationEntity != null) {
                            cityId = locationEntity.id.toInt()
                        }
                    }
                } else {
                    country = 0
                }
            } else {
                country = 0
            }
            thirdBean = ThirdBean(sex, country, prov, cityId)
            LogUtil.i(TAG, "onThirdLoginSuceess thirdBean = $thirdBean")

            // verifyThirdLogin and the network call it starts are run from the UI thread.
            runOnUiThread {
                verifyThirdLogin()
            }
        }
    }

    override fun onThirdLoginCancel() {
        ToastUtil.showToast(getString(R.string.cancel_login))
    }

    override fun onThirdLoginFailed() {
        ToastUtil.showToast(getString(R.string.failed_login))
    }

    /**
     * Shows the install prompt for the provider whose app is missing; any other type shows
     * nothing.
     */
    override fun onThirdAppNoInstalled(type: ThirdLoginType) {
        when (type) {
            ThirdLoginType.Wechat -> {
                // 没安装微信
                ToastUtil.showToast(getString(R.string.please_install_weixin_before))
            }
            ThirdLoginType.Weibo -> {
                // 没安装微博
                ToastUtil.showToast(getString(R.string.please_install_weibo_before))
            }
            ThirdLoginType.QQ -> {
                // 没安装qq
                ToastUtil.showToast(getString(R.string.please_install_qq_before))
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Reuses one ThirdLogin instance, with this activity as both its context and its
     * IThirdLoginListener, whose callbacks are the onThird methods above.
     */
    private fun startThirdLogin(type: ThirdLoginType) {
        if (mThirdLogin == null) {
            mThirdLogin = ThirdLogin(this, this)
        }
        mThirdLogin?.thirdLogin(type)
    }

    /**
     * The phone, uuid, isCodeSend and registered values are always stored. thirdType (1 to 3),
     * nickname and avatar URL depend on mThirType, and their values are null when mThirdInfo or
     * the profile is null.
     */
    private fun getThirdBundle(phone: String, codeSend: String, registered: String): Bundle {
        val bundle = Bundle()
        bundle.putString("phone", phone)
        bundle.putString("thirdUuid", mThirdInfo?.uuid)
        bundle.putString("isCodeSend", codeSend)
        bundle.putString("registered", registered)
        when (mThirType) {
            ThirdLoginType.Wechat -> {
                bundle.putInt("thirdType", 1)
                bundle.putString("thirdName", mThirdInfo?.wechatUserInfo?.nickname)
                bundle.putString("thirdUrl", mThirdInfo?.wechatUserInfo?.headimgurl)
            }
            ThirdLoginType.QQ -> {
                bundle.putInt("thirdType", 2)
                bundle.putString("thirdName", mThirdInfo?.qqUserInfo?.nickname)
                bundle.putString("thirdUrl", mThirdInfo?.qqUserInfo?.figureurl_qq_2)
            }
            ThirdLoginType.Weibo -> {
                bundle.putInt("thirdType", 3)
                bundle.putString("thirdName", mThirdInfo?.weiboUserInfo?.name)
                bundle.putString("thirdUrl", mThirdInfo?.weiboUserInfo?.profile_image_url)
            }
            else -> {
                // do nothing
            }
        }
        return bundle
    }


    /**
     *  type 1微信 2QQ 3新浪微博
     */
    private var mThirdType = 0
    /**
     * Uses two numbering schemes. mThirdType (1 Wechat, 2 QQ, 3 Weibo) is saved as the login type
     * after success, while the returned request type is 2 for Wechat, 3 for QQ and 4 for Weibo,
     * with 2 for any other type. The uuid is also stored as the openid, uid or unionid for its
     * provider.
     */
    internal fun verifyThirdLogin() {
        val type = when (mThirType) {
            ThirdLoginType.QQ -> {
                mThirdType = 2
                mThirdInfo?.uuid?.let {
                    UserInfoManager.setUserOpenid(it)
                }
                3
            }
            ThirdLoginType.Weibo -> {
                mThirdType = 3
                mThirdInfo?.uuid?.let {
                    UserInfoManager.setUserUid(it)
                }
                4
            }
            ThirdLoginType.Wechat -> {
                mThirdType = 1
                mThirdInfo?.uuid?.let {
                    UserInfoManager.setUserUnionid(it)
                }
                2
            }
            else -> {
                2
            }
        }
        verifyAccount(type, mThirdInfo?.uuid)
    }

    /**
     * Sends verify_account_req with the request type, the uuid bytes as the account, thirdBean's
     * sex and location (0 when missing) and system type 2, under command 1007 through MagicNet.
     */
    private fun verifyAccount(type: Int, thirdId: String?) {
        val request =
            User.verify_account_req.newBuilder().setType(type).setAccount(ByteString.copyFrom(thirdId?.toByteArray()))
                .setSex(thirdBean?.sex ?: 0).setCountry(thirdBean?.country ?: 0).setProvince(thirdBean?.prov ?: 0)
                .setCity(thirdBean?.city ?: 0).setSystemType(2).build()
        MagicNet.getInstance()
            .takeDataMain(MagicUtil.getRequestMap(request.toByteString(), 2, 1007), object : SocketListener {
                override fun onSuccess(result: ByteArray?) {
                    // The reply is a Magic.MsgBody wrapper whose body holds verify_account_rsp.
                    // Its extend text may carry the public key read below.
                    val msgBody = Magic.MsgBody.parseFrom(result)
                    val verifyAccount = User.verify_account_rsp.parseFrom(msgBody.body)
                    MagicLog.net(1007, request, verifyAccount)
                    val errInfo = verifyAccount.errInfo
                    // Error code 0 means success: id, login type, phone, token, user id and the
                    // provider profile are all saved before start(RegisterOrLoginSuccess) starts
                    // the net client.
                    if (errInfo.errorCode == 0) {
                        UserInfoManager.setUserId(verifyAccount.id)
                        UserInfoManager.setLoginType(mThirdType)
                        val userPhone = MagicUtil.convertText(verifyAccount.phone)
                        UserInfoManager.setUserPhone(userPhone)
                        MagicUtil.saveToken(this@LoginActivity, MagicUtil.convertText(verifyAccount.token))
                        MagicUtil.saveUserId(this@LoginActivity, verifyAccount.id)
                        saveThirdInfo()
                        val extendStr = MagicUtil.convertText(msgBody.extend)
                        // The public key is saved only when substringKey finds a non-empty value
                        // in the extend text.
                        val key = MagicUtil.substringKey(extendStr)
                        if (!MagicUtil.isEmpty(key)) {
                            MagicUtil.savePublicKey(this@LoginActivity, key)
                            MagicLog.d("---login保存加密公钥成功")
                        }
                        start(JumpType.RegisterOrLoginSuccess, true, "", "", "")
                    } else {
                        // Code 10004 sends the user to bind a phone number. Any other error code
                        // shows the login-failed message.
                        if (errInfo.errorCode == 10004) {
                            start(JumpType.ThirdLoginPhone, false, type.toString(), "", "")
                        } else {
                            ToastUtil.showToast(getString(R.string.failed_login))
                        }
                    }
                }

                // A transport failure only shows the message and logs it; mCurrentType and the
                // screen stay as they were.
                override fun onFailed(message: String?) {
                    ToastUtil.showToast(message)
                    LogUtil.i("verifyAccount", "验证第三方账号onFailed $message")
                }

            })
    }

    /**
     * Copies the provider nickname and avatar URL into UserInfoManager. When the profile or the
     * field is null, Kotlin's Any?.toString() produces the text "null", and that text is what is
     * saved.
     */
    private fun saveThirdInfo() {
        when (mThirType) {
            ThirdLoginType.QQ -> {
                UserInfoManager.setUserName(mThirdInfo?.qqUserInfo?.nickname.toString())
                UserInfoManager.setUserHeadUrl(mThirdInfo?.qqUserInfo?.figureurl_qq_2.toString())
            }
            ThirdLoginType.Weibo -> {
                UserInfoManager.setUserName(mThirdInfo?.weiboUserInfo?.name.toString())
                UserInfoManager.setUserHeadUrl(mThirdInfo?.weiboUserInfo?.profile_image_url.toString())
            }
            ThirdLoginType.Wechat -> {
                UserInfoManager.setUserName(mThirdInfo?.wechatUserInfo?.nickname.toString())
                UserInfoManager.setUserHeadUrl(mThirdInfo?.wechatUserInfo?.headimgurl.toString())
            }
            else -> {
                // do noting
            }
        }
    }

    /**
     * After 800 ms, posted through the Next button, and only if the activity is not finishing:
     * without the privacy_policy_flag2 preference the privacy dialog is shown; with it,
     * showPermission runs at once.
     */
    private fun showPrivacyPolicy() {
        val ivNext = findViewById<ImageView>(R.id.iv_login_next_btn)
        ivNext.postDelayed({
            if (!isFinishing) {
                val isAgreePrivacyPolicy =
                    PreferenceUtils.getInstance(this@LoginActivity)?.getBoolean(
                        "privacy_policy_flag2", false
                    )
                if (!isAgreePrivacyPolicy!!) {
                    val dialog = PrivacyPolicyDialog(this@LoginActivity)
                    dialog.setClickButton(OnClickLister { index ->
                        if (index != -1) {
                            finish()
                            exitProcess(0)
                        }
                        PreferenceUtils.getInstance(this@LoginActivity)
                            ?.putBoolean("privacy_policy_flag2", true)
                        dialog.dismiss()
                        showPermission()
                    })
                    dialog.show()
                } else {
                    showPermission()
                }
            }
        }, 800)
    }

    /**
     * The permission dialog appears only while permission_is_first is true, as it is until first
     * set. That flag is cleared once the dialog is dismissed or all four permissions are already
     * granted.
     */
    internal fun showPermission() {
        isFirst = SPUtil.getSpBoolean("permission_is_first", true)

        // Below API level 23 nothing happens here and permission_is_first is not changed.
        if (isFirst && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (!isFinishing) {
                    // The positive button cancels the dialog and requests all four permissions
                    // with request code 403. The flag is cleared in the dismiss listener, so the
                    // dialog is not offered again on later launches.
                    PermissionDialog(this).setPositiveButton { dialog, _ ->
                        dialog.cancel()
                        requestPermissions(
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ),

                            403
                        )
                    }.setOnDissmissListener { SPUtil.putSpBoolean("permission_is_first", false) }
                        .show()

                }
            } else {
                SPUtil.putSpBoolean("permission_is_first", false)
            }
        }

    }

    /**
     * Any DeviceEvent dismisses the progress dialog and finishes this activity. GET_DEVICE_SUCCESS
     * routes to the main activity, while FAILED and EMPTY route to the device screen; any other
     * event type routes nowhere but still closes the login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DeviceEvent) {
        when (event.eventType) {
            EventTypeUtils.GET_DEVICE_SUCCESS -> {

                RouteUtils.getUtilInstance().goActivity("/app/MainActivity")
            }
            EventTypeUtils.GET_DEVICE_FAILED -> {
                RouteUtils.getUtilInstance().goActivity("/device/DeviceReceiveVMActivity")
            }
            EventTypeUtils.GET_DEVICE_EMPTY -> {
                RouteUtils.getUtilInstance().goActivity("/device/DeviceReceiveVMActivity")
            }
        }
        ProgressDialogUtil.dismissDialog()
        finish()
    }

    /**
     * An IllegalArgumentException from the framework is logged and the touch is reported as not
     * handled.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Here the same exception is logged but the event is reported as consumed (true), so dispatch
     * of that event stops.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            true
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Removes the net listener and the EventBus subscription, then releases ThirdLogin if one was
     * created.
     */
    override fun onDestroy() {
        OhPlayNetClient.getInstance().removeChangedListener(ohPlayNetListener)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        if (mThirdLogin != null) {
            mThirdLogin?.release()
        }
    }

    /**
     * Parsed from location.json, first in initData and again in onThirdLoginSuceess if still null;
     * it stays null until a parse finishes.
     */
    var locList: List<LocationBean>? = null

    /**
     * The permission_is_first value last read in showPermission.
     */
    var isFirst = false

    /**
     * CONNECT_FAILED and TOKEN_FAILED close the client and hide the progress dialog. TOKEN_SUCCESS
     * uploads the user id, backs up local data and asks for the user's virtual device, whose
     * DeviceEvent opens the next screen. UI work is skipped once the activity is finishing.
     */
    val ohPlayNetListener: OhPlayNetListener = object : OhPlayNetListener {
        override fun onNetworkChanged(netState: NetState, i: Int, message: String?) {
            LogUtil.e("Login", "OhPlayNetListener netState = $netState")
            // On failure the client is closed first. The toast and dialog dismissal are posted
            // with runOnUiThread and skipped once the activity is finishing.
            if (netState == NetState.CONNECT_FAILED || netState == NetState.TOKEN_FAILED) {
                OhPlayNetClient.getInstance().closeAll()
                if (!isFinishing) runOnUiThread {
                    ToastUtil.showToast("登录失败，请重试")
                    ProgressDialogUtil.dismissDialog()
                }
            } else if (netState === NetState.TOKEN_SUCCESS) {
                if (!isFinishing) runOnUiThread {
                    DataCollectionManager.getInstance().uploadUserId()
                    //备份本地数据
                    DataCollectionManager.getInstance().dataBackup(this@LoginActivity)
                    // Dismissal is wrapped so that an exception there does not stop the device
                    // query below, which is the only path to the DeviceEvent that leaves this
                    // screen.
                    try {
                        ProgressDialogUtil.dismissDialog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // 查询虚拟设备：其结果（DeviceEvent）打开下一页并关闭登录页
                    DeviceNetWorkHelper.getInstance().getVMDevice(UserInfoManager.getUserId())
                    CacheAdvertisingHelper.obtWelcomeAdvertising()
                }
            }
        }
    }
}
