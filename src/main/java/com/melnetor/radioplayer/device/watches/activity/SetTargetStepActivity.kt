/*
 * Lets the user pick a daily step goal from a wheel and saves it to the server when leaving the
 * screen. The wheel is filled with fixed values and preselected at the stored goal. Pressing back
 * sends an update request through WatchesUserViewModel instead of closing, and only a successful
 * reply on modifyUserEvent returns the chosen step and finishes.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Typeface

import com.aigestudio.wheelpicker.WheelPicker
import com.google.protobuf.ByteString
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.watches.viewModel.WatchesUserViewModel

import kotlinx.android.synthetic.main.device_aty_set_target_step.*

import main.player.User

class SetTargetStepActivity:BaseTitleActivity() {

    private lateinit var viewModel: WatchesUserViewModel
    var loadingDialog:LoadingDialog? = null

    /**
     * 32 goals from 4000 to 35000 in steps of 1000; index i holds 4000 + 1000 * i.
     */
    val stepData:List<Int> = 0.until(32).map {
        it*1000 + 4000
    }

    override fun getContentLayoutId(): Int {
        return R.layout.device_aty_set_target_step
    }

    override fun initView() {
        viewModel = ViewModelProviders.of(this).get(WatchesUserViewModel::class.java)
        wheelPicker.setSelectedItemTypeface(Typeface.DEFAULT_BOLD)
    }

    override fun initTitle() {
        setTitleText("目标设置")
        setRootLayoutBackground(ApplicationUtils.getColor(R.color.base_statusbar_color))
    }

    override fun initData() {
        wheelPicker.data = stepData
        val userGoalStep: Int = UserInfoManager.getUserGoalStep()

        // A goal not in the list, such as 4500, gives -1 and falls back to index 4, which is 8000
        // steps.
        var position:Int = stepData.indexOfFirst { it == userGoalStep }
        if (position < 0 || position >= stepData.size) {
            position = 4
        }

        wheelPicker.setSelectedItemPosition(position, false)
        // The step in the result is read from the wheel again when the reply arrives, not taken
        // from the request that was sent.
        viewModel.modifyUserEvent.observe(this, EventObserver{t->
            loadingDialog?.dismiss()
            if (t.error==0){
                var intent = Intent()
                intent.putExtra("targetStep", stepData[getCurrPosition(wheelPicker)])
                setResult(Activity.RESULT_OK,intent)
                finish()
            }else{
                // On failure the screen stays open, so another back press sends the request again.
                ToastUtil.showToast(t.msg)
            }
        })
    }

    /**
     * Back does not call the base implementation, so leaving the screen depends on the server
     * reply handled in initData.
     */
    override fun onBackPressedSupport() {
        val currIndex = getCurrPosition(wheelPicker)
        val step = stepData[currIndex]
        val req = User.user_info_detail_update_req.newBuilder()
            .setId(UserInfoManager.getUserId())
            .setStepDst(step)
            .setSignature(ByteString.copyFrom(UserInfoManager.getUserSign().toByteArray()))
            .build()

        // The dialog is created once and reused across repeated back presses.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.show()
        viewModel.modifyUser(req, 13)

    }

    /**
     * Clamps the wheel position into 0 to size - 1 so that indexing stepData stays in range; with
     * 32 items a position of 40 becomes 31, which is 35000 steps.
     */
    private fun getCurrPosition(picker: WheelPicker):Int{
        var position = picker.currentItemPosition

        if (position < 0) {
            position = 0
        } else if (position >= picker.data.size) {
            position = picker.data.size - 1
        }
        return position
    }
}
