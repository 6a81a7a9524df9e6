/*
 * Declares the HTTP endpoints of the radio app's backend as a Retrofit service interface; Retrofit
 * generates the implementation, and the caller executes or enqueues each returned Call. Every
 * method returns an unexecuted Call<ResponseBody>, so the caller reads and parses the raw body
 * itself and must close it. Paths without a leading slash resolve against the base URL of
 * whichever Retrofit instance builds the proxy; the three paths starting with a slash resolve
 * against the host root instead. The interface holds no state of its own, and a Retrofit Call can
 * be executed only once, so a retry needs clone().
 */
package com.melnetor.radio.magichttplibrary.service;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Each method needs exactly one HTTP method annotation, and its parameter annotations must suit
 * that method. By default Retrofit checks these annotations the first time a method is invoked,
 * not when the proxy is created, so a malformed declaration fails only when it is first used.
 */
public interface ApiService {
    /**
     * Interface fields are implicitly public static final, and this one is a compile-time
     * constant, which is why it can be concatenated inside an annotation. Only getUserVipState
     * uses it, producing the path V7/UserIsVip/. Every other method spells its own V6/, V7/ or V8/
     * prefix out, so changing this value moves just that one endpoint.
     */
    String VERSION = "V7/";

    /**
     * With FormUrlEncoded, each Field parameter goes into an application/x-www-form-urlencoded
     * request body instead of the URL, so sskey is not in the query string here. Retrofit rejects
     * a form-encoded method that declares no Field parameter.
     */
    @FormUrlEncoded
    @POST(VERSION + "UserIsVip/")
    Call<ResponseBody> getUserVipState(@Field("sskey") String sskey);

    /**
     * The two int fields are primitives, so they are always sent, and a value of 0 goes out as
     * "0". The String fields are left out of the body when they are null. The hard-coded V6/
     * prefix means VERSION does not affect this call.
     */
    @FormUrlEncoded
    @POST("V6/UserActivationVip/")
    Call<ResponseBody> activateVip(@Field("sskey") String sskey
            , @Field("activity_id") int activity_id
            , @Field("source") int source
            , @Field("dredge_duration_time") String dredge_duration_time);

    /**
     * Retrofit appends each Query parameter as name=value in declaration order and URL-encodes the
     * value. Here that yields the form ?sskey=....
     */
    @GET("V6/HotWordLists")
    Call<ResponseBody> getHotWordData(@Query("sskey") String sskey);

    /**
     * hot_word is URL-encoded by Retrofit, so spaces and non-ASCII search text reach the server
     * escaped. A null id drops that parameter from the URL instead of sending it empty.
     */
    @GET("V6/HotWordSearch")
    Call<ResponseBody> updateSearchWord(@Query("sskey") String sskey, @Query("hot_word") String hot_word, @Query("id") String id);

    /**
     * This method is overloaded with the other getBannerDetails, and both hit V6/BannerDetails.
     * Java picks the overload by argument types: (String, int) lands here and produces
     * ?sskey=k&id=3 for ("k", 3).
     */
    @GET("V6/BannerDetails")
    Call<ResponseBody> getBannerDetails(@Query("sskey") String sskey, @Query("id") int index);

    /**
     * All three parameters after sskey are ints, so none can be omitted. The caller controls
     * paging directly through page.
     */
    @GET("V6/ElvisPresleySelectionLists")
    Call<ResponseBody> getElvisPresley(@Query("sskey") String sskey, @Query("online_time") int online_time
            , @Query("page") int page);

    /**
     * The second overload of the same path is chosen for (String, String). Its first argument is
     * sent as id and its second as sskey, the reverse of the order in the int overload. For
     * example, ("3", "k") produces ?id=3&sskey=k, and swapping the arguments would silently swap
     * the values.
     */
    @GET("V6/BannerDetails")
    Call<ResponseBody> getBannerDetails(@Query("id") String title, @Query("sskey") String sskey);

    /**
     * The bare GET combined with the Url parameter lets the caller supply the whole address: an
     * absolute URL replaces the base URL, and a relative one resolves against it. Streaming stops
     * Retrofit from buffering the body in memory, so the caller must read the ResponseBody's
     * stream and close it, which allows large files to be saved incrementally.
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * id is a primitive int, so it is always present in the query.
     */
    @GET("V6/ElvisPresleySelectionDetails")
    Call<ResponseBody> getElvisPresleyDetail(@Query("sskey") String sskey, @Query("id") int id);

    @GET("V6/ExclusiveLists")
    Call<ResponseBody> getExclusiveData(@Query("sskey") String sskey);

    /**
     * shareID is sent under the exact case-sensitive name shareID, unlike the snake_case names
     * used by most other endpoints.
     */
    @GET("V6/ExclusiveChannelLists")
    Call<ResponseBody> getExclusiveList(@Query("sskey") String sskey, @Query("shareID") String shareID);

    /**
     * The trailing slash is part of the path Retrofit requests. Keep it exactly as written when
     * editing this or any other path.
     */
    @GET("V6/FacilityChannelUserChannelLists/")
    Call<ResponseBody> getUserAllChannelData(@Query("sskey") String sskey, @Query("devid") String devid);

    /**
     * The parameter acitivity_id is sent under the query name type, so the server sees
     * ?sskey=...&type=....
     */
    @GET("V7/activity/info")
    Call<ResponseBody> getActivityInfo(@Query("sskey") String sskey, @Query("type") int acitivity_id);

    /**
     * order, take and page are ints that are always sent. The string facilityID is dropped when it
     * is null.
     */
    @GET("V6/SelectedTopicsPlayLists")
    Call<ResponseBody> getSelectedTopicsPlayLists(@Query("sskey") String sskey, @Query("id") int id
            , @Query("facilityID") String facilityID, @Query("order") int order, @Query("take") int take, @Query("page") int page);

