/*
 * Declares Retrofit endpoints for a device service covering rate plans, registration and
 * flow-package lookups, lifecycle changes, WeChat Pay order creation, and order queries. Every
 * method sends timestamp, key and signature headers, so the caller must compute them for each
 * request. Paths have no leading slash, so Retrofit resolves them against the base URL configured
 * on the Retrofit instance that builds this interface. Each method returns the raw okhttp3
 * ResponseBody, so parsing is left to the caller, and nothing is sent until the Call is executed
 * or enqueued.
 */
package com.melnetor.radio.magichttplibrary.service;

import com.melnetor.radio.magichttplibrary.body.WxPayOrder;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * showMax相关 API
 */
public interface ShowmacService {
    /**
     * Interface fields are implicitly public static final, so these are shared constants. None of
     * the methods shown reads them, because each method takes its key and signature as explicit
     * header parameters.
     */
    public static final String apiKey = "YOUR_API_KEY";
    public static final String apiSecret = "YOUR_API_SECRET";
    /**
     * getDeviceInfo does not read this constant. It takes productId as its own query argument, so
     * the caller has to pass a value in.
     */
    public static final String productID = "YOUR_PRODUCT_ID";

    /**
     * Both prefixes are compile-time constants, which lets them be concatenated inside annotation
     * values. The trailing slash joins them to the paths, so openApi + "device/info/{iccid}"
     * becomes "v1/openapi/device/info/{iccid}".
     */
    public static final String openApi = "v1/openapi/";
    public static final String sdkApi = "sdk/v1/";

    /**
     * 获取套餐
     */
    @GET(ShowmacService.sdkApi + "helper/productRateplans")
    Call<okhttp3.ResponseBody> getDeviceSetmeal(
            @Header("timestamp") String timestamp,
            @Header("key") String key,
            @Header("signature") String signature,
            @Query("iccid") String iccid
    );

    /**
     * 获取设备信息
     */
    @GET(ShowmacService.sdkApi + "device/registration/{iccid}")
    Call<okhttp3.ResponseBody> getDeviceInfo(
            @Header("timestamp") String timestamp,
            @Header("key") String key,
            @Header("signature") String signature,
            @Path("iccid") String iccid,
            @Query("productId") String productId
    );


    /**
     * (1) 获取设备信息流量总账户信息
     */
    @GET(ShowmacService.openApi + "device/info/{iccid}")
    Call<okhttp3.ResponseBody> getOpenApiDeviceInfo(
            @Header("timestamp") String timestamp,
            @Header("key") String key,
            @Header("signature") String signature,
            @Path("iccid") String iccid
    );


    /**
     * (2) 查询设备流量包信息
     */
    @GET(ShowmacService.sdkApi + "device/{deviceNo}/flows")
    Call<okhttp3.ResponseBody> getDeviceFlow(
            @Header("timestamp") String timestamp,
            @Header("key") String key,
            @Header("signature") String signature,
            @Header("api_version") String api_version,
            @Path("deviceNo") String deviceNo,
            @Query("orderSource") String orderSource
    );




    /**
     * (3) 更改设备生命周期
     */
    @PUT(ShowmacService.openApi + "device/update/lifycycle/{iccid}")
    Call<okhttp3.ResponseBody> changeLifecycle(
            @Header("timestamp") String timestamp,
            @Header("key") String key,
            @Header("signature") String signature,
            @Path("iccid") String iccid,
            @Query("periodStatus") String periodStatus
    );


    /**
     * (4) 微信支付获取订单
     */
    @POST(ShowmacService.sdkApi + "payment/order/charge/wx")
    Call<okhttp3.ResponseBody> getWxPaymentOrder(
            @Header("timestamp") String timestamp,
            @Header("key") String key,
            @Header("signature") String signature,
            @Body WxPayOrder order
    );

    /**
     * (5) 微信支付查询支付结果
     */
    @GET(ShowmacService.sdkApi + "orders/{orderNo}")
    Call<okhttp3.ResponseBody> queryPayResult(
            @Header("timestamp") String timestamp,
            @Header("key") String key,
            @Header("signature") String signature,
            @Path("orderNo") String orderNo
    );

    /**
     * 获取订单列表
     */
    @GET(ShowmacService.sdkApi + "orders/device/{device}")
    Call<okhttp3.ResponseBody> getHistoricalOrder(
            @Header("timestamp") String timestamp,
            @Header("key") String key,
            @Header("signature") String signature,
            @Path("device") String device
    );
}
