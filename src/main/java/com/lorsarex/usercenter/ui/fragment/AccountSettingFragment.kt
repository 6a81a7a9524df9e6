/*
 * Shows the signed-in user's linked accounts (phone, password and three third-party logins) and
 * lets the user change the phone, set or change the password, and bind or unbind third-party
 * accounts. initView uses the stored login type to decide which row reuses the current-account
 * slot, and it inflates and appends the others. onActivityCreated then fills every row from the
 * view model's default list, attaches click handlers and requests the bound-account list, whose
 * LiveData result refills the rows. Each row keeps a Holder of its child views as its tag, and
 * each row button carries its AccountBean as a tag for the click handlers. Binding goes through
 * ThirdLogin, whose success passes the login info to the view model.
 */
package com.lorsarex.usercenter.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.entity.AccountBean
import com.lorsarex.usercenter.ui.activity.CancellationAccountActivity
import com.lorsarex.usercenter.viewmodel.AccountSettingViewModel
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.eldavan.melnetor.third.login.ThirdLogin
import com.eldavan.melnetor.third.login.ThirdLoginType
import com.eldavan.melnetor.third.login.bean.LoginInfoBean
import com.eldavan.melnetor.third.login.listener.IThirdLoginListener
import com.scwang.smartrefresh.layout.util.SmartUtil

/**
 * Request code for the set-password flow; initClickListener and onFragmentResult use the literal
 * 250 for the same request.
 */
const val RQ_PWD = 250

/**
 * Request code for the change-phone flow; initClickListener and onFragmentResult use the literal 0
 * for it.
 */
const val RQ_PHONE = 0

/**
 * These values match AccountBean.type in setupView. The third-party values 1 to 3 are also
 * compared with the stored login type and passed to type2ThirdLoginType.
 */
const val TYPE_PWD = -1

const val TYPE_PHONE = 0

const val TYPE_WEIXIN = 1

const val TYPE_QQ = 2

const val TYPE_WEIBO = 3

class AccountSettingFragment : BaseFragment() {
    override fun initLoadingStatusView() {
    }

    companion object {
        fun newInstance() = AccountSettingFragment()
    }

    private lateinit var viewModel: AccountSettingViewModel

    val TAG = "AccountSettingFragment"

    /**
     * Created on first need by several paths and shared. A show from one request is dismissed by
     * whichever accountListData or event result arrives next.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Read from UserInfoManager once per fragment instance; later changes to the stored value are
     * not seen.
     */
    val type: Int by lazy {
        UserInfoManager.getLoginType()
    }
    /**
     * The five row views are assigned in initView and must exist before onActivityCreated calls
     * updateViewByList and initClickListener.
     */
    lateinit var pwdLayout: ViewGroup

    lateinit var phoneLayout: ViewGroup

