/*
 * Sends a user info update and posts the outcome as an Event holding the error code, message and
 * the caller's index, so the observer can tell which item the result belongs to.
 */
package com.melnetor.radioplayer.device.watches.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.support.v4.util.Consumer
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.repository.modifyUserInfo
import com.melnetor.radioplayer.baselibrary.util.event.Event
import main.player.User

class WatchesUserViewModel : ViewModel() {

    private var _modifyUserEvent : MutableLiveData<Event<BaseBean<Int>>> = MutableLiveData()
    val modifyUserEvent : MutableLiveData<Event<BaseBean<Int>>> = _modifyUserEvent

    fun modifyUser(req: User.user_info_detail_update_req, index:Int){
        // The consumer's result is posted with postValue, so observers receive it on the main
        // thread.
        modifyUserInfo(req, Consumer {
            _modifyUserEvent.postValue(Event(BaseBean(it.error,it.msg,index)))
        })
    }
}
