/*
 * Wraps user-profile, weather and advertising requests as top-level functions that report results
 * through callbacks rather than return values. Profile updates go through MagicNet as protobuf
 * messages, and on success their fields are copied into UserInfoManager, which
 * isAlreadySetUserInfo later inspects. Weather looked up by city name is cached in the shared
 * weatherData for 40 minutes and checked by checkWeatherData; the city-code variants use the
 * Retrofit weatherService and are not cached. Advertising entries become AdvertisiongBean objects,
 * with getJumpStr flattening their jump content. Callbacks get 0 for success and otherwise a
 * server error code, -1 or an HTTP status.
 */
package com.melnetor.radioplayer.baselibrary.repository

import android.os.SystemClock
import android.support.v4.util.Consumer
import android.text.TextUtils

import com.annimon.stream.function.BiConsumer
import com.google.gson.Gson
import com.google.protobuf.ByteString
import com.melnetor.radio.magichttplibrary.entity.WeatherData
import com.melnetor.radio.magichttplibrary.entity.WeatherEntity
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.AdvertisiongBean
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.JumpData
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager

import main.player.BroadRadio
import main.player.BroadRadio.advertising
import main.player.BroadRadio.app_advertising_get_rsp_v2
import main.player.User.user_info_detail_get_rsp
import main.player.User.user_info_detail_update_req
import main.player.Watches
import main.player.Watches.device_weather_get_req

import retrofit2.Call
import retrofit2.Response

/**
 * Passed as the first two arguments of both Retrofit weather calls below.
 */
const val APPID = "YOUR_APP_ID"

const val APPSecret = "YOUR_APP_SECRET"

/**
 * Shared cache for the by-name getWeather: read by checkWeatherData and replaced only when a
 * response carries a non-empty forecast list.
 */
var weatherData: WeatherData? = null

/**
 * Sends the update and reports back through the nullable consumer. The local profile is updated
 * from the request, not the response, and only when the server error code is 0, so a rejected
 * update leaves UserInfoManager unchanged.
 */
fun modifyUserInfo(req: user_info_detail_update_req, consumer: Consumer<BaseBean<String>>?) {
    MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req.toByteString(), 2, 1029), object : ResponseListener<user_info_detail_get_rsp>(user_info_detail_get_rsp.parser()) {
        override fun onSuccess(rsp: user_info_detail_get_rsp) {
            MagicLog.net(1029, req, rsp)
            // The message is converted before the code check so the consumer receives it for both
            // success and server-side errors.
            val message = MagicUtil.convertText(rsp.errInfo.errorMessage)
            if (rsp.errInfo.errorCode == 0) {
                saveUserInfo(req)
            }
            consumer?.apply {
                accept(BaseBean(rsp.errInfo.errorCode, message))
            }
        }

        // Transport failures pass the listener's own code and message straight through; nothing is
        // stored locally.
        override fun onFailed(errorCode: Int, message: String) {
            MagicLog.net(1029, req, errorCode, message)
            consumer?.apply {
                accept(BaseBean(errorCode, message))
            }
        }
    })
}

/**
 * Text fields are overwritten unconditionally, even with empty values, while numeric fields treat
 * 0 as absent and keep the stored value.
 */
fun saveUserInfo(rsp: user_info_detail_get_rsp) {
    UserInfoManager.userName = MagicUtil.convertText(rsp.nickname)
    UserInfoManager.userHeadUrl = MagicUtil.convertText(rsp.headUrl)
    UserInfoManager.userAddress = MagicUtil.convertText(rsp.address)
    UserInfoManager.userBirth = MagicUtil.convertText(rsp.birth)
    UserInfoManager.userSign = MagicUtil.convertText(rsp.signature)
    // Sex 1 maps to the first label and any other non-zero value to the second; 0 leaves the
    // stored value unchanged.
    if (rsp.sex != 0) {
        UserInfoManager.userSex = if (rsp.sex == 1) "男" else "女"
    }
    if (rsp.height != 0) {
        UserInfoManager.userHeight = rsp.height
    }
    if (rsp.weight != 0) {
        UserInfoManager.userWeight = rsp.weight
    }
    if (rsp.stepLength != 0) {
        UserInfoManager.userStepLength = rsp.stepLength
    }
    if (rsp.stepDst != 0) {
        UserInfoManager.userGoalStep = rsp.stepDst
    }
}

/**
 * Mirrors the response overload but only for the fields an update request carries; a 0 or empty
 * field means the field was not sent, so the stored value is kept.
 */
