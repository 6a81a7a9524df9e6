/*
 * Shows the user's collected baby items as a paged list inside a pull-to-refresh layout, backed by
 * BabyCollectViewModel and a Gloading status holder for loading, empty and failed states.
 * onViewCreated registers with EventBus and sets up refresh and load-more. onActivityCreated then
 * builds the view model and adapter and calls initData, which starts the first load and subscribes
 * to four LiveData streams. Removals come from the item menu through removeCollect and
 * removeEvent, or from an EventBus event. Either way the item is dropped locally and one
 * replacement is requested through fillData, so the page stays filled without a full reload.
 */
package com.lorsarex.usercenter.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.adapter.BabyCollectListAdapter
import com.lorsarex.usercenter.viewmodel.BabyCollectViewModel
import com.annimon.stream.function.BiConsumer
import com.billy.android.loading.Gloading
import com.melnetor.radioplayer.baselibrary.entity.EventBabyChangeUi
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader
import com.melnetor.radioplayer.baselibrary.widget.dialog.BottomMenuDialog
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BabyCollectFragment : BaseCollectFragment() {

    companion object {
        fun newInstance(): BabyCollectFragment = BabyCollectFragment()
    }

    private lateinit var viewModel: BabyCollectViewModel
    /**
     * Created on the first removal only, so the dismiss calls in the observers do nothing until a
     * removal has happened.
     */
    var loadingDialog: LoadingDialog? = null
    lateinit var adapter: BabyCollectListAdapter

    /**
     * Wraps the layout only while mHolder is null; the "empty" key selects EMPTY_COLLECT_PROGRAM
     * for the empty state, and retry goes to onLoadRetry.
     */
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            val data: MutableMap<String, IntArray> =
                HashMap()
            data["empty"] = StatusConstant.EMPTY_COLLECT_PROGRAM
            mHolder = Gloading.getDefault().wrap(view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh))
                .withData(data)
                .withRetry {
                    onLoadRetry()
                }
        }
    }

    override fun refreshData() {
        viewModel.loadInitData()
        showLoading()
    }

    override fun onLoadRetry() {
        // Posts the reload to the UI thread.
        runOnUiThread { viewModel.loadInitData() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the base default of 2; this is the first value handed to totalCallback with
        // each total count.
        type = 4
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.uc_collect_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared so initLoadingStatusView wraps this newly inflated layout rather than keeping a
        // holder bound to an earlier view.
        mHolder = null
        // Paired with the unregister in onDestroyView, so events are received only while a view
        // exists.
        EventBus.getDefault().register(this)
        initLoadingStatusView()
        this.view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableRefresh(true)
        this.view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableLoadMore(true)
        this.view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
            .setRefreshHeader(CustomMainHeader(context, true))
        this.view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
            .setRefreshFooter(CustomCommonFooter(context))
        // A refresh clears the no-more state and re-enables load more, because an empty later page
        // may have disabled it.
        this.view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener { refreshLayout ->
                this.view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).resetNoMoreData()
                this.view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableLoadMore(true)
                viewModel.loadInitData()
            }
        this.view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
            .setOnLoadMoreListener { refreshLayout ->
                viewModel.loadMore()
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Assigned after onViewCreated has set the listeners that use it; those listeners only
        // fire on later user gestures.
        viewModel = ViewModelProviders.of(this@BabyCollectFragment).get(
            BabyCollectViewModel::class.java
        )
        adapter = BabyCollectListAdapter(GlideApp.with(this), false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Choosing the single "cancel collect" entry shows the loading dialog and asks to remove a
        // one-element set; the outcome arrives through removeEvent.
        adapter.detailClickCallback = (BiConsumer { albumId, data ->
            BottomMenuDialog<String>(context!!)
                .setItems(arrayOf(ApplicationUtils.getString(R.string.cancel_collect)))
                .setItemClickListener { dialog, _, _ ->
                    dialog.dismiss()
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog(context)
                    }
                    loadingDialog?.show()
                    viewModel.removeCollect(setOf(data), 0)
                }
                .show()
        })
        initData()
    }

    fun initData() {
        viewModel.loadInitData()
        showLoading()
        // Observers are tied to the fragment, not the view, so each call of initData first drops
        // the previous set.
        viewModel.collectLiveData.removeObservers(this)
        // Page 1 replaces the whole list, or empties it and shows the failed state on error. A
        // later page is appended only if it is newer than the adapter's page. For example, with
        // the adapter at page 2, a page 3 with 10 items is submitted, while an empty page 3 turns
        // off load more. Later pages with an error only close the header or footer.
        viewModel.collectLiveData.observe(this, Observer { babyData ->
            if (babyData != null) {
                view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).closeHeaderOrFooter()
                loadingDialog?.dismiss()
                if (babyData.pageIndex == 1) {
                    if (babyData.error == 0) {
                        if (babyData.data.isNullOrEmpty()) {
                            adapter.setList(emptyList())
                            showEmpty()
                        } else {
                            adapter.setList(babyData.data)
                            showLoadSuccess()
                        }
                    } else {
                        adapter.setList(emptyList())
                        showLoadFailed()
                    }
                } else if (babyData.error == 0) {
                    if (babyData.pageIndex > adapter.pageIndex) {
                        if (babyData.data.isNullOrEmpty()) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableLoadMore(false)
                        } else {
                            adapter.submitList(babyData.data, babyData.pageIndex)
                        }
                    } else if (babyData.pageIndex == adapter.pageIndex) {
                        if (babyData.data.isNullOrEmpty()
                        ) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableLoadMore(false)
                        }
                    }
                }
            }
        })
        viewModel.collectItemLiveData.removeObservers(this)
        // Delivers items requested by fillData and appends them; on error the list is reloaded
        // from page 1.
        viewModel.collectItemLiveData.observe(this, Observer {
            if (it != null) {
                if (it.error == 0) {
                    loadingDialog?.dismiss()
                    it.data?.let { babies ->
                        adapter.addList(babies)
                    }
                } else {
                    viewModel.loadInitData()
                }
            }
        })
        viewModel.totalCountLiveData.removeObservers(this)
        // Forwards each non-null total, tagged with type 4, to whoever set totalCallback.
        viewModel.totalCountLiveData.observe(this, Observer {
            if (it != null) {
                totalCallback?.accept(type, it)
            }
        })

        viewModel.removeEvent.removeObservers(this)
        // Removing one album drops it locally and requests a single refill. Removing several
        // reloads from page 1. A failure dismisses the dialog and shows the server message.
        viewModel.removeEvent.observe(this, EventObserver {
            if (it.error == 0) {
                it.data?.let { albums ->
                    if (albums.size == 1) {
                        adapter.removeItem(albums.first())
                        // The count is still the one before the removal; a missing count still
                        // runs the refill.
                        val totalNumber = viewModel.totalCountLiveData.value
                        if (totalNumber == null || totalNumber > 1) {
                            // With 19 items left after the removal, this calls fillData(20, 1).
                            viewModel.fillData(adapter.itemCount + 1, 1)
                        } else {
                            loadingDialog?.dismiss()
                            showEmpty()
                        }
                    } else {
                        viewModel.loadInitData()
                    }
                }
            } else {
                loadingDialog?.dismiss()
                ToastUtil.showToast(it.msg)
            }
        })
    }

    /**
     * Acts only on events with eventFrom 2083 and isCollect false, and only for albums the adapter
     * currently holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun accessLikeState(info: EventBabyChangeUi) {
        info.run {
            if (eventFrom == 2083 && !isCollect) {
                val index = adapter.indexOfAlbumId(albumId)
                if (index >= 0) {
                    adapter.removeIndex(index)
                    // If the total is 5, this posts 4 and requests one refill. If the total is 1,
                    // it posts 0 and shows the empty state. A null total posts nothing but still
                    // refills.
                    val totalNumber = viewModel.totalCountLiveData.value
                    if (totalNumber == null || totalNumber > 1) {
                        viewModel.totalCountLiveData.value?.let {
                            if (it > 1) {
                                viewModel.totalCountLiveData.postValue(it - 1)
                            } else {
                                viewModel.totalCountLiveData.postValue(0)
                            }
                        }
                        viewModel.fillData(adapter.itemCount + 1, 1)
                    } else {
                        viewModel.totalCountLiveData.postValue(0)
                        loadingDialog?.dismiss()
                        showEmpty()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        mHolder = null
        // Unregistered before super so no event reaches the fragment after its view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

}
