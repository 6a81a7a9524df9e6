/*
 * Loads device categories from the server, then loads and caches the device models for one chosen
 * category, and publishes both to the UI through LiveData. initData fetches the categories and
 * starts loadDeviceModels for the first one. loadDeviceModels answers from cacheModelMap when it
 * can, and otherwise requests a single page of models. The categoryId field holds the latest
 * selection, so a late response for another category is cached but not posted. retry uses the last
 * category result to decide which of the two steps to run again.
 */
package com.melnetor.radioplayer.device.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.support.v4.util.LongSparseArray
import android.support.v4.util.Pair

import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.confignet.entity.DeviceModelEntity
import com.eldavan.melnetor.util.DeviceUtils

import main.player.Device

class DeviceChoiceViewModel : ViewModel(){
    /**
     * Only page 1 is ever requested, so a category shows at most its first 200 models.
     */
    val pageIndex = 1
    val pageSize = 200
    /**
     * The most recently requested category; 0 means none has been chosen yet, and retry then falls
     * back to initData.
     */
    var categoryId = 0L
    val tagLiveData = MutableLiveData<BaseBean<List<Pair<Long,String>>>>()
    val modelLiveData = MutableLiveData<BaseBean<List<DeviceModelEntity>>>()
    /**
     * Filled only by successful, non-empty responses, so an empty category is requested again on
     * every selection.
     */
    val cacheModelMap = LongSparseArray<List<DeviceModelEntity>>()

    val watchDeviceModelEntity = DeviceModelEntity(0L,36,"MW-W1","MC Watch","MW-W1",1,1L)
    val yeLiDeviceModelEntity = DeviceModelEntity(0L,24,"MW-V","野力max","MW-V",2,2L)
    val m3ProDeviceModelEntity = DeviceModelEntity(0L,34,"MW-M3(4G)","猫王音响·Mate3 Pro","MW-M3(4G)",2,2L)
    val wifiMQTTDeviceModelEntity = DeviceModelEntity(0L,5,"MW-M3(WIFI)","MW-M3(WIFI)","MW-M3(WIFI)",2,2L)
    val b5Entity = DeviceModelEntity(0L,39,"MW-B5","猫王XOG·SpeedX","猫王XOG·SpeedX",1,1L)
    var watchCategoryId = 0L

    fun initData(){
        val request = Device.device_category_get_req.newBuilder().build()
        // 1375：获取设备分类
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(request.toByteString(), 2,1375),object : ResponseListener<Device.device_category_get_rsp>(Device.device_category_get_rsp.parser()){
            override fun onSuccess(rsp: Device.device_category_get_rsp) {
                MagicLog.net(1375,request,rsp)
                // Stays empty on an error code or an empty list, so the UI gets an empty list
                // instead of null.
                var categoryData =  emptyList<Pair<Long,String>>()
                if (rsp.errinfo.errorCode == 0) {
                    if(!rsp.listList.isNullOrEmpty()){
                        categoryData = rsp.listList.map { Pair(it.id, String(it.name.toByteArray())) }
                        // The first category is selected automatically, so its models start
                        // loading without user input.
                        watchCategoryId = categoryData[0].first!!
                        loadDeviceModels(categoryId = categoryData[0].first!!)

                    }
                }
                // Posted even when errorCode is non-zero, so the UI receives the server's message.
                tagLiveData.postValue(BaseBean(rsp.errinfo.errorCode,String(rsp.errinfo.errorMessage.toByteArray()),categoryData))
            }

            override fun onFailed(errCode: Int, message: String?) {
                MagicLog.net(1375,request,errCode ,message)
                tagLiveData.postValue(BaseBean( errCode,message))
            }


        })
    }

    /**
     * Reloads only the models when a category is set and the last category result succeeded with
     * data; after a failed 1375 call, error is non-zero, so the categories are fetched again.
     */
    fun retry(){
        if(categoryId != 0L && tagLiveData.value != null
            && tagLiveData.value?.error == 0 && !tagLiveData.value?.data.isNullOrEmpty()){
            loadDeviceModels(categoryId)
        }else{
            initData()
        }
    }

    fun loadDeviceModels(categoryId:Long){
        this.categoryId = categoryId
        if(cacheModelMap.containsKey(categoryId)){
            // containsKey has just confirmed the entry, so the non-null assertion holds.
            modelLiveData.postValue(BaseBean(0,"success",cacheModelMap[categoryId]!!))
        }else{
            //获取设备列表
            val request =  Device.device_category_relation_get_req.newBuilder().setPageIndex(pageIndex).setPageSize(pageSize).setCategoryId(categoryId).build()
            // 1381：获取分类下的设备
            MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(request.toByteString(), 2,1381),object : ResponseListener<Device.device_category_relation_get_rsp>(Device.device_category_relation_get_rsp.parser()){
                override fun onSuccess(rsp: Device.device_category_relation_get_rsp) {
                    MagicLog.net(1381,request,rsp)
                    if(rsp.errinfo.errorCode == 0){
                        var deviceModels = emptyList<DeviceModelEntity>().toMutableList()
                        if(rsp.listList != null && rsp.listList.isNotEmpty()){
                            //动态获取model 外观
                            deviceModels = rsp.listList.map { device->
                                val clientType = String(device.clientType.toByteArray())
                                // The appearance value comes from clientType, not from the server
                                // response.
                                val appearance = DeviceUtils.getDeviceAppearance(clientType)
                                DeviceModelEntity(device.id,appearance,clientType,device.name,device.bluetoothName,device.type,device.sort)
                            }.toMutableList()
                            cacheModelMap.put(categoryId,deviceModels)
                        }
                        // The captured parameter is compared with the field; if the user switched
                        // categories while the call was running, the result is still cached but
                        // not posted, so it cannot replace the newer list.
                        if(categoryId != this@DeviceChoiceViewModel.categoryId) return
                        modelLiveData.postValue(BaseBean(0,"success",deviceModels))
                    }else if(categoryId == this@DeviceChoiceViewModel.categoryId){
                        modelLiveData.postValue(BaseBean( rsp.errinfo.errorCode,String(rsp.errinfo.errorMessage.toByteArray())))
                    }
                }

                override fun onFailed(errCode: Int, message: String?) {
                    MagicLog.net(1381,request,errCode ,message)
                    // Failures are likewise shown only for the category that is still selected.
                    if(categoryId == this@DeviceChoiceViewModel.categoryId) modelLiveData.postValue(BaseBean( errCode,message))
                }
            })
        }
    }


}
