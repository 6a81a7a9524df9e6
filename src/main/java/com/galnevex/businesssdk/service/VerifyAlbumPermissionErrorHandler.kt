/*
 * Logs a failed album permission check and reports it as an error AuthResult for that album.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.utils.Logger

/**
 * 内部类：验证专辑权限错误回调处理
 */
internal class VerifyAlbumPermissionErrorHandler(
    private val albumId: Long,
    private val callback: Callback<AuthResult>?
) : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        Logger.e("BusinessServiceImpl", "验证专辑权限失败: albumId=$albumId", error)
        val result = AuthResult.error(albumId, "验证失败: ${error.message}")
        // Delivered through onSuccess, not onError, so callers must inspect the result.
        callback?.onSuccess(result)
    }
}