    @GET("V6/SelectedTopicsCollect")
    Call<ResponseBody> getSelectedTopicsCollect(@Query("sskey") String sskey, @Query("id") int id
            , @Query("facilityID") String facilityID);

    /**
     * The argument named order is sent under the query name id, not order.
     */
    @GET("V6/SelectedTopicsChannelLists")
    Call<ResponseBody> getSelectedTopicsChannelLists(@Query("sskey") String sskey, @Query("id") int order
            , @Query("facilityID") String facilityID);

    /**
     * The argument channelID travels as the id query parameter, and take is always included.
     */
    @GET("V6/SelectedTopicsReplaceChannel")
    Call<ResponseBody> selectedTopicsReplaceChannel(@Query("sskey") String sskey, @Query("id") int channelID
            , @Query("facilityID") String facilityID, @Query("take") int take);

    /**
     * Takes no parameters and sends no sskey, so the request is just a GET on the relative path.
     */
    @GET("V6/defaultcast")
    Call<ResponseBody> getMaoKingProgramInfo();

    /**
     * shareID, devid and take are sent together with sskey. take is an int, so it is always
     * present.
     */
    @GET("V6/ExclusiveChannelAutomaticImport")
    Call<ResponseBody> exclusiveImport(@Query("sskey") String sskey, @Query("shareID") String shareID
            , @Query("devid") String devid, @Query("take") int take);

    /**
     * Uses the V8/ prefix, unlike its V6 neighbours. uid and uid_devid are separate query values,
     * and any that are null are omitted.
     */
    @GET("V8/FacilityChannelAutomaticImport/")
    Call<ResponseBody> importDeviceChannelData(@Query("sskey") String sskey, @Query("uid") String uid
            , @Query("uid_devid") String uid_devid, @Query("devid") String devid, @Query("take") int take);

    /**
     * The argument deviceID goes out as facility_id, and status goes out as recommend.
     */
    @GET("V6/RecombinationLabelLableAll/")
    Call<ResponseBody> getRecommendLabel(@Query("sskey") String sskey, @Query("facility_id") String deviceID, @Query("recommend") String status);

    @GET("V6/RecombinationLabelList/")
    Call<ResponseBody> getRecommendTag(@Query("sskey") String sskey, @Query("facility_id") String device_id);

    /**
     * The facility_id value comes before sskey here. Query order follows the parameter order,
     * which has no effect on the named values.
     */
    @GET("V6/RecombinationLabelFind/")
    Call<ResponseBody> getDeviceTag(@Query("facility_id") String facility_id, @Query("sskey") String sskey, @Query("lang") String lang);

    @GET("V6/RecombinationLabelSelect/")
    Call<ResponseBody> getAllTag(@Query("sskey") String sskey);

    /**
     * label_id_str is passed through as a single query value. How several ids are packed into it
     * is up to the caller.
     */
    @GET("V6/RecombinationLabelAdd/")
    Call<ResponseBody> setDeviceTag(@Query("sskey") String sskey, @Query("label_id_str") String label_id_str, @Query("devid") String devid, @Query("name") String name);

    /**
     * All nine values are Strings. Retrofit omits any that are null rather than sending them
     * empty, so callers can leave optional ones null.
     */
    @GET("V6/FacilityChannelSave/")
    Call<ResponseBody> setReplaceChannelById(@Query("sskey") String sskey, @Query("order") String order
            , @Query("devid") String devid, @Query("source") String source
            , @Query("outer_id") String outer_id, @Query("attribute_label_id") String attribute_label_id
            , @Query("status") String status, @Query("rtype") String rtype, @Query("sequence") String sequence);

    /**
     * attribute_label_status and status are separate query values, and both are sent only when
     * they are non-null.
     */
    @GET("V6/FacilityChannelAttributeLabelColumnLists")
    Call<ResponseBody> getChannelTagData(@Query("sskey") String sskey, @Query("attribute_label_id") String attribute_label_id
            , @Query("attribute_label_status") String attribute_label_status, @Query("status") String status
            , @Query("channelID") String channelID);

    /**
     * offset and take are ints that page through the program list and are always sent. The
     * remaining String filters are omitted when null.
     */
    @GET("V6/FacilityChannelProgramLists")
    Call<ResponseBody> getChannelTagSongData(@Query("sskey") String sskey, @Query("outer_id") String outer_id
            , @Query("style") String style, @Query("source") String source, @Query("channelID") String channelID
            , @Query("offset") int offset, @Query("take") int take, @Query("rtype") String rtype, @Query("sequence") String sequence);

    /**
     * province, city and district are separate optional query strings, and any that are null are
     * left out of the URL.
     */
    @GET("V6/SelectedTopicsIndex")
    Call<ResponseBody> getSelectedTopicsIndex(@Query("sskey") String sskey, @Query("province") String province
            , @Query("city") String city, @Query("district") String district);

