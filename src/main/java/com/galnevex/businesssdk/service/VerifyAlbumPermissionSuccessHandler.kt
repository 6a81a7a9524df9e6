/*
 * Logs the completed album permission check and passes that AuthResult unchanged to the callback,
 * if one was supplied.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.utils.Logger

/**
 * 内部类：验证专辑权限成功回调处理
 */
internal class VerifyAlbumPermissionSuccessHandler(
    private val callback: Callback<AuthResult>?
) : Function1<AuthResult, Unit> {

    override fun invoke(result: AuthResult) {
        Logger.d("BusinessServiceImpl", "专辑权限验证完成: $result")
        callback?.onSuccess(result)
    }
}
