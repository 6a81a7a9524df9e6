/*
 * ViewModel that fetches a brand publicity picture and a paged goods list through MagicNet and
 * publishes the results via LiveData. obtBrandPic posts the first picture URL on success.
 * loadInitData resets paging to page 1 and starts a new generation, and loadMore requests whatever
 * pageIndex currently holds. A response moves pageIndex forward only if its generation still
 * matches, so a reply that arrives after a reset cannot move paging. pageIndex and loadGeneration
 * are read and written under the ViewModel's monitor, and results are delivered with postValue.
 */
package com.melnetor.radioplayer.device.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.PageBean

import main.player.Device

class BrandPublicityViewModel: ViewModel() {

    /**
     * Sent as the page size on every goods request.
     */
    val pageSize = 50

    /**
     * Next page to request; it advances only after a non-empty successful reply of the current
     * generation.
     */
    var pageIndex = 1

    /**
     * Incremented by each loadInitData; each request captures it to detect replies that belong to
     * an earlier reset.
     */
    private var loadGeneration = 0

    val brandPicLiveData = MutableLiveData<String>()

    val goodsLiveData = MutableLiveData<PageBean<MutableList<Device.device_good>>>()

    fun obtBrandPic() {
        val reqBuild = Device.device_publicity_get_req.newBuilder().build()
        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(
                reqBuild.toByteString(),
                2,
                1389
            ),
            object : ResponseListener<Device.device_publicity_get_rsp>(
                Device.device_publicity_get_rsp.parser()
            ) {
                override fun onSuccess(data: Device.device_publicity_get_rsp) {
                    MagicLog.net(1389, reqBuild, data)
                    val errorInfo = data.errinfo
                    // Only errorCode 0 with a non-empty list posts a URL; any other outcome posts
                    // nothing, so observers keep the previous value.
                    if (errorInfo.errorCode == 0) {
                        val listList = data.listList
                        if (listList != null && listList.isNotEmpty()) {
                            brandPicLiveData.postValue(data.getList(0).picUrl)
                        }
                    }
                }

                override fun onFailed(code: Int, msg: String?) {
                    MagicLog.net(1389, reqBuild, code, msg)
                }
            })
    }

    fun loadInitData() {
        // Reset under the lock so that a reply checking its generation sees the new value together
        // with page 1.
        synchronized(this) {
            pageIndex = 1
            loadGeneration++
        }
        loadData()
    }

    fun loadMore() {
        // pageIndex moves only when a reply arrives, so calls made before that request the same
        // page again.
        loadData()
    }

    private fun loadData() {
        val page: Int
        val generation: Int
        // Page and generation are captured together, so the request and the later staleness check
        // refer to the same state.
        synchronized(this) {
            page = pageIndex
            generation = loadGeneration
        }
        val reqBuild = Device.device_good_get_req.newBuilder()
            .setPageIndex(page)
            .setPageSize(pageSize)
            .setStatus(1)
            .build()
        MagicNet.getInstance().callDataThread(
            MagicUtil.getRequestMapEnc(
                reqBuild.toByteString(),
                2,
                1395
            ),
            object : ResponseListener<Device.device_good_get_rsp>(
                Device.device_good_get_rsp.parser()
            ) {
                override fun onSuccess(data: Device.device_good_get_rsp) {
                    MagicLog.net(1395, reqBuild, data)
                    val errorInfo = data.errinfo
                    if (errorInfo.errorCode == 0) {
                        val listList = data.listList
                        if (listList != null && listList.isNotEmpty()) {
                            // Data is posted before the generation check. Example: loadMore asks
                            // for page 3 in generation 1, then loadInitData sets generation 2. The
                            // page-3 reply is still posted but leaves pageIndex at the reset
                            // value.
                            goodsLiveData.postValue(PageBean(page, data.totalCount, data.listList))
                            synchronized(this@BrandPublicityViewModel) {
                                if (generation == loadGeneration) {
                                    pageIndex = page + 1
                                }
                            }
                            // Skips the error post below.
                            return
                        }
                    }
                    // Reached on a non-zero errorCode or on an empty list; an empty success posts
                    // errorCode 0 and leaves pageIndex unchanged.
                    goodsLiveData.postValue(
                        PageBean(
                            page,
                            data.totalCount,
                            data.errinfo.errorCode,
                            data.errinfo.errorMessage.toByteArray().toString(Charsets.UTF_8)
                        )
                    )
                }

                override fun onFailed(code: Int, message: String) {
                    MagicLog.net(1395, reqBuild, code, message)
                    // A transport failure posts the code and message; pageIndex stays put, so the
                    // next loadMore retries the same page.
                    goodsLiveData.postValue(PageBean(page, code, message))
                }
            })
    }
}
