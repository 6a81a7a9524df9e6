/*
 * Backs an account-settings screen that lists phone, password, WeChat, Weibo and QQ rows, and
 * binds or unbinds the third-party accounts. getBindAccount fetches the server's binding state
 * into bindAccountliveData. A mapping turns that state into the AccountBean list in
 * accountListData through getAccountList. bindingAccount and unbindingAccount send their requests,
 * patch that same list on success and report each outcome through event. ICONS, LABELS and TYPES
 * are parallel arrays whose positions saveUUid also indexes directly, so their order must stay in
 * step.
 */
package com.lorsarex.usercenter.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.entity.AccountBean
import com.lorsarex.usercenter.utils.UCUtils
import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.Event
import com.eldavan.melnetor.third.login.ThirdLoginType
import com.eldavan.melnetor.third.login.bean.LoginInfoBean

import main.player.Magic
import main.player.User

class AccountSettingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Row order is phone, password, WeChat, Weibo, QQ; index i of ICONS, LABELS and TYPES
     * describes the same row, and getAccountList reads all three by that index.
     */
    val ICONS = arrayOf(R.mipmap.uc_ic_account_mobile, R.mipmap.uc_ic_account_password,
            R.mipmap.uc_ic_account_wechat_act, R.mipmap.ic_ic_account_weibo_act,
            R.mipmap.uc_ic_account_qq_act)
    val LABELS = arrayListOf(getStr(R.string.uc_phone), getStr(R.string.uc_pwd), getStr(R.string.uc_weixin),
            getStr(R.string.uc_weibo), getStr(R.string.uc_qq))
    /**
     * Row type codes: phone 0, password -1, WeChat 1, Weibo 3, QQ 2. infoBean2bindAccountReq sends
     * the same codes, and getAccountList compares them with the login type.
     */
    val TYPES = arrayOf(0, -1, 1, 3, 2)

    /**
     * Read once on first use; the row whose type equals it shows the stored user name, e.g. a
     * value of 2 puts the name on the QQ row unless a server response then overwrites it.
     */
    val type: Int by lazy { UserInfoManager.getLoginType() }

    private val bindAccountliveData = MutableLiveData<BaseBean<User.bind_account_get_rsp>>()
    @Suppress("UNCHECKED_CAST")
    private val _accountListData: MutableLiveData<BaseBean<List<AccountBean>>> = Transformations.map(bindAccountliveData) {
        if (it.error == 0) {
            BaseBean(0, it.msg, getAccountList(it.data))
        } else {
            BaseBean<List<AccountBean>>(it.error, it.msg, null)
        }
    } as MutableLiveData<BaseBean<List<AccountBean>>>

    val accountListData: MutableLiveData<BaseBean<List<AccountBean>>> = _accountListData

    // payload: 1 for a bind result, 0 for an unbind result
    private lateinit var _event: MutableLiveData<Event<BaseBean<Int>>>

    /**
     * Property initializers and init blocks run in declaration order, so this must stay above
     * event; reading the lateinit field earlier would throw UninitializedPropertyAccessException.
     */
    init {
        _event = MutableLiveData()
    }

    val event: MutableLiveData<Event<BaseBean<Int>>> = _event

    /**
     * Builds one bean per label in row order. With a response, every row gets the phone and
     * password flag, and a third-party row is marked bound only when its account is non-empty.
     * With a null response only the phone row and the login-type row are filled.
     */
    fun getAccountList(rep: User.bind_account_get_rsp?): List<AccountBean> {
        val list = ArrayList<AccountBean>(LABELS.size)
        LABELS.forEachIndexed { index, it: String ->
            val accountBean = AccountBean(it, ICONS[index], TYPES[index])
            if (accountBean.type == type) {
                accountBean.accountName = UserInfoManager.getUserName()
            }
            if (rep != null) {
                // Falls back to the stored phone when the server sends an empty one: an empty byte
                // string decodes to length 0 and takes the stored value.
                var phone = String(rep.phone.toByteArray())
                var pwdIsEmpty = rep.passwdIsEmpty == 1
                if (phone.length <= 0) {
                    phone = UserInfoManager.getUserPhone()
                }
                // Type -1 (password) matches no branch, so that row keeps only the phone and flag
                // set below.
                when (accountBean.type) {
                    0 -> {
                        accountBean.accountName = phone
                    }
                    1 -> {
                        accountBean.accountName = String(rep.wx.accountName.toByteArray())
                        accountBean.account = String(rep.wx.account.toByteArray())
                        accountBean.binding = if (accountBean.account.length > 0) 1 else 0
                    }
                    2 -> {
                        accountBean.accountName = String(rep.qq.accountName.toByteArray())
                        accountBean.account = String(rep.qq.account.toByteArray())
                        accountBean.binding = if (accountBean.account.length > 0) 1 else 0
                    }
                    3 -> {
                        accountBean.accountName = String(rep.wb.accountName.toByteArray())
                        accountBean.account = String(rep.wb.account.toByteArray())
                        accountBean.binding = if (accountBean.account.length > 0) 1 else 0
                    }
                }
                accountBean.phone = phone
                accountBean.isPwdEmpty = pwdIsEmpty
            } else {
                if (accountBean.type == 0) {
                    accountBean.accountName = UserInfoManager.getUserPhone()
                }
            }
            list.add(accountBean)
        }
        return list
    }

    fun getBindAccount(id: Int) {
        val bind_account_get_req = User.bind_account_get_req.newBuilder().setId(id).build()
        // The serialized request goes to getRequestMapEnc with the fixed codes 2 and 1041; the
        // reply is a Magic.MsgBody whose body holds the actual response.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(getApplication<Application>(), bind_account_get_req.toByteString(), 2, 1041), object : SocketListener {

            // Assigning LiveData.value is only allowed on the main thread, so these callbacks must
            // be delivered there.
            override fun onSuccess(result: ByteArray) {
                try {
                    val msgBody = Magic.MsgBody.parseFrom(result)
                    val rsp = User.bind_account_get_rsp.parseFrom(msgBody.body)
                    val errinfo = rsp.errinfo
                    LogUtil.d("getBindAccount ---错误码：" + errinfo.errorCode)
                    val message = MagicUtil.convertText(errinfo.errorMessage)
                    LogUtil.d("getBindAccount ---错误信息：$message")
                    LogUtil.d("===========rsp=======:" + rsp.toString())
                    val error = errinfo.errorCode
                    // A non-zero error code is still published with its response; the mapping then
                    // emits null data for it.
                    bindAccountliveData.value = BaseBean(error, message, rsp)

                } catch (e: InvalidProtocolBufferException) {
                    e.printStackTrace()
                    // Parse failures and transport failures both surface as error -1, so observers
                    // cannot tell them apart by code.
                    bindAccountliveData.value = BaseBean(-1, getStr(R.string.uc_get_thrid_account_error))
                }

            }

            override fun onFailed(message: String) {
                bindAccountliveData.value = BaseBean(-1, message)
            }
        })
    }

    fun bindingAccount(info: LoginInfoBean) {
        val req = infoBean2bindAccountReq(info)
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(getApplication<Application>(), req.toByteString(), 2, 1031), object : SocketListener {
            override fun onSuccess(result: ByteArray) {
                try {
                    val msgBody = Magic.MsgBody.parseFrom(result)
                    val rsp = User.bind_account_rsp.parseFrom(msgBody.body)
                    val errinfo = rsp.errinfo
                    LogUtil.d("bindingAccount ---错误码：" + errinfo.errorCode)
                    val message = MagicUtil.convertText(errinfo.errorMessage)
                    LogUtil.d("bindingAccount ---错误信息：$message")
                    // Only a successful bind stores the new id and patches the cached list; the
                    // event below is posted for every outcome.
                    if (errinfo.errorCode == 0) {
                        saveUUid(info)
                    }
                    _event.value = Event(BaseBean(errinfo.errorCode, message, 1))
                } catch (e: InvalidProtocolBufferException) {
                    e.printStackTrace()
                    _event.value = Event(BaseBean(-1, UCUtils.getString(R.string.uc_binding_error), 1))
                }

            }

            override fun onFailed(message: String) {
                _event.value = Event(BaseBean(-1, message, 1))
            }
        })
    }

    fun unbindingAccount(bean: AccountBean) {
        // bean.account must be non-null, since the !! throws before any request is built; type and
        // account identify which binding the server removes.
        val bind_account_req = User.unbind_account_req.newBuilder().setId(UserInfoManager.getUserId()).setType(bean.type).setAccount(ByteString.copyFrom(bean.account!!.toByteArray())).build()
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(getApplication<Application>(), bind_account_req.toByteString(), 2, 1033), object : SocketListener {
            override fun onSuccess(result: ByteArray) {
                try {
                    val msgBody = Magic.MsgBody.parseFrom(result)
                    val rsp = User.unbind_account_rsp.parseFrom(msgBody.body)
                    val errinfo = rsp.errinfo
                    LogUtil.d("unbindingAccount ---错误码：" + errinfo.errorCode)
                    val message = MagicUtil.convertText(errinfo.errorMessage)
                    LogUtil.d("unbindingAccount ---错误信息：$message")
                    if (errinfo.errorCode == 0) {
                        // map returns the same bean objects, so the matching row is cleared in
                        // place and then republished so observers see it; if no list is loaded,
                        // nothing is republished.
                        var list = accountListData.value?.data?.map {
                            if (it.type == bean.type) {
                                it.account = ""
                                it.accountName = ""
                                it.binding = 0
                            }
                            return@map it
                        }
                        if (list != null) {
                            _accountListData.value = BaseBean(0, "", list)
                        }
                    }
                    _event.value = Event(BaseBean(errinfo.errorCode, message, 0))
                } catch (e: InvalidProtocolBufferException) {
                    e.printStackTrace()

                    _event.value = Event(BaseBean(-1, UCUtils.getString(R.string.uc_unbinding_error), 0))
                }

            }

            override fun onFailed(message: String) {
                _event.value = Event(BaseBean(-1, message, 0))
            }
        })
    }

    /**
     * Type codes 1, 3 and 2 mirror TYPES; the account is the third-party uuid and the name comes
     * from that platform's user info. Any other login type leaves type, account and name unset on
     * the request.
     */
    fun infoBean2bindAccountReq(info: LoginInfoBean): User.bind_account_req {
        var builder = User.bind_account_req.newBuilder().setId(UserInfoManager.getUserId())
        when (info.type) {
            ThirdLoginType.Wechat -> {
                builder = builder.setType(1)
                        .setAccount(ByteString.copyFrom(info.uuid.toByteArray()))
                        .setAccountName(ByteString.copyFrom(info.wechatUserInfo.nickname.toByteArray()))
            }
            ThirdLoginType.Weibo -> {
                builder = builder.setType(3)
                        .setAccount(ByteString.copyFrom(info.uuid.toByteArray()))
                        .setAccountName(ByteString.copyFrom(info.weiboUserInfo.name.toByteArray()))
            }
            ThirdLoginType.QQ -> {
                builder = builder.setType(2)
                        .setAccount(ByteString.copyFrom(info.uuid.toByteArray()))
                        .setAccountName(ByteString.copyFrom(info.qqUserInfo.nickname.toByteArray()))
            }
        }
        return builder.build()
    }

    /**
     * Stores the uuid through the platform-specific UserInfoManager setter. If a list is loaded,
     * it then copies the list and fills the fixed row for that platform with the new account, name
     * and binding 1.
     */
    private fun saveUUid(mThirdInfo: LoginInfoBean) {
        when (mThirdInfo.type) {
            ThirdLoginType.Wechat -> {
                mThirdInfo.uuid?.let {
                    UserInfoManager.setUserUnionid(it)
                }
                if (accountListData.value?.data != null) {
                    // The copy is shallow: the beans are shared, so the patched row also changes
                    // in the previously published list.
                    val value = ArrayList<AccountBean>()
                    value.addAll(accountListData.value!!.data)
                    // Index 2 is the WeChat row in LABELS order; the Weibo and QQ branches below
                    // use 3 and 4.
                    value[2].account = mThirdInfo.uuid
                    value[2].accountName = mThirdInfo.wechatUserInfo.nickname
                    value[2].binding = 1
                    _accountListData.value = BaseBean(0, "", value)
                }
            }
            ThirdLoginType.Weibo -> {
                mThirdInfo.uuid?.let {
                    UserInfoManager.setUserUid(it)
                }
                if (accountListData.value?.data != null) {
                    val value = ArrayList<AccountBean>()
                    value.addAll(accountListData.value!!.data)
                    value[3].account = mThirdInfo.uuid
                    value[3].accountName = mThirdInfo.weiboUserInfo.name
                    value[3].binding = 1
                    _accountListData.value = BaseBean(0, "", value)
                }
            }
            ThirdLoginType.QQ -> {
                mThirdInfo.uuid?.let {
                    UserInfoManager.setUserOpenid(it)
                }
                if (accountListData.value?.data != null) {
                    val value = ArrayList<AccountBean>()
                    value.addAll(accountListData.value!!.data)
                    value[4].account = mThirdInfo.uuid
                    value[4].accountName = mThirdInfo.qqUserInfo.nickname
                    value[4].binding = 1
                    _accountListData.value = BaseBean(0, "", value)
                }
            }
        }
    }

    /**
     * Resolves through the global context from ApplicationUtils; LABELS calls this while the view
     * model is being constructed.
     */
    private fun getStr(resId: Int): String {
        return ApplicationUtils.getContext().getString(resId)
    }
}
