/*
 * Shows one type of collected items as a paged, pull-to-refresh list backed by a CollectViewModel
 * built for that type. The type comes from the newInstance arguments in onCreate. onViewCreated
 * sets up the refresh layout and loading-status holder, and onActivityCreated builds the view
 * model and adapter before initData starts the first load and binds observers. Page results,
 * single-item refills, the total count and removal results flow from the view model's LiveData
 * into the adapter and into the loading, empty or failed states.
 */
package com.lorsarex.usercenter.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.adapter.CollectListAdapter
import com.lorsarex.usercenter.viewmodel.CollectViewModel
import com.annimon.stream.function.BiConsumer
import com.billy.android.loading.Gloading
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.BottomMenuDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.listener.OnItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CollectTypeFragment : BaseCollectFragment() {

    lateinit var adapter: CollectListAdapter
    private lateinit var viewModel: CollectViewModel
    /**
     * Created on the first removal and reused afterwards; page results, refills, removal errors
     * and the empty-after-removal case dismiss it.
     */
    var loadingDialog : LoadingDialog?=null


    override fun initLoadingStatusView() {
        // Wraps only when no holder exists, so a reset to null in onViewCreated or onDestroyView
        // is what makes each new view get its own holder around its refresh layout.
        if(mHolder==null){
            mHolder = Gloading.getDefault().wrap(
                view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
            ).withData(HashMap<String,IntArray>().apply {
                put("empty", StatusConstant.EMPTY_COLLECT_PROGRAM)
            }).withRetry(Runnable { onLoadRetry() })
        }
    }

    override fun onLoadRetry() {
        // Used as the retry action of the status views, reloading the first page on the UI thread.
        runOnUiThread(Runnable { viewModel.loadInitData() })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Read here so the view model factory and adapter in onActivityCreated see it; a
            // missing argument leaves getInt returning 0.
            type = it.getInt("ARG_TYPE")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.uc_collect_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Drops any holder left from an earlier view before wrapping the new one.
        mHolder = null
        initLoadingStatusView()
        view.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setRefreshHeader(CustomMainHeader(this@CollectTypeFragment.context, true))
            setRefreshFooter(CustomCommonFooter(this@CollectTypeFragment.context))
            setOnRefreshListener {
                //刷新列表
                view.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).resetNoMoreData()
                view.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableLoadMore(true)
                viewModel.loadInitData()
            }
            setOnLoadMoreListener {
                viewModel.loadMore()
            }

        }

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must come before initData, which uses viewModel.
        viewModel = getViewModel()
        adapter = CollectListAdapter(GlideApp.with(this), type,false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@CollectTypeFragment.adapter
        }
        // The callback's second argument is the item that removeCollect receives as a one-element
        // set.
        adapter.detailClickCallback = (BiConsumer { t, u ->
            //点击更多
            BottomMenuDialog<String>(context!!).setItems(arrayOf(ApplicationUtils.getString(R.string.cancel_collect)))
                .setItemClickListener(object :
                    OnItemClickListener<String> {
                    override fun onItemClick(dialog: DialogInterface?, i: Int, item: String?) {
                        dialog?.dismiss()
                        //取消收藏
                        if (loadingDialog == null) {
                            loadingDialog = LoadingDialog(context)
                        }
                        loadingDialog?.show()
                        viewModel.removeCollect(setOf(u), 0)
                    }

                }).show()
        })
        initData()
    }

    override fun refreshData() {
        viewModel.loadInitData()
        showLoading()
    }

    fun initData() {
        viewModel.loadInitData()
        showLoading()

        // Observers are bound to the fragment, not the view, and this is called from
        // onActivityCreated. Every view recreation adds another observer, except the item refill
        // observer, which replaces the earlier one.
        viewModel.collectLiveData.observe(this, Observer {
            if (it != null) {
                // Every non-null result closes the header or footer and the loading dialog.
                view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).closeHeaderOrFooter()
                loadingDialog?.dismiss()
                // Page 1 replaces the list: null or empty data shows the empty state, and an error
                // clears the list and shows the failed state.
                if (it.pageIndex == 1) {
                    if (it.error == 0) {
                        if (it.data == null || it.data.isEmpty()) {
                            adapter.setList(emptyList())
                            showEmpty()
                        } else {
                            adapter.setList(it.data!!)
                            showLoadSuccess()
                        }
                    } else {
                        adapter.setList(emptyList())
                        showLoadFailed()
                    }
                } else {
                    // Errors on later pages leave the list untouched.
                    if (it.error == 0) {
                        // Only a page newer than the adapter's is appended. For example, with the
                        // adapter at page 2, a page 3 with data goes to submitList, while an empty
                        // page 3 turns load more off. A repeat of page 2 can only turn load more
                        // off.
                        if (it.pageIndex > adapter.pageIndex) {
                            if (it.data == null || it.data.isEmpty()) {
                                view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableLoadMore(false)

                            } else {
                                adapter.submitList(it.data!!, it.pageIndex)
                            }
                        } else if (it.pageIndex == adapter.pageIndex) {
                            if (it.data == null || it.data.isEmpty()) {
                                view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableLoadMore(false)
                            }
                        }
                    }
                }
            }
        })
        // Clearing first keeps exactly one refill observer even though initData runs for every new
        // view.
        viewModel.collectItemLiveData.removeObservers(this)
        viewModel.collectItemLiveData.observe(this, Observer {
            if (it != null) {
                if (it.error == 0) {
                    loadingDialog?.dismiss()
                    // A refill appends its items. A failed refill reloads page 1 instead.
                    it.data?.let { it1 -> adapter.addList(it1) }
                } else {
                    viewModel.loadInitData()
                }
            }
        })
        viewModel.totalCountLiveData.observe(this, Observer {
            if (it != null) {
                // Reports the new total to the host together with this fragment's type.
                totalCallback?.accept(type, it)
            }
        })
        viewModel.removeEvent.observe(this, EventObserver {
            if (it.error == 0) {
                if (it.data != null) {
                    //操作成功 直接删除

                    if (it.data.size == 1) {
                        //单个的删除，直接刷新
                        adapter.removeItem(it.data.first())
                        // The total is still the one before the removal, so a known total of 1
                        // or less shows the empty state; an unset total refills.
                        if((viewModel.totalCountLiveData.value ?: 2) <= 1){
                            //没有数据了
                            loadingDialog?.dismiss()
                            showEmpty()
                        }else{
                            // Asks for one item to replace the removed one, one past those still
                            // shown. With 9 left after removal this calls fillData(10, 1), and the
                            // item arrives through collectItemLiveData.
                            viewModel.fillData(adapter.itemCount+1,1)
                        }
                    } else {
                        // Multi-item removals reload from page 1.
                        viewModel.loadInitData()
                    }
                }
            } else {
                loadingDialog?.dismiss()
                ToastUtil.showToast(it.msg)
            }
        })

    }

    private fun getViewModel(): CollectViewModel {
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // Ignores modelClass and builds the view model for the current type.
                // ViewModelProviders keeps it per fragment, so later calls return the same
                // instance.
                return CollectViewModel(type) as T
            }
        }).get(CollectViewModel::class.java)
    }


    companion object {
        fun newInstance(param: Int) =
            CollectTypeFragment().apply {
                arguments = Bundle().apply {
                    // Stored under the key that onCreate reads back.
                    putInt("ARG_TYPE", param)
                }
            }
    }

    override fun onDestroyView() {
        // Cleared so the holder of a destroyed view is not reused when the view is recreated.
        mHolder = null
        super.onDestroyView()
    }
}
