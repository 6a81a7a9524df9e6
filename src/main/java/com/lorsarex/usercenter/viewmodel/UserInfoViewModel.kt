/*
 * Backs the user info screen. It loads the location list from a bundled JSON file once, on an IO
 * thread. It fetches user details again whenever getUserInfo sets a new id, and passes edits to
 * UserRepository. Background results arrive through postValue.
 */
package com.lorsarex.usercenter.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations

import com.lorsarex.usercenter.repository.UserRepository
import com.lorsarex.usercenter.utils.UCUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.entity.LocationBean
import com.melnetor.radioplayer.baselibrary.util.event.Event

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import main.player.User

class UserInfoViewModel(application: Application) : AndroidViewModel(application) {
    var disposable: Disposable? = null

    private val _locationData = MutableLiveData<List<LocationBean>>()
    val locationData: MutableLiveData<List<LocationBean>>
        get() = _locationData

    private var _errorTaskEvent = MutableLiveData<Event<Int>>()
    val errorTaskEvent: MutableLiveData<Event<Int>>
        get() = _errorTaskEvent

    private val repoIdLiveData = MutableLiveData<Int>()
    private val _userLiveData: LiveData<BaseBean<User.user_info_detail_get_rsp>> =
        Transformations.switchMap(repoIdLiveData) {
            // Each new id swaps in the repository's new LiveData, dropping results from the
            // previous source.
            UserRepository.getInstance().getUserInfo1(application, it)
        }
    val userLiveData = _userLiveData

    private var _modifyUserEvent = MutableLiveData<Event<BaseBean<Pair<Int, String>>>>()
    val modifyUserEvent: MutableLiveData<Event<BaseBean<Pair<Int, String>>>>
        get() = _modifyUserEvent


    fun loadLocationData() {
        // Once the list is loaded, later calls do nothing; after an error it stays null, so a
        // later call tries again.
        if (_locationData.value == null) {
            // A load still in flight is not started twice.
            if (disposable != null && !disposable!!.isDisposed) {
                return
            }
            disposable = Observable.just("location.json")
                .map {
                    val local = UCUtils.readLocalJson(getApplication(), it)
                    // The anonymous TypeToken subclass keeps the List<LocationBean> element type
                    // for Gson.
                    val type = object : TypeToken<List<LocationBean>>() {}.getType()
                    Gson().fromJson<List<LocationBean>>(local, type)
                }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // postValue, because this runs on the IO thread with no observeOn.
                        _locationData.postValue(it)
                    },
                    {
                        // Read and parse failures both end here.
                        _errorTaskEvent.postValue(Event(ERROR_LOAD_LOCATION))
                    }
                )

        }
    }

    fun getUserInfo(id: Int) {
        // setValue, so this must be called on the main thread.
        repoIdLiveData.value = id
    }

    fun modifyUser(req: User.user_info_detail_update_req, pair: Pair<Int, String>) {
        // The repository writes its result straight into _modifyUserEvent.
        UserRepository.getInstance().modifyUser(getApplication<Application>(), req, pair, _modifyUserEvent)
    }


}
