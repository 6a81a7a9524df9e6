/*
 * Lets the user delete their account: the start button sends a delete request only after the
 * agreement checkbox is ticked. The request goes through MagicNet. The reply is parsed in the
 * callback and turned into a CANCEL_SUCCESS or CANCEL_FAIL message for mHandler. On success a
 * confirmation dialog is shown, and its callback runs logout. logout wipes the cached user and
 * payment data, closes the network client, posts EventTokenDisable and clears the Bluetooth device
 * manager. The checkbox and the button share state only through isSelectCheck.
 */
package com.lorsarex.usercenter.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorsarex.usercenter.R;
import com.lorsarex.usercenter.ui.dialog.CancellationDialog;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.EventTokenDisable;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.pay.PayCacheHelper;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;

import main.player.Magic;
import main.player.User;

import org.greenrobot.eventbus.EventBus;

public class CancellationAccountActivity extends BaseTitleActivity {

    /**
     * Message codes for mHandler; the network callback sends one of them, and handleMessage
     * chooses the UI outcome from it.
     */
    private final int CANCEL_SUCCESS = 1;
    private final int CANCEL_FAIL = 2;

    private TextView cancellationBtn;
    /**
     * Mirrors the agreement checkbox; the start button reads it to choose between a reminder toast
     * and sending the request.
     */
    private boolean isSelectCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.uc_cancellation_account_activity;
    }

    @Override
    protected void initTitle() {
        setTitleTextColor(getResources().getColor(R.color.clr_353535));
        setLeftButton(R.mipmap.ic_back_nor_a);
        // The right title button is not used on this screen.
        tvRight.setVisibility(View.GONE);
        setTitleText(getString(R.string.uc_cancellation_title));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        // Runs after the base setup, so the transparent status bar color set here is the one that
        // stays.
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }

    @Override
    protected void initView() {
        tvLeft.setOnClickListener(v -> finish());
        CheckBox cancellationCheckBox = (CheckBox) findViewById(R.id.cancellation_read_checkbox);
        cancellationBtn = (TextView) findViewById(R.id.cancellation_start_btn);
        // The button background swaps between the selected and default drawables to show whether
        // the request may be sent.
        cancellationCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isSelectCheck = isChecked;
            if (isChecked) {
                cancellationBtn.setBackground(getResources().getDrawable(R.drawable.uc_cancel_select_bg));
            } else {
                cancellationBtn.setBackground(getResources().getDrawable(R.drawable.uc_cancel_default_bg));
            }

        });
        cancellationBtn.setOnClickListener(v -> {
            if (!isSelectCheck) {
                ToastUtil.showToast(getString(R.string.uc_cancellation_have_read));
            } else {
                setUserCancellation();
            }

        });

    }

    /**
     * Shows a non-cancelable progress dialog, then sends a delete request for the id stored in
     * UserInfoManager. The request is serialized and wrapped by MagicUtil.getRequestMapEnc with
     * the fixed arguments 2 and 1049. The dialog stays up until mHandler handles the result.
     */
    private void setUserCancellation() {
        int userId = UserInfoManager.INSTANCE.getUserId();
        ProgressDialogUtil.showDarkDialog(this, getString(R.string.uc_cancellation_ing), false);
        User.user_del_req req = User.user_del_req.newBuilder().setId(userId)
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req.toByteString(), 2, 1049), new SocketListener() {
            @Override
            public void onSuccess(byte[] respon) {
                try {
                    // The reply is an outer MsgBody whose body bytes hold the user_del_rsp. Error
                    // code 0 counts as success; any other code, such as 5, or a parse exception
                    // leads to CANCEL_FAIL.
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(respon);
                    User.user_del_rsp resp = User.user_del_rsp.parseFrom(msgBody.getBody());
                    if (resp.getErrInfo().getErrorCode() == 0) {
                        // Every outcome reaches the UI 1500 ms later through mHandler, so the
                        // progress dialog stays visible at least that long after the reply.
                        mHandler.sendEmptyMessageDelayed(CANCEL_SUCCESS, 1500);
                    } else
                        mHandler.sendEmptyMessageDelayed(CANCEL_FAIL, 1500);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessageDelayed(CANCEL_FAIL, 1500);
                }
            }

            @Override
            public void onFailed(String res) {
                mHandler.sendEmptyMessageDelayed(CANCEL_FAIL, 1500);
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper. Network callbacks hand their results here so that views
     * and dialogs are touched on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CANCEL_SUCCESS:
                    ProgressDialogUtil.dismissDialog();
                    // Success dismisses the progress dialog and then opens the confirmation
                    // dialog; failure only shows a toast and leaves the user on this screen.
                    showCancellationDialog();
                    break;
                case CANCEL_FAIL:
                    ToastUtil.showToast(getString(R.string.uc_cancellation_failure));
                    ProgressDialogUtil.dismissDialog();

                    break;
            }
        }
    };

    private void showCancellationDialog() {
        // The dialog cannot be cancelled by back or by an outside touch; its callback runs logout.
        CancellationDialog cancellationDialog = new CancellationDialog(
                this,
                dialog -> {
                    logout();
                });
        cancellationDialog.setCancelable(false)
                .setCancelableOnTouchOutside(false)
                .show();
    }

    /**
     * Clears local data first, then closes every connection of the client. It then posts
     * EventTokenDisable on the default EventBus for subscribers elsewhere, and finally clears the
     * Bluetooth device manager.
     */
    private void logout() {
        cleanData();
        OhPlayNetClient.getInstance().closeAll();
        EventBus.getDefault().post(new EventTokenDisable());
        ApplicationUtils.clearBlueToothDeviceManager();
    }

    /**
     * Resets both the in-memory UserInfoManager fields and the values saved through MagicUtil, as
     * well as the pay cache. Strings become empty, ids become 0 and the login type becomes -1.
     */
    private void cleanData() {
        PayCacheHelper.INSTANCE.cleanData();
        UserInfoManager.INSTANCE.setUserToken("");
        UserInfoManager.INSTANCE.setUserId(0);
        UserInfoManager.INSTANCE.setUserName("");
        UserInfoManager.INSTANCE.setLoginType(-1);
        UserInfoManager.INSTANCE.setUserHeadUrl("");
        UserInfoManager.INSTANCE.setUserAddress("");
        UserInfoManager.INSTANCE.setUserSex("");
        UserInfoManager.INSTANCE.setUserBirth("");
        UserInfoManager.INSTANCE.setUserSign("");
        MagicUtil.saveToken(getApplication(), "");
        MagicUtil.saveUserId(getApplication(), 0);
        MagicUtil.savePublicKey(getApplication(), "");
    }

}
