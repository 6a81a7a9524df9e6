/*
 * Lets the user choose a data plan for the eSIM named by the "iccid" argument. On view creation it
 * reads the ICCID and requests the plan list from the Showmac API, signed with the current
 * timestamp. Parsed plans are appended to mSetmeals, the list given to the three-column grid
 * adapter, and the adapter is then notified. Loading, empty and failed states go through the
 * Gloading holder, whose retry sends the request again. MaoPay reports payment outcomes through
 * this fragment's callbacks, each of which opens the result screen with a numeric code.
 */
package com.melnetor.radioplayer.device.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.billy.android.loading.Gloading
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.melnetor.radio.magichttplibrary.listener.NetListener
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.fragment.BaseTitleFragment
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.pay.MaoPay
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ShowmacDataManager
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.adapter.SelectFlowSetmealAdapter
import com.melnetor.radioplayer.device.entity.showmac.FlowSetmealBean
import com.eldavan.melnetor.third.pay.bean.PayWay
import com.eldavan.melnetor.third.pay.listener.PayResultListener

import java.lang.reflect.Type

/**
 * 选择4G套餐界面
 */
class SelectMqttFlowSetmealFragment : BaseTitleFragment(), View.OnClickListener,
    PayResultListener {
    private var mIccid = ""

    private var mMaoPay: MaoPay? = null
    private var mAdapter: SelectFlowSetmealAdapter? = null

    /**
     * This is the list handed to the adapter in initRecycleView. getAllSetmeals appends to it and
     * then notifies the adapter.
     */
    val mSetmeals = ArrayList<FlowSetmealBean.DataBean.ProductRateplansBean>()

    override fun setView(view: View) {
        setContentLayout(view, R.layout.fragment_select_mqtt_flow_setmeal)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitle(mTvBack, mIvRight, mTvTitle, getString(R.string.please_select_4g_set_meal_title))
        // The request starts before the adapter exists. The delayed success handler checks
        // mAdapter for null before refreshing.
        initDate()
        initRecycleView()
        initEvent()
    }

    private fun initDate() {
        mIccid = arguments?.getString("iccid", "").toString()
        //加载套餐进度条
        getAllSetmeals()
    }

    private fun initRecycleView() {
        view!!.findViewById<RecyclerView>(R.id.rv_4g_set_meal).layoutManager =
            GridLayoutManager(context, 3)
        mAdapter = SelectFlowSetmealAdapter(mSetmeals, context)
        view!!.findViewById<RecyclerView>(R.id.rv_4g_set_meal).adapter = mAdapter
    }

    private fun initEvent() {
        view!!.findViewById<TextView>(R.id.tv_recharge_set_meal).isSelected = true
        view!!.findViewById<TextView>(R.id.tv_recharge_set_meal).setOnClickListener(this)
    }

    /**
     * The holder is built only once and wraps mRlLayout. The "empty" key maps to the Showmac
     * empty-data status, and retry calls onLoadRetry.
     */
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            val map = HashMap<String, IntArray>()
            map["empty"] = StatusConstant.EMPTY_SHOWMAC_DATA
            mHolder = Gloading.getDefault().wrap(mRlLayout)
                .withData(map)
                .withRetry { onLoadRetry() }
        }
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        getAllSetmeals()
    }

    private fun getAllSetmeals() {
        showLoading()
        val accessToken = "YOUR_SHOWMAC_ACCESS_TOKEN"
        // This is Unix time in seconds, so 1700000000123 ms becomes "1700000000". The same string
        // goes into both the signature and the request.
        val timestamp = (System.currentTimeMillis() / 1000).toString()

        // The signed text joins the method, path, query key and ICCID with no separators, e.g.
        // "GET/sdk/v1/helper/productRateplansiccid" followed by the ICCID.
        val base64Str = MagicUtil.getShowmacBase64Str(
            "GET" + "/sdk/v1/helper/productRateplans" + "iccid" + mIccid, null,
            timestamp
        )
        LogUtil.i("timestamp", "base64Str ---> $base64Str")
        val call = RetrofitUtil.getInstance().showmacApiService
            .getDeviceSetmeal(
                timestamp,
                accessToken,
                base64Str,
                mIccid
            )
        RetrofitUtil.getInstance()
            .callShowmacData(call, object : NetListener {
                override fun onSuccess(message: String) {
                    LogUtil.i("onSuccess", "message ---> $message")
                    val type: Type = object : TypeToken<FlowSetmealBean?>() {}.type
                    val gson = GsonBuilder().create()
                    val bean = gson.fromJson<FlowSetmealBean>(message, type)
                    // A missing body, a missing data field, a missing plan list or an empty plan
                    // list all count as a failed load. In each case the retry view is shown
                    // instead of an empty grid.
                    if (bean == null || bean.data == null || bean.data.productRateplans == null || bean.data.productRateplans.size <= 0) {
                        showLoadFailed()
                        return
                    }
                    mSetmeals.addAll(bean.data.productRateplans)
                    // After a 500 ms delay on mHandler, the grid is refreshed and the success
                    // state replaces the loading view.
                    mHandler.postDelayed(Runnable {
                        if (mAdapter != null) {
                            mAdapter!!.notifyDataSetChanged()
                        }
                        showLoadSuccess()
                    }, 500)
                }

                // On failure the failed state is shown and the server's message is shown as a
                // toast.
                override fun onFailed(message: String) {
                    showLoadFailed()
                    ToastUtil.showToast(message)
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_recharge_set_meal -> payment()
        }
    }

    /**
     * 充流量套餐
     */
    private fun payment() {
        // With no plans loaded there is nothing to charge, so the tap is ignored.
        if (mSetmeals.size == 0) {
            return
        }
        // MaoPay is created on the first tap and reused after that, with this fragment as its
        // result listener.
        if (mMaoPay == null) {
            mMaoPay = MaoPay(activity, this)
        }
        // selectedPosition indexes mSetmeals. Plans with a discount use the discounted price, and
        // all others use the original price.
        val position = mAdapter?.selectedPosition
        val setMealPrice =
            if (mSetmeals[position!!].isHasDiscount) {
                mSetmeals[position].discountedPrice
            } else {
                mSetmeals[position].originalPrice
            }
        ShowmacDataManager.getShowmacDeviceNo(mIccid, "")
        LogUtil.d("屏蔽了对话框啦啦=========")
    }

    override fun payOpen() {}
    override fun paySuccess(payWay: PayWay) {
        // A code of 0 marks success on the result screen.
        goToPayResult(0)
    }

    override fun payFailed(message: String) {
        // A code of 1 marks failure on the result screen.
        goToPayResult(1)
    }

    override fun payCancel(isRecharge: Boolean) {
        TODO("not implemented")
    }

    /**
     * 跳转支付结果界面
     */
    private fun goToPayResult(type: Int) {
        val bundle = Bundle()
        // The result screen receives only this code, under the "result" key.
        bundle.putInt("result", type)
        val fragment = ShowmacPaymentResultFragment()
        fragment.arguments = bundle
        start(fragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.i("timestamp", "onDestroyView ---> ")
        // Detaches MaoPay's event-bus registration and listener when the view is destroyed,
        // because the fragment is MaoPay's listener.
        if (mMaoPay != null) {
            mMaoPay!!.unregisterEventBus()
            mMaoPay!!.removeListener()
        }
    }
}