    lateinit var weixinLayout: ViewGroup
    lateinit var weiboLayout: ViewGroup
    lateinit var qqLayout: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.uc_account_setting_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.titleTv).text = getStr(R.string.uc_accountsetting)

        requireView().findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            _mActivity.onBackPressed()
        }


        requireView().findViewById<TextView>(R.id.endTv).visibility = View.GONE

        initView()
    }

    /**
     * pwdLayout is always the row inside safeSettingLayout. The row inside currAccountLayout
     * becomes the row for the account used to sign in, and the other three rows are inflated from
     * uc_account_item_layout. The type must be 0 to 3; any other value leaves the phone and
     * third-party rows unassigned, and the first access to them throws
     * UninitializedPropertyAccessException.
     */
    fun initView() {
        pwdLayout =
            requireView().findViewById<LinearLayout>(R.id.safeSettingLayout)
                .findViewById(R.id.accountLayout)
        val currAccouneLayut: ViewGroup =
            requireView().findViewById<LinearLayout>(R.id.currAccountLayout)
                .findViewById(R.id.accountLayout)

        LogUtil.d("===============登录类型=============type:${type}")

        when (type) {
            // Besides binding all three providers, this branch hides the tip text and puts a
            // divider between the rows.
            0 -> {//手机登录 绑定所有第三方
                requireView().findViewById<TextView>(R.id.tipTv).visibility = View.GONE
                phoneLayout = currAccouneLayut
                // Passing the parent with attachToRoot false gives the row that parent's layout
                // params without attaching it; addView below attaches it.
                weixinLayout = LayoutInflater.from(context)
                    .inflate(
                        R.layout.uc_account_item_layout,
                        requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout),
                        false
                    ) as ViewGroup
                weiboLayout = LayoutInflater.from(context)
                    .inflate(
                        R.layout.uc_account_item_layout,
                        requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout),
                        false
                    ) as ViewGroup
                qqLayout = LayoutInflater.from(context)
                    .inflate(
                        R.layout.uc_account_item_layout,
                        requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout),
                        false
                    ) as ViewGroup
                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(weixinLayout)
                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(newLine())

                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(weiboLayout)
                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(newLine())

                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(qqLayout)
            }
            // For a third-party sign-in, the phone row is appended to the safe-settings section
            // and the two other providers go into the binding section with one divider. The tip
            // text keeps its layout state.
            1 -> {//微信登录 绑定所有非微信
                weixinLayout = currAccouneLayut
                phoneLayout = LayoutInflater.from(context)
                    .inflate(
                        R.layout.uc_account_item_layout,
                        requireView().findViewById<LinearLayout>(R.id.safeSettingLayout),
                        false
                    ) as ViewGroup
                weiboLayout = LayoutInflater.from(context)
                    .inflate(
                        R.layout.uc_account_item_layout,
                        requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout),
                        false
                    ) as ViewGroup
                qqLayout = LayoutInflater.from(context)
                    .inflate(
                        R.layout.uc_account_item_layout,
                        requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout),
                        false
                    ) as ViewGroup

                requireView().findViewById<LinearLayout>(R.id.safeSettingLayout)
                    .addView(phoneLayout)

                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(weiboLayout)
                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(newLine())

                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(qqLayout)
            }
            2 -> {//qq登录 绑定所有非qq
                qqLayout = currAccouneLayut
                phoneLayout = LayoutInflater.from(context)
                    .inflate(
                        R.layout.uc_account_item_layout,
                        requireView().findViewById<LinearLayout>(R.id.safeSettingLayout),
                        false
                    ) as ViewGroup
                weiboLayout = LayoutInflater.from(context)
                    .inflate(
                        R.layout.uc_account_item_layout,
                        requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout),
                        false
                    ) as ViewGroup
                weixinLayout = LayoutInflater.from(context)
                    .inflate(
                        R.layout.uc_account_item_layout,
                        requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout),
                        false
                    ) as ViewGroup

                requireView().findViewById<LinearLayout>(R.id.safeSettingLayout)
                    .addView(phoneLayout)

                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(weixinLayout)
                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(newLine())

                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(weiboLayout)
            }
            3 -> {//微博登录 绑定所有非微博
                weiboLayout = currAccouneLayut
                phoneLayout = LayoutInflater.from(context)
                    .inflate(
                        R.layout.uc_account_item_layout,
                        requireView().findViewById<LinearLayout>(R.id.safeSettingLayout),
                        false
                    ) as ViewGroup
                weixinLayout = LayoutInflater.from(context)
                    .inflate(
                        R.layout.uc_account_item_layout,
                        requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout),
                        false
                    ) as ViewGroup
                qqLayout = LayoutInflater.from(context)
                    .inflate(
                        R.layout.uc_account_item_layout,
                        requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout),
                        false
                    ) as ViewGroup

                requireView().findViewById<LinearLayout>(R.id.safeSettingLayout)
                    .addView(phoneLayout)

                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(weixinLayout)
                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(newLine())

                requireView().findViewById<LinearLayout>(R.id.bindingSettingLayout)
                    .addView(qqLayout)
            }
        }


    }

    /**
     * A new View has no layout params, so the fallback applies: wrap-content width, 0.5 dp height
     * and the color_e0ddc7 background.
     */
    fun newLine(): View {
        return View(context).apply {
            layoutParams = layoutParams?.also {
                it
            } ?: LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                SmartUtil.dp2px(0.5F)
            )
            setBackgroundColor(ContextCompat.getColor(this@AccountSettingFragment.context!!, R.color.color_e0ddc7))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AccountSettingViewModel::class.java)
        // Fills the rows from the view model's list for a null argument before the request
        // returns. This also creates each row's Holder tag, which initClickListener casts next, so
        // the order of these two calls matters.
        updateViewByList(viewModel.getAccountList(null))
        initClickListener()
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(context)
        }
        // Dismissed by the first accountListData or event result.
        loadingDialog?.show()
        viewModel.getBindAccount(UserInfoManager.getUserId())
        // A null value shows the generic error toast, a nonzero error shows the server message,
        // and otherwise the rows are refilled from the returned list.
        viewModel.accountListData.observe(this, Observer { baseBean ->
            loadingDialog?.dismiss()
            baseBean?.let {
                if (it.error != 0) {
                    ToastUtil.showToast(it.msg)
                } else {
                    updateViewByList(it.data)
                }
            } ?: kotlin.run {
                ToastUtil.showToast(R.string.uc_get_thrid_account_error)
            }
        })
        // Receives results of bind and unbind requests; this observer only dismisses the dialog
        // and toasts failures and does not redraw rows.
        viewModel.event.observe(this, EventObserver {
            loadingDialog?.dismiss()
            if (it.error != 0) {
                ToastUtil.showToast(it.msg)
            }
        })

        requireView().findViewById<TextView>(R.id.cancellationBtn).setOnClickListener {
            startActivity(Intent(context, CancellationAccountActivity::class.java))
        }
    }

    /**
     * Needs every row's Holder tag, so it runs after the first updateViewByList. Handlers read the
     * AccountBean from the button's tag when clicked, so later refreshes change what a click does
     * without reattaching listeners.
     */
    fun initClickListener() {
        (phoneLayout.tag as Holder).button.setOnClickListener {
            startForResult(ChangePhoneNumberFragment.newInstance(), 0)
        }
        (pwdLayout.tag as Holder).button.setOnClickListener {
            val item = it.tag as AccountBean
            if (item.isPwdEmpty) {//设置密码
                // The 250 result from this flow makes onFragmentResult reload the whole account
                // list.
                startForResult(VerifyPhoneFragment.newInstance(item.phone), 250)
            } else {//修改密码
                start(ModifyPwdFragment.newInstance())
            }
        }
        //三方账号点击 绑定/解绑
        listOf(
            (weixinLayout.tag as Holder).button,
            (weiboLayout.tag as Holder).button,
            (qqLayout.tag as Holder).button
        ).forEach {
            it.setOnClickListener {
                val item = it.tag as AccountBean
                // binding 1 asks for confirmation before unbinding, binding 0 starts a third-party
                // login whose success binds the account, and other values do nothing.
                if (item.binding == 1) {//已绑定 显示解绑
                    UCDialog(context).setContentText(
                        getStr(R.string.uc_unbinding_hint_start) + getLabelByType(item.type) + getStr(
                            R.string.uc_unbinding_hint_end
                        )
                    )
                        .setPositiveButton(getStr(R.string.uc_sure),
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                if (loadingDialog == null) {
                                    loadingDialog = LoadingDialog(context)
                                }
                                loadingDialog?.show()
                                // The dialog is dismissed when the event observer receives the
                                // unbind result.
                                viewModel.unbindingAccount(item)
                            }).show()
                } else if (item.binding == 0) {//未绑定 显示绑定
                    startThirdLogin(type2ThirdLoginType(item.type))
                }
            }
        }

    }

    /**
     * Maps 1 and 2 to their labels; every other value, including 3, gets the third label.
     */
    fun getLabelByType(type: Int): String {
        return when (type) {
            1 -> {
                getStr(R.string.uc_weixin)
            }
            2 -> {
                getStr(R.string.uc_qq)
            }
            else -> {
                getStr(R.string.uc_weibo)
            }
        }
    }

    /**
     * Relies on ThirdLoginType's declaration order: type 1 picks index 0, 2 picks 1 and 3 picks 2.
     * A type of 0 or below, or past the enum size, throws ArrayIndexOutOfBoundsException.
     */
    fun type2ThirdLoginType(type: Int): ThirdLoginType {
        return ThirdLoginType.values()[type - 1]
    }

    /**
     * Built on the first bind attempt and then reused. onActivityResult forwards results to it and
     * onDestroyView releases it.
     */
    private var mThirdLogin: ThirdLogin? = null

    internal fun startThirdLogin(HXType: ThirdLoginType) {
        if (mThirdLogin == null) {
            mThirdLogin =
                ThirdLogin(activity, object : IThirdLoginListener {
                    override fun onThirdLoginSuceess(type: ThirdLoginType, info: LoginInfoBean) {
                        if (loadingDialog == null) {
                            loadingDialog = LoadingDialog(context)
                        }
                        loadingDialog?.show()
                        // Success only hands the login info to the view model; the bind result
                        // comes back through the event observer.
                        viewModel.bindingAccount(info)
                    }

                    override fun onThirdLoginCancel() {
                        ToastUtil.showToast(getString(R.string.uc_binding_hint))
                    }

                    override fun onThirdLoginFailed() {
                        ToastUtil.showToast(getString(R.string.uc_binding_error))
                    }

                    override fun onThirdAppNoInstalled(type: ThirdLoginType?) {
                        // A null type shows no toast.
                        if (type != null) {
                            when (type) {
                                ThirdLoginType.Wechat -> {
                                    ToastUtil.showToast(R.string.please_install_weixin_before)
                                }
                                ThirdLoginType.Weibo -> {
                                    ToastUtil.showToast(R.string.please_install_weibo_before)
                                }
                                ThirdLoginType.QQ -> {
                                    ToastUtil.showToast(R.string.please_install_qq_before)
                                }
                            }
                        }
                    }

                })
        }
        mThirdLogin?.thirdLogin(HXType)
    }

    /**
     * Pairs rows with list entries by position. The list must hold at least five items in the
     * order phone, password, weixinLayout, weiboLayout, qqLayout. A shorter list throws
     * IndexOutOfBoundsException, and extra items are ignored.
     */
    fun updateViewByList(list: List<AccountBean>) {
        var index = 0
        listOf(
            phoneLayout,
            pwdLayout,
            weixinLayout,
            weiboLayout,
            qqLayout
        ).onEach {
            setupView(it, list.get(index++))
        }
    }


    /**
     * Stores the item under the R.id.button1 key and on the button. The plain tag holds the
     * Holder, which is created only on the first call, so later refreshes reuse the views already
     * looked up.
     */
    fun setupView(viewGroup: ViewGroup, item: AccountBean) {
        viewGroup.setTag(R.id.button1, item)
        if (viewGroup.tag == null) {
            val iconImageView = viewGroup.findViewById<ImageView>(R.id.accountIv)
            val accountTypeLabel = viewGroup.findViewById<TextView>(R.id.accountTypeTv)
            val accountTv = viewGroup.findViewById<TextView>(R.id.accountNameTv)
            val modifyBtn = viewGroup.findViewById<TextView>(R.id.endBtn)
            viewGroup.tag = Holder(iconImageView, accountTypeLabel, accountTv, modifyBtn)
        }
        (viewGroup.tag as Holder).apply {
            button.tag = item
            accountLabel.text = item.label
            accountIv.setImageResource(item.iconResId)
            // A null or empty account name hides the name text.
            if (TextUtils.isEmpty(item.accountName)) {
                accountTv.visibility = View.GONE
            } else {
                accountTv.visibility = View.VISIBLE
                accountTv.text = item.accountName
            }
            // Type 0 and -1 rows only change button text. On third-party rows, the button's
            // visibility and style follow the binding flag.
            when (item.type) {
                0 -> {
                    button.text = getStr(R.string.uc_change_phone)
                }
                -1 -> {
                    if (item.isPwdEmpty) {
                        button.text = getStr(R.string.uc_set_pwd)
                    } else {
                        button.text = getStr(R.string.uc_modify_pwd)
                    }
                }
                else -> {//第三方绑定操作
                    if (type == item.type) {//当前登录的第三方账号 不显示 “绑定/已绑定”
                        button.visibility = View.GONE
                    } else {//显示绑定/已绑定按钮
                        // binding 0 shows an active bind button, 1 shows a grey bound label with a
                        // transparent background, and any other value hides the button.
                        when (item.binding) {
                            0 -> {
                                button.visibility = View.VISIBLE
                                button.text = getStr(R.string.uc_binding)
                                button.setTextColor(ApplicationUtils.getColor(R.color.color_6547A3))
                                button.setBackgroundResource(R.drawable.uc_sure_ripple_bg)
                            }
                            1 -> {
                                button.visibility = View.VISIBLE
                                button.text = getStr(R.string.uc_had_binding)
                                button.setTextColor(ApplicationUtils.getColorStateList(R.color.text_clr_999999))
                                button.setBackgroundResource(R.drawable.transparent)
                            }
                            else -> {
                                button.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards results so ThirdLogin can finish the provider's login flow; nothing happens before
     * the first bind attempt creates it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mThirdLogin?.callbackActivityResult(requestCode, resultCode, data)
    }

    /**
     * Releases ThirdLogin together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mThirdLogin?.release()
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Only successful results act. Code 0 refreshes the phone text from UserInfoManager
        // without a request, and 250 shows the loading dialog and reloads the whole account list.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            0 -> {
                val phoneTv = (phoneLayout.tag as Holder).accountTv
                if (TextUtils.isEmpty(UserInfoManager.getUserPhone())) {
                    phoneTv.visibility = View.GONE
                } else {
                    phoneTv.text = UserInfoManager.getUserPhone()
                    phoneTv.visibility = View.VISIBLE
                }
            }
            250 -> {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(context)
                }
                loadingDialog?.show()
                viewModel.getBindAccount(UserInfoManager.getUserId())
            }
        }
    }

    /**
     * Resolves strings through ApplicationUtils' context instead of the fragment's own.
     */
    internal fun getStr(strId: Int): String {
        return ApplicationUtils.getContext().getString(strId)
    }

    /**
     * View holder for one account row, stored as the row's tag by setupView. button is the row's
     * trailing action text and also carries that row's AccountBean as its tag.
     */
    class Holder(
        val accountIv: ImageView,
        val accountLabel: TextView,
        val accountTv: TextView,
        val button: TextView
    )
}