    /**
     * Shares its resource name with getFavoritesData, but uses the V6/ prefix and takes no type or
     * page arguments.
     */
    @GET("V6/collectLis")
    Call<ResponseBody> getCollectData(@Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * This V7/ variant of collectLis adds type and page. Both are ints and so are always sent.
     */
    @GET("V7/collectLis")
    Call<ResponseBody> getFavoritesData(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("type") int type, @Query("page") int page);

    @GET("V6/collectMusic_list")
    Call<ResponseBody> getSingleSongData(@Query("sskey") String sskey, @Query("lang") String lang, @Query("id") String id);

    /**
     * Takes only sskey and lang, like most of the listing endpoints that follow.
     */
    @GET("V7/maoking/period_programs")
    Call<ResponseBody> getGoodLisSpecialProgram(@Query("sskey") String sskey, @Query("lang") String lang);

    @GET("V7/ColumnList")
    Call<ResponseBody> getCatKingData(@Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * column_id, program_id and end_time are all passed as Strings. Any formatting of end_time is
     * done by the caller.
     */
    @GET("V7/maoking/last_listen")
    Call<ResponseBody> commitLastListen(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("column_id") String column_id, @Query("program_id") String program_id, @Query("end_time") String end_time);

    /**
     * device_id and his_device_id are separate values. A null one drops that parameter from the
     * URL.
     */
    @GET("V6/share/set_to_my_maoking")
    Call<ResponseBody> shareSetToChannel(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("device_id") String device_id, @Query("his_device_id") String his_device_id
            , @Query("share_from") String share_from, @Query("share_id") String share_id);

    /**
     * Shares V6/goods/maoking/relate_columns with getCatProgramInfo. This one additionally sends
     * an int type.
     */
    @GET("V6/goods/maoking/relate_columns")
    Call<ResponseBody> getGoodLisProgram(@Query("sskey") String sskey, @Query("lang") String lang, @Query("column_id") String column_id
            , @Query("page") int page, @Query("type") int type);

    /**
     * Uses the same path as getGoodLisProgram without the type parameter, so the server receives
     * no type value at all.
     */
    @GET("V6/goods/maoking/relate_columns")
    Call<ResponseBody> getCatProgramInfo(@Query("sskey") String sskey, @Query("lang") String lang, @Query("column_id") String column_id
            , @Query("page") int page);

    /**
     * uid and lang accompany sskey, and each is omitted if null.
     */
    @GET("V6/updtoken")
    Call<ResponseBody> getUpdateToken(@Query("sskey") String sskey, @Query("uid") String uid, @Query("lang") String lang);

    /**
     * page and take are ints and always sent. sequence is a String that is dropped when null.
     */
    @GET("V6/CollectCollectChannelDetails")
    Call<ResponseBody> getChannelDetailData(@Query("sskey") String sskey, @Query("id") String id
            , @Query("type") String type, @Query("page") int page, @Query("take") int take, @Query("sequence") String sequence);

    /**
     * isAlbumOrRadio is sent as the source query value. The path uses a capital C and no trailing
     * slash, while both collectAdd methods below use lower-case V6/collectAdd, and Retrofit sends
     * each path exactly as written.
     */
    @GET("V6/CollectAdd")
    Call<ResponseBody> collectAlbumOrRadio(@Query("sskey") String sskey
            , @Query("coll_id") String coll_id
            , @Query("source") String isAlbumOrRadio);

    /**
     * type is an int that is always sent. The new name is URL-encoded into the query string.
     */
    @GET("V6/CollectSaveUserDefinedAlbumName")
    Call<ResponseBody> changeCollectAlbumName(@Query("sskey") String sskey, @Query("id") String id
            , @Query("name") String name, @Query("type") int type);

    /**
     * column_id, program_id and the int type identify what the likes request refers to.
     */
    @GET("V7/maoking/likes")
    Call<ResponseBody> setGoodLisNoRecommendCause(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("column_id") String column_id, @Query("program_id") String program_id, @Query("type") int type);

    /**
     * Every entry of the HeaderMap becomes a request header, and Retrofit rejects a null map. The
     * RequestBody is sent unchanged with its own content type. The path is relative, so it
     * resolves under the base URL's path.
     */
    @POST("mock/11/upgrade/")
    Call<ResponseBody> bluetoothDeviceUpgrade(@HeaderMap Map<String, String> headers,
                                        @Body RequestBody body);

    /**
     * Needs only sskey.
     */
    @GET("V6/DeviceNameLists")
    Call<ResponseBody> getBlueToothDeviceList(@Query("sskey") String sskey);

    /**
     * The parameter ssKey is still sent as lower-case sskey, because the Query annotation, not the
     * Java name, sets the key.
     */
    @GET("V6/CollectCollectChannel")
    Call<ResponseBody> collectChannel(@Query("sskey") String ssKey, @Query("facilityID") String facilityID
            , @Query("order") String order);

    /**
     * This is a form POST, so all four values travel in the request body, not the URL.
     */
    @FormUrlEncoded
    @POST("V6/FacilityChannelCollectSave/")
    Call<ResponseBody> collectMusicAddToChannel(@Field("sskey") String ssKey, @Field("id") String id
            , @Field("facilityID") String facilityID, @Field("order") String order);

    /**
     * devid is the only argument besides the session key.
     */
    @GET("V6/ExclusiveChannelShareChannel")
    Call<ResponseBody> collectMyChannel(@Query("sskey") String ssKey, @Query("devid") String devid);

    @GET("V6/ExclusiveChannelAdd")
    Call<ResponseBody> collectExclusiveChannel(@Query("sskey") String ssKey, @Query("shareID") String shareID);

    /**
     * The int id is always sent. It is the only identifier for the item being removed.
     */
    @GET("V6/ExclusiveChannelDel")
    Call<ResponseBody> cancelCollectExclusive(@Query("sskey") String ssKey, @Query("id") int id);

    /**
     * songCount is passed as a String, so the caller formats the number.
     */
    @GET("V6/CollectUpdateResources")
    Call<ResponseBody> updateResources(@Query("sskey") String sskey, @Query("source") String source
            , @Query("specialID") String specialID, @Query("songCount") String songCount, @Query("rtype") String rtype);

    @GET("V6/CollectRecentPlaySongDownload")
    Call<ResponseBody> searchDownResource(@Query("sskey") String sskey, @Query("source") String source
            , @Query("songID") String songID);

    /**
     * Takes only sskey and devid.
     */
    @GET("V6/FacilityChannelWhetherLeadingInChannel")
    Call<ResponseBody> checkHasDevice(@Query("sskey") String sskey, @Query("devid") String devid);

    /**
     * clientId goes out as client_type_id, and version goes out as up_ver.
     */
    @GET("V6/FacilityChannelEquipmentUpgradeMessage")
    Call<ResponseBody> getEquipmentUpgradeMessage(@Query("sskey") String sskey, @Query("client_type_id") String clientId
            , @Query("up_ver") String version);

    /**
     * The int id is sent as dav_id, and lang comes first in the query.
     */
    @GET("V6/dav_details")
    Call<ResponseBody> getDaviDetailData(@Query("lang") String lang, @Query("sskey") String sskey, @Query("dav_id") int id);

    /**
     * deviceID is sent as devid. The new name is URL-encoded into the query.
     */
    @GET("V6/FacilityChannelSaveFacilityName/")
    Call<ResponseBody> changeDeviceName(@Query("sskey") String sskey, @Query("name") String name, @Query("devid") String deviceID);

    @GET("V6/CollectBannerDetails")
    Call<ResponseBody> collectBannerDetails(@Query("sskey") String ssKey, @Query("id") String id);

    /**
     * deviceID travels as facilityID here, while changeDeviceName sends it as devid.
     */
    @GET("V6/FacilityChannelFacilityNameIsNull/")
    Call<ResponseBody> checkDeviceName(@Query("sskey") String sskey, @Query("name") String name, @Query("facilityID") String deviceID);

    @GET("V6/lizhi_music/hot_list_9")
    Call<ResponseBody> getLZRecommend9(@Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * page is an int, so the first page must be requested explicitly. 0 is sent as "0".
     */
    @GET("V6/lizhi_music/hot_list")
    Call<ResponseBody> getLZTodatSongList(@Query("sskey") String sskey, @Query("lang") String lang, @Query("page") int page);

    @GET("V6/lizhi_music/promo_list")
    Call<ResponseBody> getLZRankList(@Query("sskey") String sskey, @Query("lang") String lang, @Query("page") int page);

    @GET("V6/lizhi_music/labels")
    Call<ResponseBody> getLZCategory(@Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * The int id is sent as label_id, after page.
     */
    @GET("V6/lizhi_music/radio_list_by_label")
    Call<ResponseBody> getLZPodcastList(@Query("sskey") String sskey, @Query("lang") String lang, @Query("page") int page
            , @Query("label_id") int id);

    /**
     * rId is sent as the rid query value.
     */
    @GET("V6/lizhi_music/audio_list_by_radio")
    Call<ResponseBody> getLZDetailData(@Query("sskey") String sskey, @Query("lang") String lang, @Query("page") int page
            , @Query("rid") String rId);

    /**
     * keyWord is URL-encoded as keyword, so arbitrary search text is safe to pass in.
     */
    @GET("V6/baidu_music/search")
    Call<ResponseBody> searchDMHData(@Query("sskey") String ssKey, @Query("lang") String lang
            , @Query("type") String type, @Query("keyword") String keyWord, @Query("page") int page);

    @GET("V6/baidu_music/categorys")
    Call<ResponseBody> getDMHCategory(@Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * This is the 5-argument overload of getDMHDetailData, which hits the programs path with an
     * int rtype. The 4-argument overload further down hits artist_songs instead, so the argument
     * count decides the endpoint.
     */
    @GET("V6/baidu_music/programs")
    Call<ResponseBody> getDMHDetailData(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("outer_id") String outer_id, @Query("rtype") int rtype, @Query("page") int page);

    @GET("V6/ColumnList")
    Call<ResponseBody> getMaoKingData(@Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * The argument named platform is sent as dav_id.
     */
    @GET("V6/goods/maoking/column_detail")
    Call<ResponseBody> getProgramDetailIntro(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("column_id") String column_id, @Query("dav_id") String platform);

    @GET("V6/goods/maoking/program_list")
    Call<ResponseBody> getProgramDetailProgram(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("column_id") String column_id, @Query("page") int page);

    /**
     * The float amount is converted to text with Float.toString. For example, 9.9f becomes
     * product_amount=9.9 and 10f becomes product_amount=10.0.
     */
    @GET("V6/goods/list")
    Call<ResponseBody> getGoodsList(@Query("sskey") String sskey, @Query("lang") String
            lang, @Query("platform") int platform, @Query("type") int type, @Query("product_amount") float amount);

    /**
     * This and the other two set_order methods take identical parameters and differ only in path.
     * amount is a float formatted as in getGoodsList, and a null coupon_no is omitted.
     */
    @GET("V6/alipay/set_order")
    Call<ResponseBody> getAlipayOrder(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("goods_id") int goods_id, @Query("amount") float amount, @Query("platform") int platform, @Query("coupon_no") String coupon_no);

    /**
     * Takes only sskey and lang.
     */
    @GET("V6/pay/auto_renewables")
    Call<ResponseBody> getAutoRenewables(@Query("sskey") String sskey, @Query("lang") String lang);

    @GET("V6/goods/bought_goods")
    Call<ResponseBody> getBoughtGoods(@Query("sskey") String sskey, @Query("lang") String lang, @Query("type") int type
            , @Query("page") int page);

    /**
     * Has the same parameter list as getAlipayOrder but targets the wxpay set_order path.
     */
    @GET("V6/wxpay/set_order")
    Call<ResponseBody> getWxpayOrder(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("goods_id") int goods_id, @Query("amount") float amount, @Query("platform") int platform, @Query("coupon_no") String coupon_no);

    /**
     * Has the same parameters again, sent to the balancepay set_order path.
     */
    @GET("V6/balancepay/set_order")
    Call<ResponseBody> getMaoCoinPayOrder(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("goods_id") int goods_id, @Query("amount") float amount, @Query("platform") int platform, @Query("coupon_no") String coupon_no);

    /**
     * page and platform are ints and are always present.
     */
    @GET("V6/pay/balance_log")
    Call<ResponseBody> getPayBalanceLog(@Query("sskey") String sskey, @Query("lang") String lang, @Query("page") int page, @Query("platform") int platform);

    /**
     * goods_id is an int, so a coupon lookup always names one goods id.
     */
    @GET("V6/pay/goods_coupons")
    Call<ResponseBody> getGoodsCoupons(@Query("sskey") String sskey, @Query("lang") String lang, @Query("goods_id") int goods_id);

    /**
     * The code is URL-encoded into the query.
     */
    @GET("V6/pay/redeem_coupon")
    Call<ResponseBody> getRedeemCoupon(@Query("sskey") String sskey, @Query("lang") String lang, @Query("code") String code);

    @GET("V6/pay/all_coupons")
    Call<ResponseBody> getAllCoupons(@Query("sskey") String sskey, @Query("lang") String lang, @Query("type") int type);

    @GET("V6/pay/balance")
    Call<ResponseBody> getBalance(@Query("sskey") String sskey, @Query("lang") String lang, @Query("platform") int platform);

    /**
     * order_id is the string the caller got back from the matching set_order request.
     */
    @GET("V6/alipay/get_pay_result")
    Call<ResponseBody> getAlipayResult(@Query("sskey") String sskey, @Query("lang") String lang, @Query("order_id") String order_id);

    /**
     * Mirrors getAlipayResult on the wxpay path.
     */
    @GET("V6/wxpay/get_pay_result")
    Call<ResponseBody> getWxpayResult(@Query("sskey") String sskey, @Query("lang") String lang, @Query("order_id") String order_id);

    /**
     * outer_id is the only identifier sent.
     */
    @GET("V6/PodcasterCollect")
    Call<ResponseBody> collectPodCast(@Query("sskey") String sskey, @Query("outer_id") String outer_id);

    @GET("V6/podcaster_detail")
    Call<ResponseBody> getWeeklyDetailData(@Query("sskey") String sskey, @Query("outer_id") String outer_id);

    /**
     * Form POST in which facilitys carries the caller's whole device list as one string field, so
     * the caller must serialize it first.
     */
    @FormUrlEncoded
    @POST("V6/user_facility/vers/")
    Call<ResponseBody> uploadUserDevice(@Field("sskey") String sskey, @Field("lang") String lang, @Field("facilitys") String list);

    @GET("V6/activity/list")
    Call<ResponseBody> getActivityList(@Query("sskey") String sskey);

    @GET("V6/app/banner_list")
    Call<ResponseBody> getResBanner(@Query("sskey") String sskey, @Query("lang") String lang);

    @GET("V6/song/recommend")
    Call<ResponseBody> getSongRecommend(@Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * device_type is a String, and it is omitted when null.
     */
    @GET("V6/share/channel_share_link")
    Call<ResponseBody> getWXShareUrl(@Query("sskey") String sskey, @Query("lang") String lang, @Query("device_id") String device_id
            , @Query("device_type") String device_type);

    /**
     * Everything, including the feedback text and picture reference, goes in the URL query, so a
     * long msg makes the request URL longer.
     */
    @GET("V6/addsuggestion")
    Call<ResponseBody> commitFeedBack(@Query("sskey") String sskey, @Query("msg") String msg, @Query("agent") String agent
            , @Query("ver") String ver, @Query("pic") String pic, @Query("app_versions") String app_versions
            , @Query("facility_type") String facility_type);

    /**
     * Several setUser methods share V6/setinfo/, and each sends exactly one profile field ahead of
     * sskey and lang. This one sends address_id.
     */
    @GET("V6/setinfo/")
    Call<ResponseBody> setUserLocationMessage(@Query("address_id") String address_id, @Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * Same setinfo path, sending only nickname.
     */
    @GET("V6/setinfo/")
    Call<ResponseBody> setUserNameMessage(@Query("nickname") String nickname, @Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * Uses its own UserSignature path and sends no lang.
     */
    @GET("V6/UserSignature/")
    Call<ResponseBody> setUserSignature(@Query("signature") String signature, @Query("sskey") String sskey);

    /**
     * fileUrl is sent as file_url, and album_id is sent alongside it.
     */
    @GET("V6/addphoto/")
    Call<ResponseBody> setUserHeadAlbum(@Query("file_url") String fileUrl, @Query("album_id") String album_id, @Query("sskey") String sskey);

    /**
     * Same setinfo path, sending only sex.
     */
    @GET("V6/setinfo/")
    Call<ResponseBody> setUserSexMessage(@Query("sex") String sex, @Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * The argument birthMessage goes out as birth.
     */
    @GET("V6/setinfo/")
    Call<ResponseBody> setUserBirthMessage(@Query("birth") String birthMessage, @Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * imageUrl goes out as image_url on the setinfo path.
     */
    @GET("V6/setinfo/")
    Call<ResponseBody> setUserImageUrlMessage(@Query("image_url") String imageUrl, @Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * Form POST in which platform and type are ints and so are always in the body.
     */
    @FormUrlEncoded
    @POST("V6/push/open_count/")
    Call<ResponseBody> updatePushState(@Field("sskey") String sskey, @Field("platform") int platform, @Field("pid") String pid, @Field("type") int type);

    /**
     * This overload posts 13 form fields to V6/collectAdd/ with a trailing slash. The GET overload
     * below takes 14 arguments, so the argument count picks between them. The field name
     * nusic_content is sent exactly as spelled.
     */
    @FormUrlEncoded
    @POST("V6/collectAdd/")
    Call<ResponseBody> collectAdd(@Field("sskey") String sskey, @Field("lang") String lang, @Field("collect_type") String collect_type
            , @Field("source") String source, @Field("coll_id") String coll_id, @Field("radio_channel") String radio_channel
            , @Field("music_title") String music_title, @Field("music_image") String music_image, @Field("music_artist") String music_artist
            , @Field("nusic_content") String nusic_content, @Field("music_time") String music_time, @Field("running_time") String running_time
            , @Field("music_url") String music_url);

    /**
     * The GET overload sends the same values as query parameters to V6/collectAdd without a
     * trailing slash, plus songListType. Every value therefore ends up in the URL.
     */
    @GET("V6/collectAdd")
    Call<ResponseBody> collectAdd(@Query("sskey") String sskey, @Query("lang") String lang, @Query("collect_type") String collect_type
            , @Query("source") String source, @Query("coll_id") String coll_id, @Query("radio_channel") String radio_channel
            , @Query("music_title") String music_title, @Query("music_image") String music_image, @Query("music_artist") String music_artist
            , @Query("nusic_content") String nusic_content, @Query("music_time") String music_time, @Query("running_time") String running_time
            , @Query("music_url") String music_url, @Query("songListType") String songListType);

    /**
     * coll_id is a boxed Long sent as id. If it is null, the id parameter is left out of the URL.
     */
    @GET("V6/CollectDel")
    Call<ResponseBody> collectDelete(@Query("sskey") String sskey, @Query("lang") String lang, @Query("id") Long coll_id
            , @Query("collect_type") String collect_type);

    /**
     * Combines coll_id, collect_type and source to identify the resource being checked.
     */
    @GET("V6/collectIs_collect")
    Call<ResponseBody> resourceIsCollected(@Query("sskey") String sskey, @Query("lang") String lang, @Query("coll_id") String coll_id
            , @Query("collect_type") String collect_type, @Query("source") String source);

    /**
     * url is sent as the media_url field and outer_id as column_id, all inside a form body.
     */
    @FormUrlEncoded
    @POST("V6/res/backup_url/")
    Call<ResponseBody> getSourcePlayUrl(@Field("sskey") String sskey, @Field("lang") String lang, @Field("media_url") String url, @Field("source") String source
            , @Field("program_id") String programId, @Field("column_id") String outer_id);

    /**
     * resource_ids is a single string, so the caller joins multiple ids before calling.
     */
    @GET("V6/program_cannot_play")
    Call<ResponseBody> uploadResourceState(@Query("sskey") String sskey, @Query("from") String from
            , @Query("resource_ids") String resource_ids);

    @GET("V7/get_tracklist_labels_all")
    Call<ResponseBody> getAllTab(@Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * labelId is sent as label_id, and page is always included.
     */
    @GET("V7/get_label_tracklist")
    Call<ResponseBody> getPlayListRecommend(@Query("sskey") String sskey, @Query("lang") String lang, @Query("label_id") int labelId, @Query("page") int page);

    @GET("V7/get_tracklist_labels")
    Call<ResponseBody> getPlaylistTab(@Query("sskey") String sskey, @Query("lang") String lang);

    @GET("V6/baidu_music/recommend")
    Call<ResponseBody> getDMHRecommendData(@Query("sskey") String sskey, @Query("lang") String lang);


    /**
     * Takes only sskey and lang.
     */
    @GET("V6/qingting_music/promo_list")
    Call<ResponseBody> getQtRecommendData(@Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * Takes no parameters and no sskey, and resolves test.php against the base URL.
     */
    @GET("test.php")
    Call<ResponseBody> testAddress();

    @GET("V7/ParentChildAttributes")
    Call<ResponseBody> getBabyAttributesData(@Query("sskey") String sskey);

    @GET("V7/ParentChildAttributesSave")
    Call<ResponseBody> saveBabyAttributes(@Query("sskey") String sskey, @Query("goods_attributes_id") String attrsId);


    /**
     * Unlike the other paged calls, page is a String here, so a null page is omitted. advertising
     * is an int and is always sent.
     */
    @GET("V8/ParentChildColumn")
    Call<ResponseBody> getBabyMusicData(@Query("sskey") String sskey
            , @Query("page") String page, @Query("advertising") int advertising);

    /**
     * source and page are ints. columnId is sent as column_id.
     */
    @GET("V7/ParentChildColumnParticulars")
    Call<ResponseBody> getBabyColumnDetailData(@Query("sskey") String sskey, @Query("column_id") String columnId
            , @Query("source") int source, @Query("page") int page);

    /**
     * outerId is sent as outer_id, and source is an int.
     */
    @GET("V7/ParentChildLastPlayColumn")
    Call<ResponseBody> saveBabyLastPlay(@Query("sskey") String sskey, @Query("outer_id") String outerId
            , @Query("source") int source);

    /**
     * The argument named advertising is sent as the type query value, and searchContent is
     * URL-encoded.
     */
    @GET("V7/Search")
    Call<ResponseBody> searchCatResource(@Query("lang") String lang, @Query("sskey") String sskey
            , @Query("type") int advertising, @Query("searchContent") String searchContent);

    /**
     * This POST has no parameters and no FormUrlEncoded annotation, so it carries no form fields.
     */
    @POST("V6/smszone/")
    Call<ResponseBody> getSmsZone();

    /**
     * Uses the V8/ prefix. type and page are ints, and a null facility_id is omitted.
     */
    @GET("V8/music_modules")
    Call<ResponseBody> getFindData(@Query("sskey") String ssKey, @Query("type") int type
            , @Query("page") int page, @Query("facility_id") String facility_id);

    @GET("V6/baidu_music/artists")
    Call<ResponseBody> getDMHArtist(@Query("sskey") String sskey, @Query("lang") String lang, @Query("page") int page);

    /**
     * outerId is sent as artist_id.
     */
    @GET("V6/baidu_music/artist_albums")
    Call<ResponseBody> getDMHArtistAlbum(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("artist_id") String outerId, @Query("page") int page);

    /**
     * outerId is sent as cate_id here, not as outer_id.
     */
    @GET("V6/baidu_music/lists")
    Call<ResponseBody> getDMHListData(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("rtype") int rtype, @Query("cate_id") String outerId, @Query("page") int page);

    /**
     * The 4-argument overload of getDMHDetailData, which requests artist_songs with artist_id.
     */
    @GET("V6/baidu_music/artist_songs")
    Call<ResponseBody> getDMHDetailData(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("artist_id") String outerId, @Query("page") int page);

    /**
     * Ends with a trailing slash, unlike its neighbours under the same prefix.
     */
    @GET("V6/baidu_music/get_url/")
    Call<ResponseBody> getBDPlayUrl(@Query("sskey") String sskey, @Query("from") String from
            , @Query("lang") String lang, @Query("outer_id") String outerId, @Query("type") String type);

    @GET("V6/baidu_music/song_info")
    Call<ResponseBody> getDMHSongInfo(@Query("sskey") String sskey, @Query("lang") String lang
            , @Query("outer_id") String outer_id);

    @GET("V7/ParentChildColumnCollect")
    Call<ResponseBody> collectBabyColumn(@Query("sskey") String sskey, @Query("outer_id") String outerId
            , @Query("source") String source);

    /**
     * collect_id_str carries every id to cancel in one string.
     */
    @GET("V7/ParentChildDelCollect")
    Call<ResponseBody> cancelCollectBabyColumn(@Query("sskey") String sskey, @Query("collect_id_str") String collectIdStr);

    @GET("V7/ParentChildCollectLists")
    Call<ResponseBody> getBabyLikeData(@Query("sskey") String sskey, @Query("page") int page);

    /**
     * sex is an int that is always sent, and birthDate is passed through as given.
     */
    @GET("V7/addParentChildInformationCollection")
    Call<ResponseBody> commitBabyInfo(@Query("sskey") String sskey, @Query("sex") int sex, @Query("birthdate") String birthDate);

    /**
     * Form POST with four fields. A null token or user id is left out of the body.
     */
    @FormUrlEncoded
    @POST("V7/ParentChildGiftBagToReceive/")
    Call<ResponseBody> getBabyGift(@Field("sskey") String sskey, @Field("cdkey") String cdkey
            , @Field("qt_access_token") String qt_access_token, @Field("qt_user_id") String qt_user_id);

    /**
     * Form POST in which mtype is an int that is always sent. Any of the nine String fields that
     * are null are omitted from the body.
     */
    @FormUrlEncoded
    @POST("V6/user/after_login_set/")
    Call<ResponseBody> commitPushId(@Field("sskey") String sskey, @Field("mtype") int mtype
            , @Field("push_id") String push_id, @Field("open_id") String open_id
            , @Field("login_type") String login_type, @Field("country") String country
            , @Field("province") String province, @Field("city") String city, @Field("sex") String sex
            , @Field("union_id") String union_id);

    @GET("V7/ParentChildProgram")
    Call<ResponseBody> getBabyProgramList(@Query("sskey") String sskey, @Query("column_id") String outerId
            , @Query("source") int source, @Query("page") int page);

    @FormUrlEncoded
    @POST("V7/ParentChildStateOfGiftBag/")
    Call<ResponseBody> getBabyGiftState(@Field("sskey") String sskey, @Field("cdkey") String cdkey);

    /**
     * The order of the POST and FormUrlEncoded annotations does not matter. musicData carries the
     * whole batch as one string field.
     */
    @POST("V6/collectAddAll/")
    @FormUrlEncoded
    Call<ResponseBody> batchCollect(@Field("sskey") String sskey
            , @Field("lang") String lang, @Field("collect_type") String collect_type, @Field("musicData") String musicData);

    /**
     * collect_id_str is a single string whose order the caller builds.
     */
    @GET("V7/ParentChildSort")
    Call<ResponseBody> sortBabyCollect(@Query("sskey") String sskey, @Query("collect_id_str") String collectIdStr);

    /**
     * type and page are ints, and name is URL-encoded.
     */
    @GET("V7/ParentChildSearch")
    Call<ResponseBody> searchBabyData(@Query("sskey") String sskey, @Query("name")
            String name, @Query("type") int type, @Query("page") int page);

    /**
     * id_arr carries every id to remove in one form field.
     */
    @POST("V7/collectDelAll/")
    @FormUrlEncoded
    Call<ResponseBody> cancelBatchCollect(@Field("sskey") String sskey
            , @Field("lang") String lang, @Field("collect_type") String collect_type
            , @Field("id_arr") String id_arr);

    /**
     * songInfoIDALL is sent as one form field holding all the song ids.
     */
    @POST("V6/CollectAddSong/")
    @FormUrlEncoded
    Call<ResponseBody> collectCustomSong(@Field("sskey") String sskey, @Field("songInfoIDALL") String songInfoIDALL);

    //发送用户行为数据
    @POST("/audio")
    Call<ResponseBody> collectUserActionInfo(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * Form POST with just sskey and lang.
     */
    @FormUrlEncoded
    @POST("V6/radio/other_categories/")
    Call<ResponseBody> getOtherRadioData(@Field("sskey") String sskey, @Field("lang") String lang);

    @FormUrlEncoded
    @POST("V6/music_radio/categories/")
    Call<ResponseBody> getRecommendRadioData(@Field("sskey") String sskey, @Field("lang") String lang);

    /**
     * categoryId is sent as cid, and page is an int that is always present.
     */
    @FormUrlEncoded
    @POST("V6/music_radio/category_stations/")
    Call<ResponseBody> getMusicRadioData(@Field("sskey") String sskey, @Field("lang") String lang, @Field("cid") String categoryId, @Field("page") int page);

    /**
     * Has the same field layout as getMusicRadioData, but uses a different path.
     */
    @FormUrlEncoded
    @POST("V6/radio/category_stations/")
    Call<ResponseBody> getRadioDetailData(@Field("sskey") String sskey, @Field("lang") String lang, @Field("cid") String categoryId, @Field("page") int page);


    /**
     * lastCommentId is sent as min_id, and num is a String, so a null one is left out.
     */
    @GET("V6/comment/list")
    Call<ResponseBody> getDiscussData(@Query("sskey") String sskey, @Query("resource_type") int resourceType
            , @Query("resource_code") String resourceCode, @Query("comment_type") String commentType
            , @Query("num") String num, @Query("min_id") String lastCommentId);

    /**
     * Overloaded with the V7 variant below. Three arguments select this V6 path, and four select
     * the V7 one with label_id.
     */
    @GET("V6/handpick_radio/change_label_list")
    Call<ResponseBody> getChangeChoiceRadioData(@Query("sskey") String sskey, @Query("device_id") String device_id, @Query("lang") String lang);

    @GET("V7/handpick_radio/change_label_list")
    Call<ResponseBody> getChangeChoiceRadioData(@Query("sskey") String sskey, @Query("device_id") String device_id, @Query("lang") String lang
            , @Query("label_id") String labelId);

    /**
     * labelId is sent as label_id on the list_by_id path.
     */
    @GET("V7/handpick_radio/list_by_id")
    Call<ResponseBody> getChoiceRadioData(@Query("sskey") String sskey, @Query("device_id") String device_id
            , @Query("lang") String lang, @Query("label_id") String labelId);

    /**
     * labelId is sent as label_id, and facility_id names the target device.
     */
    @GET("V6/set_to_my_handpickradio")
    Call<ResponseBody> setToMySpecialRadio(@Query("sskey") String sskey, @Query("label_id") String labelId
            , @Query("facility_id") String facility_id);

    /**
     * lastTime is an int, so it is always included.
     */
    @GET("V7/TemporaryChannelsFind")
    Call<ResponseBody> getTempChannelMusicList(@Query("sskey") String sskey, @Query("channelID") String channelID
            , @Query("lastTime") int lastTime);

    /**
     * type is an int that is always sent with channelID.
     */
    @GET("V7/TemporaryChannelsAdd")
    Call<ResponseBody> getTemporaryChannelsAdd(@Query("sskey") String sskey, @Query("channelID") String channelID
            , @Query("type") int type);

    @GET("V6/song/recommend")
    Call<ResponseBody> getMQTTDeviceState(@Query("sskey") String sskey, @Query("ProductKey") String productKey, @Query("DeviceName") String deviceName);

    /**
     * Form POST with five fields. A null commentId is omitted from the body.
     */
    @POST("V6/comment/release/")
    @FormUrlEncoded
    Call<ResponseBody> sendDiscuss(@Field("sskey") String sskey, @Field("resource_type") String resourceType
            , @Field("resource_code") String resourceCode, @Field("comment_id") String commentId, @Field("content") String content);

    /**
     * Only the comment id and session key are sent.
     */
    @POST("V6/comment/delete/")
    @FormUrlEncoded
    Call<ResponseBody> deleteDiscuss(@Field("sskey") String sskey, @Field("comment_id") String commentId);

    @POST("V6/comment/like/")
    @FormUrlEncoded
    Call<ResponseBody> likeDiscuss(@Field("sskey") String sskey, @Field("comment_id") String commentId);

    /**
     * content is a form field, so the report text travels in the body, not the URL.
     */
    @POST("V6/comment/report/")
    @FormUrlEncoded
    Call<ResponseBody> reportDiscuss(@Field("sskey") String sskey, @Field("comment_id") String commentId, @Field("content") String content);


    /**
     * id is an int, and it names the single topic to delete.
     */
    @GET("V7/MessageTopicDel")
    Call<ResponseBody> getMessageTopicDel(@Query("sskey") String sskey, @Query("lang") String lang, @Query("id") int id);

    @GET("V7/MessageTopicAllDel")
    Call<ResponseBody> getMessageTopicAllDel(@Query("sskey") String sskey, @Query("lang") String lang);

    /**
     * platform and message_type are ints and are always sent.
     */
    @GET("V7/MessageTopicLists")
    Call<ResponseBody> getMessageTopicLists(@Query("sskey") String sskey, @Query("lang") String lang, @Query("platform") int platform, @Query("message_type") int message_type);

    @GET("V7/MessageTopicAllTagsAreRead")
    Call<ResponseBody> getMessageTopicAllTagsAreRead(@Query("sskey") String sskey, @Query("lang") String lang);
    /**
     * The argument named platform is sent as the id query value.
     */
    @GET("V7/MessageTopicTagsAreRead")
    Call<ResponseBody> getMessageTopicTagsAreRead(@Query("sskey") String sskey, @Query("lang") String lang, @Query("id") int platform);

    //发送设备升级行为数据
    @POST("/upgrade")
    Call<ResponseBody> deviceUpgradeActionInfo(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * The leading slash makes Retrofit resolve this path against the host root and drop any path
     * in the base URL. With a base path of api/, the request goes to /action, not api/action. The
     * headers and the raw body are supplied by the caller.
     */
    @POST("/action")
    Call<ResponseBody> collectDataInfo(@HeaderMap Map<String, String> headers, @Body RequestBody body);
}
