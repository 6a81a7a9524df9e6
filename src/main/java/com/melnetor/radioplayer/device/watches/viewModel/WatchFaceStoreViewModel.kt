/*
 * Backs a watch face store screen: it fetches face categories and pages of faces from a server and
 * hands every result to observers through LiveData with postValue. loadType fetches the category
 * names, posts them to faceTypeData and at once starts the first category through loadInitData(t),
 * which resets paging; loadData then requests the page held in pageIndex and advances it only when
 * that page has items, so loadMore continues from there. The selected category in type and the
 * counter pageIndex are the state these calls share. A second path asks the watch over BLE for its
 * supported face ids and current face id, then fetches faces over HTTP filtered by those ids.
 */
package com.melnetor.radioplayer.device.watches.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.support.v4.util.Consumer
import android.text.TextUtils
import com.melnetor.radio.magichttplibrary.entity.WatchFaceData
import com.melnetor.radio.magichttplibrary.entity.WatchFaceInfo
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import main.player.Watches.watch_file_get_req
import main.player.Watches.watch_file_get_rsp
import main.player.Watches.watch_file_type_get_req
import main.player.Watches.watch_file_type_get_rsp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.IntBaseEntity

class WatchFaceStoreViewModel(val bleServer: BleServer) : ViewModel() {

    /**
     * Comma-joined ids of the faces the watch supports; set only when the BLE query succeeds with
     * a non-empty list, and loadData1 reads it to skip a repeat query.
     */
    val supportLiveData = MutableLiveData<String>()
    val watchFaceIdLiveData = MutableLiveData<Int>()

    val faceTypeData = MutableLiveData<BaseBean<List<String>>>()
    val watchFaceData = MutableLiveData<WatchFaceData>()

    /**
     * Currently selected category; while it is null or empty, loadInitData() fetches the category
     * list instead and loadMore does nothing.
     */
    var type : String? = null
    val pageSize = 20
    /**
     * 1-based page that the next loadData call requests; reset to 1 when the category changes and
     * advanced after each non-empty page.
     */
    var pageIndex = 1


    /**
     * Restarts paging at page 1, then reloads the current category or, if none is chosen yet, the
     * category list.
     */
    fun loadInitData(){
        pageIndex = 1
        if (!TextUtils.isEmpty(type)){
            loadData(type!!)
        }else{
            loadType()
        }
    }

    /**
     * Selecting the category that is already chosen sends no request and keeps the current page.
     */
    fun loadInitData(t: String){
        if (this.type != t){
            this.type = t
            pageIndex = 1
            loadData(t)
        }
    }



    fun loadMore(){
        if (!TextUtils.isEmpty(type)){
            loadData(type!!)
        }
    }

