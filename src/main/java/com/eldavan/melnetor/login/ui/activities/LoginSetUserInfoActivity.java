/*
 * Final registration screen: the user picks a sex (default 1) and an age label from a three-column
 * grid, and the confirm button stays disabled until a label is picked. On confirm, a random
 * nickname is made and a register request is sent. It uses type 5 with the login token when the
 * intent carried one, else type 0 with the phone verify code. A zero error code stores the user
 * id, token and public key, then a second request saves nickname, age label and sex. Success or
 * network failure of that second request both open the main activity and close this one.
 */
package com.eldavan.melnetor.login.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.eldavan.melnetor.login.R;
import com.eldavan.melnetor.login.adapter.SetUserInfoLabelAdapter;

import java.util.ArrayList;
import java.util.List;

import main.player.Magic;
import main.player.User;

public class LoginSetUserInfoActivity extends BaseTitleActivity {

    private String nickName;

    private RecyclerView recyclerView;

    private ImageView maleImageClick;
    private ImageView maleFemaleClick;
    private ImageView userInfoOK;

    /**
     * Either 1 or 2, set by the two image buttons; it starts at 1, the value the first button also
     * sets, so a user who never taps registers with 1.
     */
    private int sexTag = 1;
    /**
     * Text of the chosen age label; null until the adapter reports a tap, which is also the only
     * thing that enables the confirm button.
     */
    private String age_tag;
    private String phoneNumber;
    private String phoneVerifyCode;
    private String loginToken;
    private int loginType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.login_fragment_set_user_info;
    }


    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.set_user_info_age);

        maleImageClick = findViewById(R.id.male_image_click);
        maleFemaleClick = findViewById(R.id.male_female_click);

        //用户信息选择完成
        userInfoOK = findViewById(R.id.user_info_ok_click);
        // Kept disabled until an age label is tapped, so age_tag is non-null by the time
        // registration runs.
        userInfoOK.setEnabled(false);

        initViews();
    }

    @Override
    protected void initTitle() {
        setTitleTextColor(getResources().getColor(R.color.clr_353535));
        setLeftButton(R.mipmap.ic_back_nor_a);
        tvRight.setVisibility(View.GONE);
        setTitleText(getString(R.string.set_user_info));
    }

    @Override
    protected void initData() {
        // Any of the three extras may be absent; whether loginToken is null decides the
        // registration type on confirm.
        phoneNumber = getIntent().getStringExtra("user_phone_number_flag");
        phoneVerifyCode = getIntent().getStringExtra("user_phone_code_flag");
        loginToken = getIntent().getStringExtra("user_login_token_flag");
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    protected void setTranslucentStatus() {
        // Lets content draw under the status bar, so the layout itself must leave room at the top.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 设置状态栏全透明
        getWindow().setStatusBarColor(0);
    }

    /**
     * Needs recyclerView and the three image views already found, so it runs at the end of
     * initView.
     */
    void initViews() {
        // Three columns, so the six age labels fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(LoginSetUserInfoActivity.this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        SetUserInfoLabelAdapter adapter = new SetUserInfoLabelAdapter(LoginSetUserInfoActivity.this, getTypeData());
        recyclerView.setAdapter(adapter);

        maleImageClick.setOnClickListener(view -> {
            maleFemaleClick.setImageResource(R.drawable.set_user_info_female_un);
            maleImageClick.setImageResource(R.drawable.set_user_info_male);
            sexTag = 1;
        });

        maleFemaleClick.setOnClickListener(view -> {
            maleFemaleClick.setImageResource(R.drawable.set_user_info_female);
            maleImageClick.setImageResource(R.drawable.set_user_info_male_un);
            sexTag = 2;
        });

        userInfoOK.setOnClickListener(v -> {//完成

            // A fresh random nickname is drawn on each tap, so a retry after a failure registers
            // under a different name.
            nickName = getNickNameTemp();

            // With a token from the intent, type 5 sends the token in the verify-code field;
            // otherwise type 0 sends the phone code. For example, opened with only phone and code
            // extras, this calls setUserRegisterInfo(0, code).
            if (loginToken != null) {
                setUserRegisterInfo(5, loginToken);
            } else {
                setUserRegisterInfo(0, phoneVerifyCode);
            }
        });

        // Each tap overwrites age_tag with the latest label; nothing disables the button again.
        adapter.setOnUserInfoListener(tag -> {
            userInfoOK.setEnabled(true);
            age_tag = tag;
        });
    }


    private void setUserRegisterInfo(int type, String verifyCodeTemp) {

        LogUtil.d("=====用户注册信息=====phoneNumber:" + phoneNumber);
        LogUtil.d("=====用户注册信息=====type:" + type);
        LogUtil.d("=====用户注册信息=====sexTag:" + sexTag);
        LogUtil.d("=====用户注册信息=====sexTag:" + sexTag);

        // The dialog stays up until a callback dismisses it; each branch below, including parse
        // errors and network failure, dismisses it.
        ProgressDialogUtil.showDialog(LoginSetUserInfoActivity.this, false);

        // Sends an empty password, a fixed name literal rather than the nickname, zero for
        // country, province and city, and systemType 2.
        User.register_req body = User.register_req.newBuilder()
                .setPhone(MagicUtil.convertBs(phoneNumber))
                .setPassword(MagicUtil.convertBs(""))
                .setType(type)
                .setVerifyCode(MagicUtil.convertBs(verifyCodeTemp))
                .setName(MagicUtil.convertBs("手机号"))
                .setSex(sexTag)
                .setCountry(0)
                .setProvince(0)
                .setCity(0)
                .setSystemType(2)
                .build();

        // Built with getRequestMap, while the later profile update uses getRequestMapEnc.
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(body.toByteString(), 2, 1001), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                // The reply wraps register_rsp inside MsgBody; any parse failure falls to the
                // catch block, which shows the failure toast.
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(data);
                    User.register_rsp info = User.register_rsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errInfo = info.getErrInfo();
                    LogUtil.d("注册返回值code=============" + "msg:" + MagicUtil.convertText(errInfo.getErrorMessage()));
                    LogUtil.d("注册返回值code=============" + ":" + errInfo.getErrorCode());
                    // Only error code 0 counts as success; any other code shows the generic
                    // failure toast, not the server's message.
                    if (errInfo.getErrorCode() == 0) {
                        //注册登录成功
                        UserInfoManager.INSTANCE.setUserId(info.getId());
                        UserInfoManager.INSTANCE.setUserName(nickName);
                        UserInfoManager.INSTANCE.setUserPhone(phoneNumber);
                        // Login type is stored as 0 on both the token and the phone-code path.
                        UserInfoManager.INSTANCE.setLoginType(0);//手机号登录

                        MagicUtil.saveToken(LoginSetUserInfoActivity.this, MagicUtil.convertText(info.getToken()));
                        MagicUtil.saveUserId(LoginSetUserInfoActivity.this, info.getId());
                        String extend = MagicUtil.convertText(msgBody.getExtend());
                        // The public key is cut out of the extend field and saved only when
                        // non-empty; otherwise nothing is saved.
                        String publicKey = MagicUtil.substringKey(extend);
                        if (!MagicUtil.isEmpty(publicKey)) {
                            MagicUtil.savePublicKey(LoginSetUserInfoActivity.this, publicKey);
                        }

                        DataCollectionManager.getInstance().uploadUserId();
                        DataCollectionManager.getInstance().dataBackup(LoginSetUserInfoActivity.this);

                        ProgressDialogUtil.dismissDialog();

                        //返回用户ID之后，把当前用户信息更新
                        setUserInfoData(nickName, info.getId(), sexTag);

                        //上传推送和登录ID
                        DataCollectionManager.getInstance().uploadUserId();
                        DataCollectionManager.getInstance().dataBackup(LoginSetUserInfoActivity.this);

                    } else {
                        ProgressDialogUtil.dismissDialog();
                        ToastUtil.showToast(LoginSetUserInfoActivity.this.getString(R.string.set_user_info_fail));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted to the UI thread because the dialog and toast touch views.
                    LoginSetUserInfoActivity.this.runOnUiThread(() -> {
                        ProgressDialogUtil.dismissDialog();
                        ToastUtil.showToast(LoginSetUserInfoActivity.this.getString(R.string.set_user_info_fail));
                    });
                }
            }

            @Override
            public void onFailed(String message) {
                // The transport's message is shown as-is in the toast.
                LoginSetUserInfoActivity.this.runOnUiThread(() -> {
                    ProgressDialogUtil.dismissDialog();
                    ToastUtil.showToast(message);
                });
            }
        });
    }


    /**
     * 用户已经登录之后，昵称、年龄、性别信息设置
     */
    private void setUserInfoData(String nickNameTemp, int user_id, int sexTemp) {
        // Runs only after registration returned code 0, so user_id is the freshly stored id and
        // age_tag was set by the label tap that enabled confirm.
        LogUtil.d("设置用户ID:" + user_id);
        LogUtil.d("设置用户nickNameTemp:" + nickNameTemp);
        LogUtil.d("设置用户年龄age_tag:" + age_tag);
        LogUtil.d("设置用户性别sexTag:" + sexTag);
        LogUtil.d("设置用户性别sexTemp:" + sexTemp);

        //设置用户信息
        User.user_info_detail_update_req req = User.user_info_detail_update_req.newBuilder()
                .setId(user_id)
                .setNickname(MagicUtil.convertBs(nickNameTemp))
                .setTagAge(MagicUtil.convertBs(age_tag))
                .setSex(sexTemp)
                .build();
        // Sent with getRequestMapEnc and callDataThread; the reply is parsed as
        // user_info_detail_get_rsp to read its error info.
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req.toByteString(), 2, 1029), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(data);
                    User.user_info_detail_get_rsp userInfoRsp = User.user_info_detail_get_rsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errInfo = userInfoRsp.getErrInfo();
                    ProgressDialogUtil.dismissDialog();
                    LogUtil.d("=============返回decode========" + errInfo.getErrorCode());
                    // Code 0 routes to the main activity and finishes this one, so Back does not
                    // return to the form.
                    if (errInfo.getErrorCode() == 0) {
                        RouteUtils.getUtilInstance().goActivity("/app/MainActivity");
                        LoginSetUserInfoActivity.this.finish();
                    } else {
                        ProgressDialogUtil.dismissDialog();
                        ToastUtil.showToast(LoginSetUserInfoActivity.this.getString(R.string.set_user_info_fail));
                    }
                } catch (Exception e) {
                    LogUtil.d("设置昵称返回的结果:" + e);
                    e.printStackTrace();
                    ProgressDialogUtil.dismissDialog();
                    ToastUtil.showToast(LoginSetUserInfoActivity.this.getString(R.string.set_user_info_fail));
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtil.d("=============访问失败e========" + message);
                ProgressDialogUtil.dismissDialog();
                // Network failure still goes to the main screen, since the id, token and user
                // details were already stored after registration; only the profile details were
                // not saved.
                RouteUtils.getUtilInstance().goActivity("/app/MainActivity");
                LoginSetUserInfoActivity.this.finish();
            }
        });
    }


    private String getNickNameTemp() {
        // Math.random() is in [0,1), so ×9+1 gives [1,10) and ×100000 truncated gives 100000 to
        // 999999, always six digits; for example, 0.5 becomes 5.5 and then 550000.
        int number = (int) ((Math.random() * 9 + 1) * 100000);
        return "猫王" + number;
    }

    /**
     * Six age labels in display order; the tapped string itself is what gets sent as the age tag.
     */
    private List<String> getTypeData() {
        List<String> datas = new ArrayList<>();
        datas.add("00后");
        datas.add("90后");
        datas.add("80后");
        datas.add("70后");
        datas.add("60后");
        datas.add("50后");
        return datas;
    }

}