fun saveUserInfo(req: user_info_detail_update_req) {
    if (req.sex != 0) {
        UserInfoManager.userSex = if (req.sex == 1) "男" else "女"
    }
    if (req.height != 0) {
        UserInfoManager.userHeight = req.height
    }
    if (req.weight != 0) {
        UserInfoManager.userWeight = req.weight
    }
    // Birth is stored by decoding the raw bytes with the platform default charset, not through
    // MagicUtil.convertText.
    if (req.birth != null && req.birth != ByteString.EMPTY) {
        UserInfoManager.userBirth = String(req.birth.toByteArray())
    }
    if (req.stepLength != 0) {
        UserInfoManager.userStepLength = req.stepLength
    }
    if (req.stepDst != 0) {
        UserInfoManager.userGoalStep = req.stepDst
    }
}

/**
 * Returns true only when sex, height, weight, birth and step length are all set; name, head URL
 * and step goal are not checked.
 */
fun isAlreadySetUserInfo(): Boolean {
    if (TextUtils.isEmpty(UserInfoManager.userSex)) {
        return false
    }
    if (UserInfoManager.userHeight == 0) {
        return false
    }
    if (UserInfoManager.userWeight == 0) {
        return false
    }
    if (TextUtils.isEmpty(UserInfoManager.userBirth)) {
        return false
    }
    return UserInfoManager.userStepLength != 0
}

/**
 * On a cache hit the callback runs synchronously on the caller's thread; otherwise it runs from
 * the network listener.
 */
fun getWeather(cityName: String, callback: BiConsumer<Int, WeatherData?>) {
    if (checkWeatherData(cityName)) {
        //说明已经有了,不需要重新获取
        callback.accept(0, weatherData)
    } else {
        // The language is fixed, so the returned text fields are in that language whatever the
        // device locale.
        val req = device_weather_get_req.newBuilder().setLanguage("zh-Hans").setLocation(cityName).build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req.toByteString(), 2, 1369), object : ResponseListener<Watches.device_weather_get_rsp>(Watches.device_weather_get_rsp.parser()) {
            override fun onSuccess(rsp: Watches.device_weather_get_rsp) {
                MagicLog.net(1369, req, rsp)
                if (rsp.errinfo.errorCode == 0) {
                    // This local shadows the top-level cache, which is why the assignment below
                    // uses the fully qualified name.
                    val weatherData = WeatherData()
                    weatherData.city = cityName
                    // Uses elapsedRealtime so the freshness check is unaffected by wall-clock
                    // changes.
                    weatherData.updateTime = SystemClock.elapsedRealtime()
                    weatherData.tem = rsp.temperature
                    weatherData.air = rsp.pm25
                    weatherData.wea = rsp.text
                    weatherData.wea_img = rsp.code
                    // With an empty forecast list the result is still returned to the caller but
                    // is not cached, so the next call fetches again.
                    if (rsp.listList != null && rsp.listList.isNotEmpty()) {
                        val list = ArrayList<WeatherEntity>()
                        rsp.listList.forEach {
                            val item = WeatherEntity()
                            item.tem = it.high
                            item.tem_day = it.high
                            item.tem_night = it.low
                            item.wea = it.textDay
                            item.wea_img = it.codeDay
                            item.update_time = it.date
                            list.add(item)
                        }
                        weatherData.data = list
                        com.melnetor.radioplayer.baselibrary.repository.weatherData = weatherData
                    }
                    callback.accept(0, weatherData)
                } else {
                    // A server error yields its code and null data; the cache keeps its previous
                    // value.
                    callback.accept(rsp.errinfo.errorCode, null)
                }
            }

            override fun onFailed(errorCode: Int, message: String) {
                MagicLog.net(1369, req, errorCode, message)
                // Transport failures collapse to -1, and the listener's code and message are only
                // logged.
                callback.accept(-1, null)
            }
        })
    }
}

/**
 * Returns false for an empty name, a different city or nothing cached. Example: cached at elapsed
 * 1,000,000 ms and checked at 3,000,000 ms gives 2,000,000, below 2,400,000 (40 minutes), so the
 * cache is reused.
 */
fun checkWeatherData(cityName: String): Boolean {
    if (TextUtils.isEmpty(cityName)) {
        return false
    }
    return cityName == weatherData?.city && SystemClock.elapsedRealtime() - (weatherData?.updateTime ?: 0) < 1000 * 60 * 40
}

/**
 * Retrofit delivers the result asynchronously; no caching is done.
 */
fun getWeather(cityCode: Int, callback: BiConsumer<Int, WeatherEntity?>) {
    val weatherService = RetrofitUtil.getInstance().weatherService
    weatherService.getWeather(APPID, APPSecret, cityCode.toString()).enqueue(object : retrofit2.Callback<WeatherEntity> {
        override fun onFailure(call: Call<WeatherEntity>, t: Throwable) {
            callback.accept(-1, null)
        }

        override fun onResponse(call: Call<WeatherEntity>, response: Response<WeatherEntity>) {
            // An unsuccessful HTTP status and an empty body both map to -1, so callers cannot tell
            // them apart.
            if (!response.isSuccessful || response.body() == null) {
                callback.accept(-1, null)
            } else {
                callback.accept(0, response.body())
            }
        }
    })
}

