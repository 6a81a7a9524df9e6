/*
 * Grants every call: checkPermission ignores both the module and method names and returns true.
 */
package com.galnevex.businesssdk.webview.bridge

/**
 * JSBridge权限检查器
 */
internal class JSBridgePermissionChecker {

    /**
     * 检查方法调用权限（当前允许所有调用）
     */
    fun checkPermission(moduleName: String, methodName: String): Boolean {
        return true
    }
}
