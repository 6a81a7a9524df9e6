/*
 * Declares Retrofit endpoints for daily and weekly weather by city id. Responses are parsed into
 * WeatherEntity and WeatherData respectively.
 */
package com.melnetor.radio.magichttplibrary.service;

import com.melnetor.radio.magichttplibrary.entity.WeatherData;
import com.melnetor.radio.magichttplibrary.entity.WeatherEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 天气相关主机请求Api
 */
public interface WeatherService {

    /**
     * appid and appsecret are sent as query parameters, so they become part of the request URL.
     */
    @GET("free/day")
    Call<WeatherEntity> getWeather(
            @Query("appid") String appid,
            @Query("appsecret") String appsecret,
            @Query("cityid") String cityid
    );

    @GET("free/week")
    Call<WeatherData> getWeekWeather(
            @Query("appid") String appid,
            @Query("appsecret") String appsecret,
            @Query("cityid") String cityid
    );
}
