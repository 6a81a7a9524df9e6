/*
 * Screen for batch-editing a paged list of collected Baby.Qinzi items, with pull-to-refresh,
 * load-more, select-all and removal. initView sets up the refresh layout, the adapter's check
 * callback and the bottom remove button. initTitle wires the left title text as a select-all
 * toggle and the right text as exit. initData creates the view model, starts the first load and
 * observes two streams: page results that fill the adapter, and removal results that update the
 * list. isCheckAll, adapter.checkedSet and isChanged are shared by these paths, and listeners read
 * the lateinit viewModel, so initData must have run before they fire.
 */
package com.lorsarex.usercenter.ui.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.adapter.BabyCollectListAdapter
import com.lorsarex.usercenter.viewmodel.BabyCollectViewModel
import com.annimon.stream.function.BiConsumer
import com.billy.android.loading.Gloading
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.entity.BaseTypeBean
import com.melnetor.radioplayer.baselibrary.entity.PageBean
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.event.EventObserver
import com.melnetor.radioplayer.baselibrary.util.glide.GlideApp
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import main.player.Baby

class BabyCollectEditActivity : BaseTitleActivity() {
    private lateinit var viewModel: BabyCollectViewModel
    lateinit var adapter: BabyCollectListAdapter
    var loadingDialog: LoadingDialog? = null
    /**
     * Set to true after any successful removal; onBackPressedSupport turns it into RESULT_OK so
     * the caller can tell the list changed.
     */
    var isChanged = false
    /**
     * When true, doRemoveCollects sends type 1 with a null set instead of the individual checked
     * items.
     */
    var isCheckAll = false
    override fun getContentLayoutId(): Int {
        return R.layout.uc_edit_collect_activity
    }

    override fun initLoadingStatusView() {
        if (mHolder == null) {
            // Built only once because of the null check; the "empty" key maps to the
            // empty-collection status, and retry goes to onLoadRetry.
            mHolder = Gloading.getDefault().wrap(findViewById<SmartRefreshLayout>(R.id.swipeRefresh)).withData(HashMap<String, IntArray>().apply {
                put("empty", StatusConstant.EMPTY_COLLECT_PROGRAM)
            }).withRetry { onLoadRetry() }
        }
    }

    override fun onLoadRetry() {
        // A retry reloads from the first page, whose result the collectLiveData observer handles.
        runOnUiThread {
            viewModel.loadInitData()
        }
    }

