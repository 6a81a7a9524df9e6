/*
 * Shows and edits a watch user's profile (sex, height, weight, birth date, step length and step
 * target) through picker dialogs, in one of two modes chosen by the "isInit" intent extra. In
 * setup mode each pick only updates the row text and the shared modifyUserReq builder. The next
 * button stays disabled until checkUserInfo passes, and tapping it sends the whole builder through
 * WatchesUserViewModel.modifyUser. In the other mode every pick sends a one-field request at once.
 * Responses arrive on viewModel.modifyUserEvent, whose observer dismisses the loading dialog and
 * then either redraws the rows from UserInfoManager or, for a data value of 0, leaves for the
 * notification screen. initData uses viewModel, so initView must run before it.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.arch.lifecycle.ViewModelProviders
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.protobuf.ByteString
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.AppManager
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.BottomMenuDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.DatePickerDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.WheelPickerDialog
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.viewModel.WatchesUserViewModel

import java.util.Calendar

import main.player.User

import org.greenrobot.eventbus.EventBus

class WatchesUserInfoAty : BaseTitleActivity() {

    /**
     * Set from the intent in initData; every click handler reads it at click time to choose
     * between filling modifyUserReq and sending a request at once.
     */
    var isInit = false
    /**
     * Pixel sizes from dimension resources, used as the left, top and right padding of every wheel
     * picker dialog.
     */
    val DP10 = ApplicationUtils.getDimension(R.dimen.dp_10)
    val DP15 = ApplicationUtils.getDimension(R.dimen.dp_15)
    private lateinit var viewModel: WatchesUserViewModel
    /**
     * One builder for the activity's whole life. In setup mode the pickers and updateViews write
     * into it, initData sets its id, and the next button adds the signature and builds it. Its int
     * fields read 0 until set, which checkUserInfo treats as missing.
     */
    val modifyUserReq = User.user_info_detail_update_req.newBuilder()
    /**
     * Created on the first request and reused afterwards; the modifyUserEvent observer dismisses
     * it for every response.
     */
    var loadingDialog: LoadingDialog? = null
    val TAG = "WatchesUserInfoAty"
    override fun getContentLayoutId(): Int {
        return R.layout.device_aty_watches_userinfo
    }

    override fun initView() {
        viewModel = ViewModelProviders.of(this).get(WatchesUserViewModel::class.java)
        findViewById<RelativeLayout>(R.id.sexLayout).setOnClickListener {
            // Menu position i maps to sex code i + 1, so the first item gives 1 and the second
            // gives 2. The non-setup branch computes the same value with a conditional.
            BottomMenuDialog<String>(this).setItems(arrayOf("男", "女")).setItemClickListener { di, i, item ->
                di.dismiss()
                if (isInit) {
                    val tv = findViewById<TextView>(R.id.sexTv)
                    tv.text = item
                    modifyUserReq.sex = i + 1
                    setupNextBtn()
                } else {
                    // Non-setup mode builds a standalone request with only the id, this one field
                    // and the stored signature as UTF-8 bytes, and sends it with code 7. The row
                    // changes only when the response comes back and updateViews runs.
                    val bytes = UserInfoManager.getUserSign().toByteArray()
                    val userRequest = User.user_info_detail_update_req.newBuilder().setId(UserInfoManager.getUserId()).setSex(if (i == 0) 1 else 2).setSignature(ByteString.copyFrom(bytes)).build()
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(this)
                    }
                    loadingDialog?.show()
                    viewModel.modifyUser(userRequest, 7)
                }
            }.show()
        }
        findViewById<RelativeLayout>(R.id.heightLayout).setOnClickListener {
            // Heights offered run from 90 to 245 inclusive, 156 values; the chosen value a is
            // shown with a cm suffix.
            WheelPickerDialog<Int, Any, Any>(this).setIsShowMiddleView(true).setIsShowLineView(false).setLayoutPadding(DP10, DP15, DP15, 0).
                    setLeftWheelPicker((90..245).toMutableList(), 80, null).setPositiveButton(null) { di, a, b, c ->
                di.dismiss()
                if (isInit) {
                    val tv = findViewById<TextView>(R.id.heightTv)
                    tv.text = "${a}cm"
                    modifyUserReq.height = a
                    setupNextBtn()
                } else {
                    val userRequest = User.user_info_detail_update_req.newBuilder().setId(UserInfoManager.getUserId())
                            .setHeight(a)
                            .setSignature(ByteString.copyFrom(UserInfoManager.getUserSign().toByteArray()))
                            .build()
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(this)
                    }
                    loadingDialog?.show()
                    viewModel.modifyUser(userRequest, 10)
                }
            }.show()
        }
        findViewById<RelativeLayout>(R.id.weightLayout).setOnClickListener {
            // Weights offered run from 20 to 220 inclusive and are shown with a kg suffix.
            WheelPickerDialog<Int, Any, Any>(this).setIsShowMiddleView(true).setIsShowLineView(false).setLayoutPadding(DP10, DP15, DP15, 0).setLeftWheelPicker((20..220).toMutableList(), 50, null).setPositiveButton(null) { di, a, b, c ->
                di.dismiss()
                if (isInit) {
                    val tv = findViewById<TextView>(R.id.weightTv)
                    tv.text = "${a}kg"
                    modifyUserReq.weight = a
                    setupNextBtn()
                } else {
                    val userRequest = User.user_info_detail_update_req.newBuilder().setId(UserInfoManager.getUserId())
                            .setWeight(a)
                            .setSignature(ByteString.copyFrom(UserInfoManager.getUserSign().toByteArray()))
                            .build()
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(this)
                    }
                    loadingDialog?.show()
                    viewModel.modifyUser(userRequest, 12)
                }
            }.show()
        }
        findViewById<RelativeLayout>(R.id.birthLayout).setOnClickListener {
            val datePickerDialog = DatePickerDialog(this).setDate(1995, 5, 27)
            val calendar = Calendar.getInstance()
            // The upper bound passes Calendar.MONTH + 1 because Calendar months are zero-based,
            // while the picker's month is treated as one-based.
            datePickerDialog.setMinAndMax(1900, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)).setBackgroundResId(R.drawable.bottom_dialog_bg).setFinishButton(null) { di, y, m, d ->
                di.dismiss()
                // Starting from getInstance keeps the current time of day; only year, month and
                // day are replaced. The one-based picker month is turned back into Calendar's
                // zero-based one, so m = 3 sets MONTH to 2, which is March.
                val birth = Calendar.getInstance()
                birth.set(Calendar.YEAR, y)
                birth.set(Calendar.MONTH, m - 1)
                birth.set(Calendar.DATE, d)
                // The text from TimeUtil.getDate is both shown in the row and sent as the birth
                // bytes, so the sent value has whatever format getDate produces.
                val date = TimeUtil.getDate(birth.timeInMillis)
                if (isInit) {
                    val tv = findViewById<TextView>(R.id.birthTv)
                    tv.text = date
                    val byteString = ByteString.copyFrom(date.toByteArray())
                    modifyUserReq.birth = byteString
                    LogUtil.i(TAG, "SET BIRTH = ${modifyUserReq.birth}    , byteString = ${byteString}")
                    setupNextBtn()
                } else {
                    val userRequest = User.user_info_detail_update_req.newBuilder().setId(UserInfoManager.getUserId())
                            .setBirth(ByteString.copyFrom(date.toByteArray()))
                            .setSignature(ByteString.copyFrom(UserInfoManager.getUserSign().toByteArray()))
                            .build()
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(this)
                    }
                    loadingDialog?.show()
                    viewModel.modifyUser(userRequest, 9)
                }
            }.show()
        }
        findViewById<RelativeLayout>(R.id.stepLengthLayout).setOnClickListener {
            // Step lengths offered run from 30 to 155 inclusive, in cm.
            WheelPickerDialog<Int, Any, Any>(this).setIsShowMiddleView(true).setIsShowLineView(false).setLayoutPadding(DP10, DP15, DP15, 0).setLeftWheelPicker((30..155).toMutableList(), 40, null).setPositiveButton(null) { di, a, b, c ->
                di.dismiss()
                if (isInit) {
                    val tv = findViewById<TextView>(R.id.stepLengthTv)
                    tv.text = "${a}cm"
                    modifyUserReq.stepLength = a
                    setupNextBtn()
                } else {
                    val userRequest = User.user_info_detail_update_req.newBuilder().setId(UserInfoManager.getUserId())
                            .setStepLength(a)
                            .setSignature(ByteString.copyFrom(UserInfoManager.getUserSign().toByteArray()))
                            .build()
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(this)
                    }
                    loadingDialog?.show()
                    viewModel.modifyUser(userRequest, 11)
                }
            }.show()
        }
        findViewById<RelativeLayout>(R.id.targetStepLayout).setOnClickListener {
            WheelPickerDialog<Int, Any, Any>(this).setIsShowMiddleView(true).setIsShowLineView(false).setLayoutPadding(DP10, DP15, DP15, 0).setLeftWheelPicker(mutableListOf<Int>().apply {
                // Builds 4000 + 1000 * it for it = 0..31, so the choices run 4000, 5000 and so on
                // up to 35000.
                repeat(32) {
                    add(4000 + 1000 * it)
                }
            }, 4, null).setPositiveButton(null) { di, a, b, c ->
                di.dismiss()
                // stepDst is not among the fields checkUserInfo requires, so the next button can
                // be enabled without it. In the other mode initData hides this row.
                if (isInit) {
                    val tv = findViewById<TextView>(R.id.targetStepTv)
                    tv.text = "${a}"
                    modifyUserReq.stepDst = a
                    setupNextBtn()
                } else {
                    val userRequest = User.user_info_detail_update_req.newBuilder().setId(UserInfoManager.getUserId())
                            .setStepDst(a)
                            .setSignature(ByteString.copyFrom(UserInfoManager.getUserSign().toByteArray()))
                            .build()
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(this)
                    }
                    loadingDialog?.show()
                    viewModel.modifyUser(userRequest, 13)
                }
            }.show()
        }

        findViewById<TextView>(R.id.nextBtn).setOnClickListener {
            // Acts only in setup mode; in the other mode initData hides the button.
            if (isInit) {
                // Returns early when isFastDoubleClick(500) reports a repeat tap, so a quick
                // double press does not send twice.
                if (TimeUtil.isFastDoubleClick(500))
                    return@setOnClickListener
                // With toasts on, the first missing field is reported and the send is blocked.
                if (checkUserInfo(true)) {
                    val bytes = UserInfoManager.getUserSign().toByteArray()
                    // setSignature mutates the shared builder before build, so the signature stays
                    // on it for later taps.
                    val userRequest = modifyUserReq.setSignature(ByteString.copyFrom(bytes)).build()
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(this)
                    }
                    loadingDialog?.show()
                    // Sends with code 0; the observer handles a response whose data is 0 in its
                    // own branch.
                    viewModel.modifyUser(userRequest, 0)
                }
            }
        }
    }

    override fun initTitle() {
        setTitleText("个人信息")
        setRootLayoutBackground(ApplicationUtils.getColor(R.color.base_statusbar_color))
    }

    override fun initData() {
        // Defaults to false when the extra is absent, which selects the edit-one-field mode.
        isInit = intent.getBooleanExtra("isInit", false)
        if (!isInit) {
            findViewById<TextView>(R.id.nextBtn).visibility = View.GONE
            findViewById<TextView>(R.id.initTipTv).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.targetStepLayout).visibility = View.GONE
            // Setup mode hides the left title button and ignores back presses, so the user can
            // leave only through the next button.
            tvLeft.visibility = View.VISIBLE
        } else {
            tvLeft.visibility = View.GONE
            findViewById<TextView>(R.id.nextBtn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.initTipTv).visibility = View.VISIBLE
            // The id is stored once here; the per-field requests of the other mode set their own.
            modifyUserReq.setId(UserInfoManager.getUserId())
        }
        // Fills the rows and, in setup mode, seeds the builder with stored values before the
        // observer is attached.
        updateViews()
        viewModel.modifyUserEvent.observe(this, EventObserver {
            loadingDialog?.dismiss()
            when {
                // On success this branch closes this and every other activity and posts a sticky
                // GO_DEVICE event, so a later subscriber still receives it. It then routes to
                // WatchNotificationAty with isInit true. On error it only toasts the message, and
                // the screen stays open.
                it.data == 0 -> {
                    if (it.error == 0) {
                        updateViews()
                        finish()
                        AppManager.getAppManager().finishOtherActivity()
                        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out)
                        EventBus.getDefault().postSticky(BaseEvent(EventTypeUtils.GO_DEVICE))
                        RouteUtils.getUtilInstance().goActivity("/device/WatchNotificationAty", "isInit", true)
                    } else {
                        ToastUtil.showToast(it.msg)
                    }
                }
                // For any other data value, a success redraws the rows from UserInfoManager rather
                // than from the picked value.
                it.error == 0 -> {
                    updateViews()
                }
                else -> {
                    ToastUtil.showToast(it.msg)
                }
            }
        })

    }

    /**
     * Empty strings and zero numbers count as unset and show the placeholder text. In setup mode
     * each stored value overwrites the matching builder field, so a call after the user picks
     * replaces the picks with stored values. The step target is not shown here.
     */
    fun updateViews() {
        if (TextUtils.isEmpty(UserInfoManager.getUserSex())) {
            val tv = findViewById<TextView>(R.id.sexTv)
            tv.text = "未设置"
        } else {
            if (isInit) {
                // Stored sex text is mapped back to a code: the first menu label gives 1, and any
                // other non-empty text gives 2.
                modifyUserReq.sex = if (UserInfoManager.getUserSex() == "男") 1 else 2
            }
            val tv = findViewById<TextView>(R.id.sexTv)
            tv.text = UserInfoManager.getUserSex()
        }
        if (UserInfoManager.getUserHeight() == 0) {
            val tv = findViewById<TextView>(R.id.heightTv)
            tv.text = "未设置"
        } else {
            if (isInit) {
                modifyUserReq.height = UserInfoManager.getUserHeight()
            }
            val tv = findViewById<TextView>(R.id.heightTv)
            tv.text = "${UserInfoManager.getUserHeight()}cm"
        }
        if (UserInfoManager.getUserWeight() == 0) {
            val tv = findViewById<TextView>(R.id.weightTv)
            tv.text = "未设置"
        } else {
            if (isInit) {
                modifyUserReq.weight = UserInfoManager.getUserWeight()
            }
            val tv = findViewById<TextView>(R.id.weightTv)
            tv.text = "${UserInfoManager.getUserWeight()}kg"
        }
        if (TextUtils.isEmpty(UserInfoManager.getUserBirth())) {
            val tv = findViewById<TextView>(R.id.birthTv)
            tv.text = "未设置"
        } else {
            if (isInit) {
                // Birth is copied as the bytes of the stored string, the same form the date picker
                // writes.
                modifyUserReq.birth = ByteString.copyFrom(UserInfoManager.getUserBirth().toByteArray())
            }
            val tv = findViewById<TextView>(R.id.birthTv)
            tv.text = UserInfoManager.getUserBirth()
        }
        if (UserInfoManager.getUserStepLength() == 0) {
            val tv = findViewById<TextView>(R.id.stepLengthTv)
            tv.text = "未设置"
        } else {
            if (isInit) {
                modifyUserReq.stepLength = UserInfoManager.getUserStepLength()
            }
            val tv = findViewById<TextView>(R.id.stepLengthTv)
            tv.text = "${UserInfoManager.getUserStepLength()}cm"
        }

        // Re-evaluates the button after seeding, so a user with all five values already stored can
        // continue at once.
        if (isInit) {
            setupNextBtn()
        }
    }

    fun setupNextBtn() {
        if (isInit) {
            // Checks without toasts, so the button is simply disabled while any field is missing.
            val enable = checkUserInfo(false)
            val tv = findViewById<TextView>(R.id.nextBtn)
            tv?.isEnabled = enable
        }
    }

    /**
     * Checks sex, height, weight, birth and step length in that order and stops at the first gap,
     * so at most one toast appears per call. A zero int or an empty ByteString counts as missing.
     */
    fun checkUserInfo(isShowToast: Boolean): Boolean {
        if (modifyUserReq.sex == 0) {
            if (isShowToast) {
                ToastUtil.showToast("请设置性别")
            }
            return false
        }
        if (modifyUserReq.height == 0) {
            if (isShowToast) {
                ToastUtil.showToast("请设置身高")
            }
            return false
        }
        if (modifyUserReq.weight == 0) {
            if (isShowToast) {
                ToastUtil.showToast("请设置体重")
            }
            return false
        }
        if (modifyUserReq.birth == null || modifyUserReq.birth == ByteString.EMPTY) {
            if (isShowToast) {
                ToastUtil.showToast("请设置出生年月")
            }
            return false
        }
        if (modifyUserReq.stepLength == 0) {
            if (isShowToast) {
                ToastUtil.showToast("请设置步长")
            }
            return false
        }
        return true
    }

    override fun onBackPressedSupport() {
        // In setup mode back presses are swallowed, which keeps the user on this screen until the
        // profile is submitted.
        if (!isInit) {
            super.onBackPressedSupport()
        }
    }
}
