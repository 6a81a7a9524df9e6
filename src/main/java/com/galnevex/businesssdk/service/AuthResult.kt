/*
 * Holds the result of a permission check for one album: a flag, the album id and a message, built
 * by three factories that differ only in flag and default text.
 */
package com.galnevex.businesssdk.service

/**
 * 权限验证结果
 */
data class AuthResult(
    val hasPermission: Boolean,
    val albumId: Long,
    val message: String
) {
    companion object {
        fun authorized(albumId: Long, message: String = "有权限访问"): AuthResult {
            return AuthResult(true, albumId, message)
        }
        
        fun denied(albumId: Long, message: String = "无权限访问"): AuthResult {
            return AuthResult(false, albumId, message)
        }
        
        /**
         * Builds the same shape as denied, so only the message tells an error from a denial.
         */
        fun error(albumId: Long, message: String): AuthResult {
            return AuthResult(false, albumId, message)
        }
    }
}