    private fun loadType(){
        val reqData = watch_file_type_get_req.newBuilder()
                .build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(reqData.toByteString(), 2, 1087),object : ResponseListener<watch_file_type_get_rsp>(watch_file_type_get_rsp.parser()) {
            override fun onSuccess(msg: watch_file_type_get_rsp) {
                MagicLog.net(1087,reqData,msg)
                if (msg.errinfo.errorCode == 0){
                    if (msg.listList.isNotEmpty()){
                        val typeList = msg.listList.map {
                            it.name
                        }
                        // start loading the faces of the first type right away
                        if (!TextUtils.isEmpty(typeList[0])){
                            // Clearing type makes the equality check in loadInitData(t) pass, so
                            // the first category always loads.
                            this@WatchFaceStoreViewModel.type = null
                            loadInitData(typeList[0])
                        }
                        faceTypeData.postValue(BaseBean(0, "success", typeList ))
                    }else{
                        faceTypeData.postValue(BaseBean(-2, "empty" ))
                    }
                }else{
                    faceTypeData.postValue(BaseBean(msg.errinfo.errorCode, String(msg.errinfo.errorMessage.toByteArray(), Charsets.UTF_8) ))
                }
            }
            override fun onFailed(errorCode: Int, message: String?) {
                MagicLog.net(1087,reqData,errorCode,message)
                faceTypeData.postValue(BaseBean(errorCode, message))
            }
        })
    }

    fun loadData(type:String){
        // Snapshot of the page being requested, so the reply reports and advances from that page
        // even if pageIndex changes while the call is in flight; for example, pageIndex 3 asks for
        // page 3 with size 20, and a non-empty reply sets pageIndex to 4.
        val currentPage = pageIndex
        val reqData = watch_file_get_req.newBuilder()
                .setPageIndex(currentPage)
                .setPageSize(pageSize)
                .setType(type)
                .build()
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(reqData.toByteString(), 2, 1093),object : ResponseListener<watch_file_get_rsp>(watch_file_get_rsp.parser()) {
            override fun onSuccess(msg: watch_file_get_rsp) {
                MagicLog.net(1093,reqData,msg)
                if (msg.errinfo.errorCode == 0){
                    if (msg.listList.isNotEmpty()){
                        pageIndex = currentPage + 1
                        val list = msg.listList.map {
                            WatchFaceInfo(it.id.toInt(),it.pic,it.fileUrl)
                        }
                        watchFaceData.postValue(WatchFaceData(currentPage,msg.totalCount,type,list))
                    }else{
                        // An empty page is posted with code 0 and "empty" and leaves pageIndex as
                        // it is, so loadMore asks for the same page again.
                        watchFaceData.postValue(WatchFaceData(0,"empty",currentPage))
                    }
                }else{
                    watchFaceData.postValue(WatchFaceData(msg.errinfo.errorCode,String(msg.errinfo.errorMessage.toByteArray(), Charsets.UTF_8),currentPage))
                }
            }
            override fun onFailed(errorCode: Int, message: String?) {
                // Transport failures also keep pageIndex and carry currentPage, so the observer
                // knows which page failed.
                watchFaceData.postValue(WatchFaceData(errorCode,message,currentPage))
            }
        })
    }

    /**
     * Asks the watch over BLE for its supported face ids and current face id; on code 0 it posts
     * both to the LiveData fields, and the optional callback gets the code and id list for every
     * reply, failures included.
     */
    fun obtLastWatchFaceId(callback: ((Int,List<Int>) -> Unit)?){
        bleServer.querySupportWatchFace(object : Consumer<IntBaseEntity<List<Int>>>{
            override fun accept(t: IntBaseEntity<List<Int>>) {
                if (t.code == 0){
                    if (!t.data.isNullOrEmpty()){
                        supportLiveData.postValue(t.data.joinToString(","))
                    }
                    watchFaceIdLiveData.postValue(t.value)
                }
                callback?.invoke(t.code,t.data)
            }
        })
    }

    /**
     * Loads faces filtered by the supported ids, asking the watch first when supportLiveData has
     * no value; a failed or empty BLE reply is posted as "bleDisconnect" with the BLE code.
     */
    private fun loadData1(){
        if (supportLiveData.value != null) {
            getAllStoreFaceData(pageIndex,pageSize, supportLiveData.value!!)
        }else{
            // supported face ids not known yet, ask the watch first
            obtLastWatchFaceId{ code, data ->
                if (code == 0 && !data.isNullOrEmpty()){
                    getAllStoreFaceData(pageIndex,pageSize, data.joinToString(","))
                }else{
                    watchFaceData.postValue(WatchFaceData(code,"bleDisconnect"))
                }
            }
        }
    }

    /**
     * Paged HTTP variant: requests page page of size pageCount for the comma-joined face ids in
     * tpls.
     */
    private fun getStoreFaceData(page : Int, pageCount:Int, tpls : String){
        val apiService = RetrofitUtil.getInstance().getWatchService()
        apiService.getWatchFaceList(tpls,"yes",pageCount,page,"YOUR_WATCH_API_KEY").enqueue(object :
            Callback<WatchFaceData> {
            override fun onResponse(call: Call<WatchFaceData>, response: Response<WatchFaceData>) {
                if (response.isSuccessful && response.body() != null){
                    watchFaceData.postValue(response.body())
                    if (response.body()!!.code == 0){
                        // The next page comes from the pageIndex the server returns, not from the
                        // local counter.
                        pageIndex = response.body()!!.pageIndex + 1
                    }
                }else{
                    watchFaceData.postValue(WatchFaceData(-2,"unknow error"))
                }
            }
            override fun onFailure(call: Call<WatchFaceData>, t: Throwable) {
                watchFaceData.postValue(WatchFaceData(-2,t.message))
            }
        })
    }

    /**
     * Posts the response body as it is, even when its code is nonzero, and posts -2 with a message
     * for HTTP errors, a missing body or a transport failure.
     */
    private fun getAllStoreFaceData(page : Int, pageCount:Int, tpls : String){
        val apiService = RetrofitUtil.getInstance().getWatchService()
        apiService.getAllWatchFaceList(tpls).enqueue(object :
                Callback<WatchFaceData> {
            override fun onResponse(call: Call<WatchFaceData>, response: Response<WatchFaceData>) {
                if (response.isSuccessful && response.body() != null){
                    watchFaceData.postValue(response.body())
                    if (response.body()!!.code == 0){
                        pageIndex = response.body()!!.pageIndex + 1
                    }
                }else{
                    watchFaceData.postValue(WatchFaceData(-2,"unknow error"))
                }
            }
            override fun onFailure(call: Call<WatchFaceData>, t: Throwable) {
                watchFaceData.postValue(WatchFaceData(-2,t.message))
            }
        })
    }

}
