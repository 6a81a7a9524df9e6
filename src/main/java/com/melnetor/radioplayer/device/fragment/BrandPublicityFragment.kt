/*
 * Shows a brand picture and a paged goods list inside a pull-to-refresh layout backed by
 * BrandPublicityViewModel. onViewCreated builds the adapter and wires the refresh and load-more
 * listeners. onActivityCreated then creates the view model, starts the first loads and observes
 * both LiveData streams. One goods observer tells first-page results from later pages by
 * pageIndex: a first page replaces the list and decides whether load-more stays enabled, and later
 * pages are appended. Gloading wraps the refresh layout to show loading and retry states, and
 * retry reloads the same data as a refresh.
 */
package com.melnetor.radioplayer.device.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.billy.android.loading.Gloading
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.activity.DeviceChoiceActivity
import com.melnetor.radioplayer.device.adapter.BrandPublicityAdapter
import com.melnetor.radioplayer.device.viewModel.BrandPublicityViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import android.content.Intent

class BrandPublicityFragment : BaseFragment() {
    /**
     * Assigned in onActivityCreated; the listeners set in onViewCreated read it only when they
     * fire.
     */
    lateinit var viewModel: BrandPublicityViewModel
    /**
     * Created in onViewCreated, which runs before onActivityCreated registers the observers that
     * call it.
     */
    lateinit var adapter: BrandPublicityAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.devcie_fragment_brand_publicity, container, false)
    }

    override fun initLoadingStatusView() {
        // The status holder is built once and reused on later calls.
        if (mHolder == null) {
            // Passed to the status views through withData: a background colour and the empty-state
            // type.
            val statusExterCallback: MutableMap<String, Any> = HashMap()
            statusExterCallback["bg_color_res"] = R.color.color_FAF5EE
            statusExterCallback["empty"] = StatusConstant.EMPTY_DATA
            // The refresh layout is the wrapped view, so status pages cover the list, and the
            // retry action routes to onLoadRetry.
            mHolder = Gloading.getDefault()
                .wrap(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                .withData(statusExterCallback).withRetry {
                    onLoadRetry()
                }

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the device choice screen with a slide-up enter and exit animation.
        requireView().findViewById<LinearLayout>(R.id.addDeviceLayout).setOnClickListener {
            activity?.let {
                it.startActivity(Intent(it, DeviceChoiceActivity::class.java))
                it.overridePendingTransition(
                    com.melnetor.radioplayer.baselibrary.R.anim.push_up_in,
                    com.melnetor.radioplayer.baselibrary.R.anim.push_up_out
                )
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshHeader(CustomMainHeader(activity, true))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshFooter(CustomCommonFooter(activity))
        // Both gestures start enabled; a first-page result later switches load-more on or off.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        val glide = GlideApp.with(this)
        adapter = BrandPublicityAdapter(glide)
        requireView().findViewById<RecyclerView>(R.id.publicityRv).adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                // Clears any no-more-data footer state so load-more can run again after a refresh.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
                viewModel.obtBrandPic()
                viewModel.loadInitData()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            viewModel.loadMore()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so later calls return the same instance while the fragment
        // lives.
        viewModel = ViewModelProviders.of(this).get(BrandPublicityViewModel::class.java)
        viewModel.obtBrandPic()
        viewModel.brandPicLiveData.observe(this, Observer {
            adapter.setBrandUrl(it)
        })

        // The loading state stays until a first-page result calls showLoadSuccess.
        showLoading()
        viewModel.loadInitData()
        viewModel.goodsLiveData.observe(this, Observer {
            if (it != null) {
                // A first page comes from the initial load, a refresh or a retry.
                if (it.pageIndex == 1) {
                    val refreshLayout =
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    // Closes whichever of header or footer is currently animating.
                    refreshLayout.closeHeaderOrFooter()
                    showLoadSuccess()
                    if (it.error == 0) {
                        if (it.data != null && it.data!!.isNotEmpty()) {
                            adapter.setList(it.data)
                            // Compares the first page's size with the server total; for example,
                            // 10 items with totalCount 10 disables load-more, while 10 of 25 keeps
                            // it on.
                            if (it.data!!.size >= it.totalCount) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                    .setEnableLoadMore(false)
                            } else {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                    .setEnableLoadMore(true)
                            }

                        } else {
                            // An empty or failed first page clears the list, but the status view
                            // still shows success rather than the empty page.
                            adapter.setList(emptyList())
                        }
                    } else {
                        adapter.setList(emptyList())
                    }

                } else {
                    // Every later page, failed or not, stops the footer animation.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishLoadMore()
                    if (it.error == 0) {
                        // Only a page newer than the adapter's current one is appended, so a
                        // repeated delivery of the same page is not added twice.
                        if (it.pageIndex > adapter.pageIndex) {
                            adapter.submitList(it.data ?: emptyList(), it.pageIndex)
                        } else if (it.pageIndex == adapter.pageIndex) {
                            if (it.data == null || it.data!!.isEmpty()) {
                                // Shows a toast that there is no more data.
                                ToastUtil.showToast("没有更多数据了")
                            }
                        }
                    }

                }

            }
        })

    }

    override fun onLoadRetry() {
        // Runs the base retry handling, then reloads the brand picture and first page, the same
        // pair a pull-to-refresh requests.
        runOnUiThread {
            super.onLoadRetry()
            viewModel.obtBrandPic()
            viewModel.loadInitData()
        }
    }
}