fun getWeekWeather(cityCode: Int, callback: BiConsumer<Int, WeatherData?>) {
    val weatherService = RetrofitUtil.getInstance().weatherService
    weatherService.getWeekWeather(APPID, APPSecret, cityCode.toString()).enqueue(object : retrofit2.Callback<WeatherData> {
        override fun onFailure(call: Call<WeatherData>, t: Throwable) {
            callback.accept(-1, null)
        }

        override fun onResponse(call: Call<WeatherData>, response: Response<WeatherData>) {
            if (!response.isSuccessful || response.body() == null) {
                // Unlike the single-day call, this passes the HTTP status code, which can be 200
                // when the body is null.
                callback.accept(response.code(), null)
            } else {
                callback.accept(0, response.body())
            }
        }
    })
}

/**
 * Server errors carry the server's code and message, while transport failures carry the
 * listener's.
 */
fun getAdvertising(reqType: Int, callback: Consumer<BaseBean<MutableList<AdvertisiongBean>?>>) {
    // Time 0, system type 2 and the current user id are sent on every request.
    val req: BroadRadio.app_advertising_get_req = BroadRadio.app_advertising_get_req.newBuilder().setType(reqType).setTime(0).setSystemType(2).setUid(UserInfoManager.userId).build()
    MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req, 2, 1161, 2), object : ResponseListener<BroadRadio.app_advertising_get_rsp_v2>(BroadRadio.app_advertising_get_rsp_v2.parser()) {
        override fun onSuccess(resp: app_advertising_get_rsp_v2) {
            MagicLog.net(1161, req, resp)
            if (resp.errinfo.errorCode == 0) {
                // An empty list is still reported as code 0, but no list is passed, so callers
                // must accept missing data on success.
                if (resp.listList == null || resp.listList.isEmpty()) {
                    callback.accept(BaseBean(0, "empty"))
                    return
                }
                val listCollections = resp.listList.map {
                    val beanItem = AdvertisiongBean()
                    beanItem.id = it.id
                    // Byte fields are decoded with the platform default charset.
                    beanItem.title = String(it.title.toByteArray())
                    beanItem.img = String(it.img.toByteArray())
                    beanItem.img2X = String(it.img2X.toByteArray())
                    beanItem.type = it.type
                    beanItem.startTime = it.startTime
                    beanItem.endTime = it.endTime
                    beanItem.isShow = it.isShow
                    beanItem.isBrand = it.isBrand
                    beanItem.isVideo = it.isVideo
                    beanItem.repeat = it.repeat
                    beanItem.adtime = it.adtime
                    beanItem.jumpType = it.jumpType
                    beanItem.jumpContent = getJumpStr(it)
                    beanItem.priority = it.priority

                    return@map beanItem
                }.toMutableList()
                callback.accept(BaseBean(0, "success", listCollections))
            } else {
                callback.accept(BaseBean(resp.errinfo.errorCode, String(resp.errinfo.errorMessage.toByteArray())))
            }
        }

        override fun onFailed(errorCode: Int, message: String) {
            MagicLog.net(1161, req, errorCode, message)
            callback.accept(BaseBean(errorCode, message))
        }
    })
}

/**
 * Returns null for a null ad. For jump type 3 the content is JSON parsed into JumpData and
 * flattened as moduleId followed by each non-empty id, name and imgUrl, joined with "$"; other
 * types return the raw content as a string.
 */
fun getJumpStr(ad: advertising?): String? {
    // 模块化跳转
    var jumpContent: String? = null
    if (ad != null) {
        if (ad.jumpType == 3) {
            try {
                val modelJson = String(ad.jumpContent.toByteArray())
                // Example: moduleId "m", id "7", empty name and imgUrl "u" produce "m$7$u"; a null
                // moduleId produces null.
                val model = Gson().fromJson(modelJson, JumpData::class.java)
                jumpContent = model.moduleId
                if (jumpContent != null) {
                    if (!TextUtils.isEmpty(model.id)) {
                        jumpContent += "\$" + model.id
                    }
                    if (jumpContent != null) {
                        if (!TextUtils.isEmpty(model.name)) {
                            jumpContent += "\$" + model.name
                        }
                        if (jumpContent != null) {
                            if (!TextUtils.isEmpty(model.imgUrl)) {
                                jumpContent += "\$" + model.imgUrl
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A parse failure is only printed, and the method returns whatever had been
                // assigned, null if parsing itself failed.
                e.printStackTrace()
            }
        } else {
            jumpContent = String(ad.jumpContent.toByteArray())
        }
    }
    return jumpContent
}
