package com.melnetor.radio.magichttplibrary.service;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 歌谱相关Api
 */
public interface SongBookService {

    /**************************************猫王************************************************************/
    @GET("api/music/theme/track/list.json")
    Call<okhttp3.ResponseBody> getMaoKingData(
            @Query("sskey") String sskey,
            @Query("lang") String lang
    );

    /**************************************恺恺************************************************************/
    //歌谱大分类信息
    @GET("api/music/pack/theme/list.json")
    Call<okhttp3.ResponseBody> getKKCategoryInfo(
            @Query("classid") String classid,
            @Query("code") String code,
            @Query("vcode") String vcode
    );

    //歌谱小分类信息
    @GET("api/music/pack/theme/class/list.json")
    Call<okhttp3.ResponseBody> getKKThemeInfo(
            @Query("code") String code,
            @Query("vcode") String vcode
    );

    //歌谱详情信息
    @GET("api/music/theme/track/list.json")
    Call<okhttp3.ResponseBody> getKKDetailInfo(
            @Query("themeid") String themeid,
            @Query("code") String code,
            @Query("vcode") String vcode
    );

    //歌谱播放地址
    @GET("api/music/play/address.json")
    Call<okhttp3.ResponseBody> getKKPlayUrl(
            @Query("code") String code,
            @Query("vcode") String vcode,
            @Query("lcode") String lcode,
            @Query("itemcode") String itemcode,
            @Query("uid") String uid,
            @Query("snid") String snid
    );

    /**************************************QT************************************************************/
    //QT获取token
    @Headers("Content-Type: application/json")
    @POST("auth/v7/access")
    Call<okhttp3.ResponseBody> getQTToken(
            @Body RequestBody body
    );

    //QT回去歌谱当前信息
    @GET("v6/media/now")
    Call<okhttp3.ResponseBody> getQTNowInfo(
            @Query("access_token") String access_token
    );

    //QT歌谱根目录信息
    @GET("v6/media/categories")
    Call<okhttp3.ResponseBody> getQTCategoryInfo(
            @Query("access_token") String access_token
    );

    //QT推荐
    @GET("v6/media/categories/{id}/channels/order/0/curpage/{curpage}/pagesize/{pagesize}")
    Call<okhttp3.ResponseBody> getQTRecommendInfo2(
            @Path("id") String id,
            @Path("curpage") int curpage,
            @Path("pagesize") int pagesize,
            @Query("access_token") String access_token
    );

    //QT推荐
    @GET("v6/media/categories/{id}/channels/billboard/total")
    Call<okhttp3.ResponseBody> getQTRecommendInfo(
            @Path("id") String id,
            @Query("access_token") String access_token,
            @Query("curpage") int curpage,
            @Query("pagesize") int pagesize
    );

    //QT广播
    @GET("v6/media/categories/{bigCategory}/channels/order/0/attr/{smallCategory}/curpage/{curpage}/pagesize/{pagesize}")
    Call<okhttp3.ResponseBody> getQTRadioInfo(
            @Path("bigCategory") int bigCategory,
            @Path("smallCategory") int smallCategory,
            @Path("curpage") int curpage,
            @Path("pagesize") int pagesize,
            @Query("access_token") String access_token
    );

    //QT点播大分类
    @GET("v6/media/categories/{id}/channels/order/0/curpage/{curpage}/pagesize/{pagesize}")
    Call<okhttp3.ResponseBody> getQTCategoryProgramInfo(
            @Path("id") int id,
            @Path("curpage") int curpage,
            @Path("pagesize") int pagesize,
            @Query("access_token") String access_token
    );

    //QT点播
    @GET("wapi/channelondemands/{id}/programs/curpage/{curpage}/pagesize/{pagesize}")
    Call<okhttp3.ResponseBody> getQTDetailInfo(
            @Path("id") String id,
            @Path("curpage") int curpage,
            @Path("pagesize") int pagesize,
            @Query("access_token") String access_token
    );

    //QT电台节目单
    @GET("v6/media/channellives/{channel_id}/programs/day/{day_of_week}")
    Call<okhttp3.ResponseBody> getQTRadioProgramInfo(
            @Path("channel_id") String channel_id,
            @Path("day_of_week") String day,
            @Query("access_token") String access_token
    );


    /**************************************QT(新的)************************************************************/

    //获取QT电台（新）的token
    @FormUrlEncoded
    @POST("access")
    Call<okhttp3.ResponseBody> getQtToken(
            @Field("grant_type") String grant_type,
            @Field("client_id") String client_id,
            @Field("client_secret") String client_secret
    );

    // 获取QT电台分类列表
    @GET("media/v7/channellive_categories")
    Call<okhttp3.ResponseBody> getQtCategoryData(
            @Query("access_token") String access_token
    );

