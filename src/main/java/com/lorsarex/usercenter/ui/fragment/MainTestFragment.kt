/*
 * A test login screen that sends the typed phone number and a hashed password as a socket request,
 * then runs device token verification before opening MineFragment. A click builds a login_req,
 * sends it through MagicNet, and onSuccess unpacks a MsgBody envelope holding a login_rsp. An
 * error code of 0 stores the public key and user id, then calls verifyToken. verifyToken either
 * navigates at once or starts OhPlayNetClient and waits on ohPlayNetListener. The click shows
 * progressDialog; failure paths and navigation dismiss it, and onDestroyView unregisters the
 * listener.
 */
package com.lorsarex.usercenter.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import com.lorsarex.usercenter.R
import com.google.protobuf.ByteString
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.NetState
import com.melnetor.radio.netty.OhPlayNetClient
import com.melnetor.radio.netty.listener.OhPlayNetListener
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.PhoneNumberUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog

import main.player.Magic
import main.player.User

/**
 * des：主页 TODO 测试代码逻辑 需要删除
 */
class MainTestFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated, so any read before the view exists throws
     * UninitializedPropertyAccessException; every callback below relies on that having happened.
     */
    lateinit var progressDialog: LoadingDialog

    companion object {
        fun newInstance(): MainTestFragment {
            return MainTestFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val rootView: View = inflater.inflate(R.layout.uc_test_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressDialog = LoadingDialog(context)
        requireView().findViewById<Button>(R.id.loginBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                MagicUtil.getToken(ApplicationUtils.getContext())
                progressDialog.show()

                val phoneNum =   requireView().findViewById<EditText>(R.id.phoneNumEt).text.toString()
                // The password text goes through PhoneNumberUtils.md5Decode32, and that result,
                // not the raw text, is sent as verify info.
                var pwp =  PhoneNumberUtils.md5Decode32(requireView().findViewById<EditText>(R.id.pwdEt).text.toString())
                // Phone and verify info are encoded as UTF-8 bytes and wrapped in ByteString, as
                // the protobuf bytes fields require.
                val byteStringReq = User.login_req.newBuilder().setType(1).setPhone(ByteString.copyFrom(phoneNum.toByteArray(Charsets.UTF_8))).setVerifyInfo(ByteString.copyFrom(pwp.toByteArray(Charsets.UTF_8))).build()
                MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(byteStringReq.toByteString(),2,1005), object : SocketListener {
                    override fun onSuccess(result: ByteArray) {
                        try {
                            // The reply is a MsgBody envelope: its body holds the login_rsp, and
                            // its extend field carries the text the public key is cut from. A
                            // malformed reply makes parseFrom throw, which lands in the catch
                            // below.
                            val msgBody = Magic.MsgBody.parseFrom(result)
                            val rsp= User.login_rsp.parseFrom(msgBody.body)

                            val errInfo = rsp.errInfo
                            var loginId = rsp.id
                            var key = rsp.token
                            var extent = msgBody.extend
                            var errCode = errInfo.errorCode

                            MagicLog.d("---错误码："+errCode)
                            MagicLog.d(MagicUtil.convertText(errInfo.errorMessage))
                            // Only errorCode 0 counts as success; any other code shows a failure
                            // toast and closes the dialog.
                            if (errCode == 0){
                                MagicLog.d("登录成功id:"+loginId)
                                MagicLog.d("----加密公钥："+MagicUtil.convertText(extent))

                                // The token is only checked for emptiness and logged here.
                                if (!MagicUtil.isEmpty(MagicUtil.convertText(key))){
                                    MagicLog.d("---login保存token成功")
                                }

                                // 取特定位置字符串做加密公钥
                                var pubKey = MagicUtil.substringKey(MagicUtil.convertText(extent))
                                // The public key is saved only when substringKey yields non-empty
                                // text.
                                if (!MagicUtil.isEmpty(pubKey)){
                                    MagicUtil.savePublicKey(context, pubKey)
                                    MagicLog.d("---login保存加密公钥成功")
                                }

                                // The user id is set before verifyToken, which may navigate
                                // straight away.
                                UserInfoManager.setUserId(loginId)
                                ToastUtil.showToast("登录成功:$loginId")
                                // The dialog is left open here; verifyToken or the listener
                                // dismisses it.
                                verifyToken()
                            }else{
                                ToastUtil.showToast("登录失败")
                                if (progressDialog.isShowing)
                                   progressDialog.dismiss()
                            }
                        }catch (e : Exception){
                            // Catches parse errors and anything thrown while saving the key or
                            // user id.
                            if (progressDialog.isShowing)
                                progressDialog.dismiss()
                            e.printStackTrace()
                            ToastUtil.showToast("登录异常 "+e.message)
                        }
                    }

                    override fun onFailed(message: String) {
                        if (progressDialog.isShowing)
                            progressDialog.dismiss()
                        ToastUtil.showToast("登录异常 $message")
                    }
                })
            }
        })

    }

    /**
     * 进行设备token验证
     */
    fun verifyToken(){
        // An already verified client skips straight to MineFragment; otherwise the connection is
        // started and the result arrives through ohPlayNetListener.
        if (!OhPlayNetClient.getInstance().isVerifySuccess){
            //启动连接
            OhPlayNetClient.getInstance().startClient()
            //监听连接
            OhPlayNetClient.getInstance().addNetChangedListener(ohPlayNetListener)
        } else {
            // Posted through the activity because the network callback may run off the main
            // thread. If the fragment is detached, activity is null and nothing runs, so the
            // dialog stays up.
            activity?.runOnUiThread(object : Runnable{
                override fun run() {
                    if (progressDialog.isShowing)
                        progressDialog.dismiss()

                    start(MineFragment())
                }
            })
        }
    }

    //设备验证监听
    val ohPlayNetListener: OhPlayNetListener = object : OhPlayNetListener {
        // Only connect or token failure and TOKEN_SUCCESS are handled; any other state is ignored
        // and the dialog stays shown.
        override fun onNetworkChanged(
            netState: NetState,
            code: Int,
            message: String?
        ) {
            if (netState == NetState.CONNECT_FAILED || netState == NetState.TOKEN_FAILED) {
                // On failure the client's connections are closed before the error is shown.
                OhPlayNetClient.getInstance().closeAll()
                //错误信息弹窗提示
                ToastUtil.showToast(code.toString() + " " + message)
                activity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (progressDialog.isShowing){
                            progressDialog.dismiss()
                        }
                    }
                })
            } else if (netState == NetState.TOKEN_SUCCESS) {
                //验证通过吐司
                ToastUtil.showToast("token 验证成功 可以调用接口了")
                activity?.runOnUiThread(object : Runnable{
                    override fun run() {
                        if (progressDialog.isShowing)
                            progressDialog.dismiss()

                        start(MineFragment())
                    }
                })

            }
        }
    }

    /**
     * 移除监听连接的回调
     */
    fun removeNetChangedListener() {
        // Unregistering stops a later state change from calling start or touching the dialog after
        // this view is gone.
        OhPlayNetClient.getInstance().removeChangedListener(ohPlayNetListener)
    }

    /**
     * The listener is removed before the base class tears the view down.
     */
    override fun onDestroyView() {
        //移除回调监听
        removeNetChangedListener()
        super.onDestroyView()
    }

    override fun initLoadingStatusView() {

    }
}
