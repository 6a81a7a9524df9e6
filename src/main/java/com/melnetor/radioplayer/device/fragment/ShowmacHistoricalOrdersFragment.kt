/*
 * Shows the order history for one device. initData reads the device number from the arguments and
 * requests that device's orders, and initRecyclerView binds the shared mOrders list to an adapter.
 * getHistoricalOrders signs the request path with the current Unix-seconds timestamp, parses the
 * JSON reply with Gson and adds only orders whose status is 2, 4 or 14 to mOrders. Because the
 * adapter holds the same list instance, one notifyDataSetChanged after a 600 ms delay refreshes
 * it, and the Gloading holder then shows either the content or the empty-order state. A failure
 * shows the failed state, and its retry runs the request again.
 */
package com.melnetor.radioplayer.device.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.billy.android.loading.Gloading
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.melnetor.radio.magichttplibrary.listener.NetListener
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.fragment.BaseTitleFragment
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.adapter.ShowmacHistoricalOrdersAdapter
import com.melnetor.radioplayer.device.entity.showmac.HistoricalOrdersBean

import kotlinx.android.synthetic.main.fragment_showmac_historical_orders.*

/**
 * Showmac 历史订单
 */
class ShowmacHistoricalOrdersFragment : BaseTitleFragment(), View.OnClickListener {
//历史订单列表

    val mOrders = mutableListOf<HistoricalOrdersBean.DataBean>()
    //历史订单列表适配器
    var mAdapter: ShowmacHistoricalOrdersAdapter? = null

    // Read from the "deviceNo" argument in initData. It is an empty string when arguments exist
    // without that key, and null when there are no arguments. It is used as-is in both the signed
    // path and the request.
    private var mDeviceNo: String? = null

    override fun setView(view: View) {
        setContentLayout(view, R.layout.fragment_showmac_historical_orders)
    }

    // initData starts the request before initRecyclerView creates mAdapter. The reply only reaches
    // the adapter through a null-safe call inside a delayed post, and because the adapter shares
    // mOrders, orders added before it existed still appear.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始化顶部标题
        initTitle(mTvBack, mIvRight, mTvTitle, getString(R.string.historical_orders))
        //初始化数据
        initData()
        //初始化 RecyclerView
        initRecyclerView()
        //添加事件监听
        initEvent()
    }

    private fun initEvent() {

    }

    /**
     * 初始化 RecyclerView
     */
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        rv_showmac_historical_orders.layoutManager = linearLayoutManager
        // The adapter receives the mOrders instance itself, so later additions to mOrders appear
        // in the list once notifyDataSetChanged runs.
        mAdapter = ShowmacHistoricalOrdersAdapter(mOrders, context)
        rv_showmac_historical_orders.adapter = mAdapter
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        mDeviceNo = arguments?.getString("deviceNo", "")
        getHistoricalOrders()
    }

    // Builds the Gloading holder only once, wrapped around mRlLayout. The "empty" key maps to the
    // historical-order empty status so that showEmpty shows that state, and the retry callback
    // goes to onLoadRetry.
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            val loadData = HashMap<String, IntArray>()
            loadData["empty"] = StatusConstant.EMPTY_HISTORICAL_ORDER
            mHolder = Gloading.getDefault().wrap(mRlLayout).withData(loadData).withRetry({
                onLoadRetry()
            })
        }
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        getHistoricalOrders()
    }

    private fun getHistoricalOrders() {
        showLoading()
        // Seconds since the epoch, as a string. The same value goes to the signature helper and to
        // the request, so both use this one variable.
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        // The method and path, with no separator, form the text that MagicUtil signs. It is built
        // from the same mDeviceNo that is passed to getHistoricalOrder.
        val getUrl = "GET/sdk/v1/orders/device/" + mDeviceNo
        val base64Str = MagicUtil.getShowmacBase64Str(getUrl, null, timeStamp)
        LogUtil.i("timestamp", "base64Str ---> $base64Str")
        val call = RetrofitUtil.getInstance().showmacApiService.getHistoricalOrder(timeStamp, "YOUR_CLIENT_ID", base64Str, mDeviceNo)
        RetrofitUtil.getInstance().callShowmacData(call, object : NetListener{
            override fun onSuccess(message: String?) {
                LogUtil.i("onSuccess", "message ---> $message")
                val type = object : TypeToken<HistoricalOrdersBean>() {

                }.type
                val gson = GsonBuilder().create()
                val tempBean = gson.fromJson<HistoricalOrdersBean>(message, type)
                LogUtil.i("onSuccess", "message ---> ${tempBean.data?.size}")
                if (tempBean.data != null) {
                    for (bean in tempBean.data) {
                        // Only statuses 2, 4 and 14 are kept. A reply whose orders all have other
                        // statuses therefore ends in the empty state.
                        if (bean.status == 2 || bean.status == 4 || bean.status == 14) {
                            mOrders.add(bean)
                        }
                    }
                }
                // After 600 ms on mHandler, refreshes the list and chooses the status view from
                // the size of mOrders. For example, zero kept orders shows the empty state, and
                // one or more shows the list.
                mHandler.postDelayed({
                    mAdapter?.notifyDataSetChanged()
                    //显示为空还是订单列表
                    if (mOrders.size > 0) {
                        showLoadSuccess()
                    } else {
                        showEmpty()
                    }
                }, 600)
            }

            override fun onFailed(message: String?) {
                // On failure the failed state is shown together with the message text, and its
                // retry leads back through onLoadRetry.
                showLoadFailed()
                ToastUtil.showToast(message)
            }

        })
    }

    override fun onClick(v: View?) {
        val mId = v?.id
        when (mId) {
        }
    }
}