    // 通过大分类id获取对应的电台列表信息
    @GET("media/v7/channellives/")
    Call<okhttp3.ResponseBody> getQtRadioListById(
            @Query("access_token") String access_token,
            @Query("page") int page,
            @Query("category_id") int category_id
    );


    /**************************************荔枝************************************************************/
    //荔枝分类信息
    @GET("tag/clz_list")
    Call<okhttp3.ResponseBody> getLiZhiCategoryInfo(
            @Query("appkey") String appkey,
            @Query("needTags") String needTags,
            @Query("seq") String seq,
            @Query("sig") String sig,
            @Query("timestamp") String timestamp
    );

    //荔枝分类对应的热门id
    @GET("tag/radio_id_list")
    Call<okhttp3.ResponseBody> getLiZhiCategoryId(
            @Query("appkey") String appkey,
            @Query("cnt") String cnt,
            @Query("id") int id,
            @Query("seq") String seq,
            @Query("sig") String sig,
            @Query("start") int start,
            @Query("timestamp") String timestamp
    );

    //荔枝热门id
    @GET("radio/hot_list")
    Call<okhttp3.ResponseBody> getLiZhiHotId(
            @Query("appkey") String appkey,
            @Query("cnt") String cnt,
            @Query("seq") String seq,
            @Query("sig") String sig,
            @Query("start") String start,
            @Query("timestamp") String timestamp
    );

    //荔枝根据id得到相应列表数据
    @GET("audio/list")
    Call<okhttp3.ResponseBody> getLiZhiListData(
            @Query("appkey") String appkey,
            @Query("cnt") String cnt,
            @Query("rid") String rid,
            @Query("seq") String seq,
            @Query("sig") String sig,
            @Query("start") int start,
            @Query("timestamp") String timestamp
    );

    //荔枝排行榜id
    @GET("radio/promo_list")
    Call<okhttp3.ResponseBody> getLiZhiRankId(
            @Query("appkey") String appkey,
            @Query("cnt") String cnt,
            @Query("seq") String seq,
            @Query("sig") String sig,
            @Query("start") String start,
            @Query("timestamp") String timestamp
    );

    //荔枝排行榜热门电台参数
    @FormUrlEncoded
    @POST("radio/radio_info/")
    Call<okhttp3.ResponseBody> getLiZhiHotData(
            @Field("appkey") String appkey,
            @Field("seq") String seq,
            @Field("sig") String sig,
            @Field("timestamp") String timestamp,
            @Field("id") String rid
    );

    //荔枝排行爆点播放详细地址数据
    @GET("audio/audio_info")
    Call<okhttp3.ResponseBody> searchLZProgramData(
            @Query("aid") String aid,
            @Query("appkey") String appkey,
            @Query("seq") String seq,
            @Query("sig") String sig,
            @Query("timestamp") String timestamp
    );

    //荔枝s对热门进行详细搜索返回数据
    @GET("radio/radio_info")
    Call<okhttp3.ResponseBody> searchLZAlbumData(
            @Query("rid") String rid,
            @Query("appkey") String appkey,
            @Query("seq") String seq,
            @Query("sig") String sig,
            @Query("timestamp") String timestamp
    );

    //荔枝对音频id进行查询
    @GET("audio/search")
    Call<okhttp3.ResponseBody> searchLZProgramIdData(
            @Query("kw") String kw,
            @Query("appkey") String appkey,
            @Query("seq") String seq,
            @Query("sig") String sig,
            @Query("timestamp") String timestamp
    );

    //荔枝对专辑id进行查询
    @GET("radio/search")
    Call<okhttp3.ResponseBody> searchLZAlbumIdData(
            @Query("kw") String kw,
            @Query("appkey") String appkey,
            @Query("seq") String seq,
            @Query("sig") String sig,
            @Query("timestamp") String timestamp
    );

    /**************************************蜻蜓fm************************************************************/
    //搜索电台
    @GET("newsearch/{keyWord}/type/channel_live")
    Call<okhttp3.ResponseBody> searchQTRadioData(
            @Path("keyWord") String keyWord,
            @Query("access_token") String access_token,
            @Query("curpage") String curpage,
            @Query("pagesize") String pagesize
    );

    //搜索专辑
    @GET("newsearch/{keyWord}/type/channel_ondemand")
    Call<okhttp3.ResponseBody> searchQTAlbumData(
            @Path("keyWord") String keyWord,
            @Query("access_token") String access_token,
            @Query("curpage") String curpage,
            @Query("pagesize") String pagesize
    );

    //搜索节目
    @GET("newsearch/{keyWord}/type/program_ondemand")
    Call<okhttp3.ResponseBody> searchQTProgramData(
            @Path("keyWord") String keyWord,
            @Query("access_token") String access_token,
            @Query("curpage") String curpage,
            @Query("pagesize") String pagesize
    );
}
