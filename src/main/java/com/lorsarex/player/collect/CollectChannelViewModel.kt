/*
 * Loads a user's channels and adds audio to a channel, optionally emptying it first. Results reach
 * observers through two LiveData fields filled with postValue, so the repository callbacks may run
 * on any thread. Each entry in event wraps a BaseBean holding the server's error and msg, with one
 * of the collect event codes as its data. A successful add also tells the checked device to reload
 * the channel.
 */
package com.lorsarex.player.collect

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.lorsarex.player.R
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.repository.addAudioToChannel
import com.melnetor.radioplayer.baselibrary.repository.cleanAllChannelAudio
import com.melnetor.radioplayer.baselibrary.repository.getChannelList
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.util.event.Event
import com.melnetor.radioplayer.database.channel.ChannelBean
import com.eldavan.melnetor.device.DeviceManager
import main.player.Magic

class CollectChannelViewModel : ViewModel() {
    /**
     * Always posted with exactly ten entries, for channel numbers 3 through 12 in order.
     */
    val channelList: MutableLiveData<List<ChannelBean>>
    /**
     * Carries load failures, clean failures, and the outcome of every add, whether it succeeded or
     * failed.
     */
    var event: MutableLiveData<Event<BaseBean<Int>>>

    init {
        this.channelList = MutableLiveData<List<ChannelBean>>()
        this.event = MutableLiveData<Event<BaseBean<Int>>>()
    }

    /**
     * When the load fails, only an event is posted and channelList keeps its previous value.
     */
    fun obtChannelList() {
        getChannelList(
            3,
            UserInfoManager.getUserId(),
            "",
            "",
            0
        ) { listBaseBean: BaseBean<List<ChannelBean>?> ->
            if (listBaseBean.error == 0) {
                postChannelList(listBaseBean.data!!)
            } else {
                event.postValue(Event<BaseBean<Int>>(BaseBean(listBaseBean.error, listBaseBean.msg, EVENT_GET_CHANNELS)))
            }
        }
    }

    /**
     * With isReplace, the channel is cleared on the server first and the add runs only if that
     * clear succeeds. If the clear fails, EVENT_CLEAN_ATUDOS is posted and nothing is added.
     */
    fun collectAudio(isReplace: Boolean, channelBean: ChannelBean, channelType: Int, audioIds: LongArray, audioType: Magic.audio_type) {
        if (isReplace) {
            cleanAllChannelAudio(
                arrayListOf(channelBean.getChannelId()),
                UserInfoManager.getUserId()
            ) { listBaseBean: BaseBean<String?> ->
                if (listBaseBean.error == 0) {
                    // The local copy is cleared only once the server has confirmed its own clear.
                    PlayInfoUtil.cleanChannelAudio(channelBean)
                    addAudioToChannel(
                        UserInfoManager.getUserId(),
                        channelBean.getChannelId(),
                        channelType,
                        audioIds,
                        audioType
                    ) { baseBean: BaseBean<String?> ->
                        event.postValue(Event<BaseBean<Int>>(BaseBean(baseBean.error, baseBean.msg, EVENT_ADD_ATUDOS)))
                        // The add result is posted first; the device is updated only when error is
                        // 0.
                        if (baseBean.error == 0) updateDevice(channelBean)
                    }
                } else {
                    //清除频道音频发生错误
                    event.postValue(Event<BaseBean<Int>>(BaseBean(listBaseBean.error, listBaseBean.msg, EVENT_CLEAN_ATUDOS)))
                }
            }
        } else {
            addAudioToChannel(
                UserInfoManager.getUserId(),
                channelBean.getChannelId(),
                channelType,
                audioIds,
                audioType
            ) { baseBean: BaseBean<String?> ->
                event.postValue(Event<BaseBean<Int>>(BaseBean(baseBean.error, baseBean.msg, EVENT_ADD_ATUDOS)))
                if (baseBean.error == 0) updateDevice(channelBean)
            }
        }
    }

    private fun updateDevice(channelBean: ChannelBean) {
        // This runs only after the server add succeeds, so the device loads the updated channel.
        // With no device chosen there is none to tell.
        val device = DeviceManager.getInstance().checkedNewDeviceBean ?: return
        // Every value is passed as a string, including the user id, a fresh timestamp and the
        // channel number.
        DeviceManager.getInstance().setUpdateChannel(
            device.deviceCtrlURL_3,
            UserInfoManager.getUserId().toString(),
            TimeUtil.getTimeStampStr(),
            channelBean.getChannelNumber().toString(),
            device.deviceCtrlServiceTYPE
        )
    }

    private fun postChannelList(list: List<ChannelBean>) {
        // When several channels share a number, associate keeps the last one; numbers outside 3
        // through 12 are never read.
        val data: Map<Int, ChannelBean> = list.associate { it.channelNumber to it }

        val channelNumArray: IntArray = IntArray(10)
        // This fills the slots in order: i = 0 gives channel 3 and i = 9 gives channel 12.
        for (i in 0..<10) {
            channelNumArray[i] = i + 3
        }
        val dataList: MutableList<ChannelBean> = ArrayList<ChannelBean>(10)
        for (channelNumber in channelNumArray) {
            // A number the server did not return gets a placeholder with id 0, type 3 and the
            // empty-channel name, so the list never has gaps.
            var channel: ChannelBean = if (data.containsKey(channelNumber)) {
                data[channelNumber]!!
            } else {
                //补齐缺省的servicetype.
                ChannelBean().also {
                    it.channelNumber = channelNumber
                    it.channelId = 0L
                    it.channelName = ApplicationUtils.getString(R.string.play_null_channel1)
                    it.channelType = 3
                }
            }
            dataList.add(channel)
        }
        // A new copy of the list is posted.
        channelList.postValue(dataList.toMutableList())
    }
}