    override fun initView() {
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setRefreshHeader(CustomMainHeader(this, true))
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setRefreshFooter(CustomCommonFooter(this))
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // Clears an earlier no-more-data state so load-more works again after a refresh.
            findViewById<SmartRefreshLayout>(R.id.swipeRefresh).resetNoMoreData()
            viewModel.loadInitData()
        }
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnLoadMoreListener { viewModel.loadMore() }
        adapter = BabyCollectListAdapter(GlideApp.with(this), true)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Runs on each item check change. Checking the last unchecked item, e.g. the 3rd when the
        // total count is 3, makes the set size equal the total and switches to all-checked. Any
        // uncheck leaves all-checked mode.
        adapter.checkedCallback = (BiConsumer { checked, _ ->
            if (viewModel.totalCountLiveData.value == adapter.checkedSet.size && checked) {
                isCheckAll = true
                adapter.isAllChecked = true
                updateTvLeft()
            }
            if (checked.not()) {
                isCheckAll = false
                updateTvLeft()
            }
        })
        findViewById<RelativeLayout>(R.id.bottomLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicks within 700 ms of the previous one are ignored.
                if (TimeUtil.isFastDoubleClick(700L)) {
                    return
                }
                // With nothing selected and not in all-checked mode, a toast is shown and no
                // confirm dialog opens.
                if (!isCheckAll && adapter.checkedSet.isEmpty()) {
                    ToastUtil.showToast("请选择节目")
                    return
                }
                UCDialog(this@BabyCollectEditActivity)
                    .setTitle(getString(R.string.prompt))
                    .setContentText(getString(R.string.string_define) + getString(R.string.cancel_collect) + "?").setPositiveButton { dialog, _ ->
                        dialog.dismiss()
                        doRemoveCollects()
                    }.show()
            }
        })
    }

    /**
     * The loading dialog is created lazily and reused. It is dismissed by the removeEvent
     * observer, or by the page observer when a reload follows.
     */
    fun doRemoveCollects() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.show()
        if (isCheckAll) {
            viewModel.removeCollect(null, 1)
        } else {
            // Passes a copy of the checked set, so later adapter changes do not alter what is
            // sent.
            viewModel.removeCollect(HashSet<Baby.Qinzi>().apply { addAll(adapter.checkedSet) }, 0)
        }
    }

    override fun initTitle() {
        tvTitle.text = getText(R.string.string_batch)
        setRightText(R.string.finish)
        setLeftText(R.string.string_check_all)
        tvLeft.setTextColor(ApplicationUtils.getColor(R.color.color_353535))
        tvRight.setOnClickListener {
            onBackPressedSupport()
        }
        updateTvLeft()
        tvLeft.setOnClickListener(View.OnClickListener {
            if (TimeUtil.isFastDoubleClick(600L)) return@OnClickListener
            // Selecting all on an empty list is ignored.
            if (adapter.itemCount == 0) return@OnClickListener
            // The toggle direction comes from the current label: "check all" selects every item,
            // and the other label deselects them.
            isCheckAll = tvLeft.text == getString(R.string.string_check_all)
            adapter.setCheckAllValue(isCheckAll)
            updateTvLeft()
        })
    }

    /**
     * Keeps the left label in step with isCheckAll; call it after every change to that flag.
     */
    fun updateTvLeft() {
        if (isCheckAll) {
            tvLeft.setText(R.string.string_cancel_check_all)
        } else {
            tvLeft.setText(R.string.string_check_all)
        }
    }

    override fun initData() {
        viewModel = ViewModelProviders.of(this).get(BabyCollectViewModel::class.java)
        viewModel.loadInitData()
        // The loading status is shown right after the first load is requested.
        showLoading()
        viewModel.collectLiveData.observe(this, Observer <PageBean<MutableList<Baby.Qinzi>?>>{
            it?.run {
                // Every result closes the refresh header or footer and the loading dialog,
                // including reloads started after a removal.
                findViewById<SmartRefreshLayout>(R.id.swipeRefresh).closeHeaderOrFooter()
                loadingDialog?.dismiss()
                // A first-page result replaces the list and clears the selection. An error empties
                // the list and shows the failed state.
                if (pageIndex == 1) {
                    if (it.error == 0) {
                        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableLoadMore(true)
                        isCheckAll = false
                        adapter.isAllChecked = false
                        updateTvLeft()
                        if (data == null || data.isEmpty()) {
                            adapter.setList(emptyList())
                            showEmpty()
                        } else {
                            adapter.setList(data)
                            showLoadSuccess()
                        }
                    } else {
                        adapter.setList(emptyList())
                        showLoadFailed()
                    }
                } else {
                    if (it.error == 0) {
                        // A later page is appended only when its index is ahead of the adapter's.
                        // An empty page, at a new index or at the current one, turns load-more
                        // off. Errors on later pages leave the list as it is.
                        if (it.pageIndex > adapter.getPageIndex()) {
                            if (data == null || data.isEmpty()) {
                                findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableLoadMore(false)
                            } else {
                                adapter.submitList(data, pageIndex)
                            }
                        } else if (it.pageIndex == adapter.getPageIndex()) {
                            if (data == null || data.isEmpty()) {
                                findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableLoadMore(false)
                            }
                        }
                    }
                }
            }

        })
        viewModel.removeEvent.observe(this, EventObserver<BaseTypeBean<MutableSet<Baby.Qinzi>>> {
            if (it.error == 0) {
                isChanged = true
                // Type 1 means everything was removed, so the list is cleared locally with no
                // reload.
                if (it.type == 1) {
                    loadingDialog?.dismiss()
                    adapter.removeAllList()
                    showEmpty()
                } else {
                    it.data?.run {
                        // Reload from the server when many items remain or too few are left to fill a page
                        if ((adapter.itemCount - size) > 500) {
                            viewModel.loadInitData(500)
                        } else {
                            if ((adapter.itemCount - size) < 20 && ((viewModel.totalCountLiveData.value ?: 0) >= 20)) {
                                viewModel.loadInitData(50)
                            } else {
                                loadingDialog?.dismiss()
                                adapter.removeList(this)
                                // The page size is set to the remaining local count.
                                viewModel.pageSize = adapter.itemCount
                                // Uses the view model's total count, not the adapter's item count,
                                // to decide on the empty view.
                                if (viewModel.totalCountLiveData.value == 0) {
                                    showEmpty()
                                }
                            }
                        }

                    }
                }
            } else {
                // On failure the list is left unchanged and the server message is shown.
                loadingDialog?.dismiss()
                ToastUtil.showToast(it.msg)
            }
        })
    }

    override fun onBackPressedSupport() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        if (isChanged) {
            setResult(Activity.RESULT_OK)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        super.onBackPressedSupport()
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out)
    }
}
