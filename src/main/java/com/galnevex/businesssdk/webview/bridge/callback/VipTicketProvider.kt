package com.galnevex.businesssdk.webview.bridge.callback

/**
 * VIP票据提供者接口
 * 定义VIP功能所需的票据获取和处理方法
 */
interface VipTicketProvider {
    /**
     * 获取VIP票据
     *
     * @param callback 回调接口，用于返回结果
     */
    fun getVipTicket(callback: VipTicketCallback)

    /**
     * 处理VIP领取结果
     *
     * @param result 领取结果JSON字符串
     */
    fun onVipClaimResult(result: String)

    /**
     * The default reports success at once with an empty JSON object, so onError is never called
     * unless an implementation overrides this.
     */
    fun getVipDeviceInfo(callback: VipDeviceInfoCallback){
        callback.onSuccess("{}")
    }

    /**
     * VIP票据回调接口
     * 处理VIP票据获取结果
     */
    interface VipTicketCallback {
        /**
         * VIP票据获取成功回调
         *
         * @param ticket 票据内容
         */
        fun onSuccess(ticket: String)

        /**
         * VIP票据获取失败回调
         *
         * @param errorCode 错误码
         * @param errorMessage 错误信息
         */
        fun onError(errorCode: Int, errorMessage: String)
    }


    /**
     * VIP设备信息回调接口
     * 处理设备信息获取结果
     */
    interface VipDeviceInfoCallback {
        /**
         * 设备信息获取成功回调
         *
         * @param deviceInfo 设备信息
         */
        fun onSuccess(deviceInfo: String)

        /**
         * 设备信息获取失败回调
         *
         * @param errorCode 错误码
         * @param errorMessage 错误信息
         */
        fun onError(errorCode: Int, errorMessage: String)
    }



}
