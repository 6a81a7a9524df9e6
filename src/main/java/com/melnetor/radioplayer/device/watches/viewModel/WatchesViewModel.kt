/*
 * Loads watch-related data for the UI: the latest heart rate record, today's sleep summary, a page
 * of watch faces and the latest sport record. Each load method runs independently and posts its
 * result into its own LiveData field, which observers read. Results arrive through asynchronous
 * callbacks and are delivered with postValue, so they can be sent from a background thread.
 * Failures and empty results also post a value, which keeps observers informed either way.
 */
package com.melnetor.radioplayer.device.watches.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.support.v4.util.Consumer
import com.melnetor.radio.magichttplibrary.entity.WatchFaceInfo
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.PageBean
import com.melnetor.radioplayer.baselibrary.entity.SportEntity
import com.melnetor.radioplayer.baselibrary.repository.obtSportData
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.device.watches.repository.getSleepsByTimes
import main.player.Watches
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo
import java.util.ArrayList
import kotlin.text.Charsets

class WatchesViewModel : ViewModel() {
    /**
     * Receives a PageBean holding the server's total count, error code, message and record list,
     * or PageBean(-1, "") when the request fails.
     */
    val heartRateLiveData = MutableLiveData<PageBean<List<Watches.user_heart_rate_info>>>()
    val daySleepLiveData = MutableLiveData<SleepInfo>()
    val watchFaceData = MutableLiveData<BaseBean<List<WatchFaceInfo>>>()
    val sportListLiveData = MutableLiveData<BaseBean<SportEntity>>()

    fun obtHeartData() {
        // Page index 1 with page size 1 asks for only the newest heart rate record, scoped to the
        // connected device's uid and the current user.
        val req = Watches.user_heart_rate_get_req.newBuilder()
                .setPageIndex(1)
                .setPageSize(1)
                .setClientType(BleServer.getInstance().deviceUid)
                .setUid(UserInfoManager.getUserId())
                .build()
        // The encoded request carries 1065, and the same value is passed to MagicLog so the log
        // entries match the call.
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req.toByteString()
                , 2
                , 1065)
                , object : ResponseListener<Watches.user_heart_rate_get_rsp>(Watches.user_heart_rate_get_rsp.parser()) {
            override fun onSuccess(message: Watches.user_heart_rate_get_rsp?) {
                MagicLog.net(1065, req, message)
                // The first PageBean argument is the requested page index. The error message is
                // converted to UTF-8 bytes and back into a string.
                heartRateLiveData.postValue(PageBean(1, message!!.totalCount, message.errinfo.errorCode, message.errinfo.errorMessage.toByteArray().toString(Charsets.UTF_8), message.listList))
            }

            override fun onFailed(errorCode: Int, errorMsg: String?) {
                MagicLog.net(1065, req, errorCode, errorMsg!!)
                heartRateLiveData.postValue(PageBean(-1, ""))
            }
        })
    }


    fun getDaySleepData() {
        // Query a window of 12 hours before and after the start of today
        val startTime: Long =
                (TimeUtil.getDayBeginTime(System.currentTimeMillis(), 0) / 1000).also {
                    val endTime: Long = it + 43200
                    getSleepsByTimes((it - 43200), endTime, 1, {
                        // Only the first returned entry is used, and only if its totalTime is
                        // positive. Otherwise null is posted, so observers of daySleepLiveData
                        // must handle null.
                        if (it.error == 0 && !it.data.isNullOrEmpty() && it.data!![0].totalTime > 0) {
                            daySleepLiveData.postValue(it.data!![0])
                        } else {
                            daySleepLiveData.postValue(null)
                        }
                    })
                }
    }

    fun loadWatchFaceData() {
        // Asks for up to 20 entries from the first page, filtered by a fixed type string.
        val req = Watches.watch_file_get_req.newBuilder()
                .setPageIndex(1)
                .setPageSize(20)
                .setType("推荐")
                .build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req.toByteString(),
                2, 1093), object : ResponseListener<Watches.watch_file_get_rsp>(Watches.watch_file_get_rsp.parser()) {
            override fun onSuccess(rsp: Watches.watch_file_get_rsp?) {
                MagicLog.net(1093, req, rsp)
                if (rsp!!.errinfo.errorCode == 0) {
                    // An empty list still reports code 0, but with the message "empty" and no
                    // data, so observers should check the data rather than the code.
                    if (rsp.listList == null || rsp.listList.isEmpty()) {
                        watchFaceData.postValue(BaseBean(0, "empty"))
                    } else {
                        val list = ArrayList<WatchFaceInfo>(rsp.listList.size)
                        rsp.listList.forEach {
                            // Each server entry is mapped to a WatchFaceInfo, with its id narrowed
                            // to Int.
                            list.add(WatchFaceInfo(it.id.toInt(), it.pic, it.fileUrl))
                        }
                        watchFaceData.postValue(BaseBean(0, "success", list))
                    }
                } else {
                    watchFaceData.postValue(BaseBean(rsp.errinfo.errorCode, rsp.errinfo.errorMessage.toByteArray().toString(Charsets.UTF_8)))
                }
            }

            override fun onFailed(errorCode: Int, errorMsg: String?) {
                // A transport failure passes the listener's code and message through unchanged.
                watchFaceData.postValue(BaseBean(errorCode, errorMsg))
            }
        })

    }

    fun loadSportsData() {
        val userId = UserInfoManager.getUserId()
        val startIndex = 1
        val pageSize = 1
        val timestamp = 0
        val clientType = BleServer.getInstance().deviceUid
        // Start index 1, page size 1 and timestamp 0 request a single sport record for the current
        // user and device.
        obtSportData(userId, startIndex, pageSize, timestamp, clientType, Consumer {
            if (it.error == 0) {
                if (it.data.isNullOrEmpty()) {
                    sportListLiveData.postValue(BaseBean(0, "empty"))
                } else {
                    sportListLiveData.postValue(BaseBean(0, "success", it.data!![0]))
                }
            } else {
                // An error also posts code 0 with "empty", so observers cannot tell a failed
                // request from an empty result.
                sportListLiveData.postValue(BaseBean(0, "empty"))
            }

        })
    }

}
