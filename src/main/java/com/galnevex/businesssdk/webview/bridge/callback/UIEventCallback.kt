package com.galnevex.businesssdk.webview.bridge.callback

/**
 * UI事件回调接口
 * 用于处理UI相关的H5事件，如页面跳转、返回等
 */
interface UIEventCallback {

    /**
     * H5请求关闭WebView容器
     * 可能的场景：用户点击返回按钮等
     */
    fun onCloseWebViewContainerRequested(resultCallback: (Boolean, String) -> Unit)

    /**
     * H5 前端通知页面的信息变更，客户端进行消费，后面可以用户后端的上报
     * 用户H5前端埋点
     * @param url  需要保存或上报的URL
     */
    fun onNotifyPageUrl(url: String,resultCallback:(Boolean, String) -> Unit)


    /**
     * H5请求设置TabLayout显示/隐藏
     * 可能的场景：播放器页面切换TabLayout的显示状态
     * @param visible true显示，false隐藏
     */
    fun onTabLayoutVisibilityChangeRequested(visible: Boolean,resultCallback:(Boolean, String) -> Unit)

    /**
     * H5请求TabLayout当前显示状态
     * 可能的场景：H5需要了解播放器TabLayout的当前状态
     * @param resultCallback 结果回调
     */
    fun onTabLayoutVisibilityQueryRequested(resultCallback:(Boolean, String) -> Unit)

}
