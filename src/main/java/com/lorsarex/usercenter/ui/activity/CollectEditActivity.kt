/*
 * Shows a batch-edit screen for collected channel entries: a paged list with pull-to-refresh and
 * load-more, a checkbox per item, and a select-all toggle in the title bar. Pages arrive through
 * the view model's collectLiveData and go into the adapter; page 1 replaces the list and later
 * pages are appended. The delete button sends removeCollect, and the outcome returns on
 * removeEvent. Together, isCheckAll and the adapter's checkedSet decide whether everything is
 * removed (mode 1) or only the checked entries (mode 0). isChanged becomes the result code given
 * on back.
 */
package com.lorsarex.usercenter.ui.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface

import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.ui.adapter.CollectListAdapter
import com.lorsarex.usercenter.viewmodel.CollectViewModel
import com.annimon.stream.function.BiConsumer
import com.billy.android.loading.Gloading
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.entity.BaseTypeBean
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

import kotlinx.android.synthetic.main.uc_edit_collect_activity.*

import main.player.Channel

class CollectEditActivity : BaseTitleActivity() {

    private lateinit var viewModel: CollectViewModel
    lateinit var adapter: CollectListAdapter
    var loadingDialog: LoadingDialog? = null

    /**
     * Read from ARG_TYPE in initView, defaulting to 2, and passed to both the adapter and the view
     * model factory.
     */
    var type = 2

    override fun getContentLayoutId(): Int {
        return R.layout.uc_edit_collect_activity
    }

    /**
     * Builds the Gloading holder only once; the "empty" entry supplies the empty-state resources
     * for collected programs, and retry reloads the first page.
     */
    override fun initLoadingStatusView() {
        if (mHolder == null) {
            val emptyMap = HashMap<String, IntArray>()
            emptyMap["empty"] = StatusConstant.EMPTY_COLLECT_PROGRAM
            mHolder = Gloading.getDefault()
                .wrap(swipeRefresh)
                .withData(emptyMap)
                .withRetry { onLoadRetry() }
        }
    }

    override fun onLoadRetry() {
        runOnUiThread { viewModel.loadInitData() }
    }

    override fun initView() {
        type = intent.getIntExtra("ARG_TYPE", 2)
        swipeRefresh.setEnableRefresh(true)
        swipeRefresh.setEnableLoadMore(true)
        swipeRefresh.setRefreshHeader(CustomMainHeader(this@CollectEditActivity, true))
        swipeRefresh.setRefreshFooter(CustomCommonFooter(this@CollectEditActivity))
        // Clears the no-more-data flag before reloading, because a list that reached its end
        // earlier would otherwise keep load-more blocked.
        swipeRefresh.setOnRefreshListener {
            swipeRefresh.resetNoMoreData()
            viewModel.loadInitData()
        }
        swipeRefresh.setOnLoadMoreListener {
            viewModel.loadMore()
        }
        val requests = GlideApp.with(this)
        adapter = CollectListAdapter(requests, type, true)
        recyclerView.adapter = adapter
        // Runs after each checkbox change. It turns select-all on only when the change was a check
        // and the checked count equals the server total: with a total of 3, checking the third
        // item gives checkedSet size 3, so isCheckAll becomes true. Any uncheck turns it off.
        adapter.checkedCallback = (
            BiConsumer<Boolean, Channel.collect> { isChecked, t ->
                val totalCount = viewModel.totalCountLiveData.value
                if (totalCount != null && totalCount == adapter.checkedSet.size) {
                    if (isChecked) {
                        isCheckAll = true
                        adapter.isAllChecked = true
                        updateTvLeft()
                    }
                }
                if (!isChecked) {//只要有些没有选中了，就不是全选
                    isCheckAll = false
                    updateTvLeft()
                }
            }
        )
        bottomLayout.setOnClickListener {
            // Taps within 700 ms of the previous one are ignored.
            if (TimeUtil.isFastDoubleClick(700)) {
                return@setOnClickListener
            }
            // Removal needs select-all or at least one checked item.
            if (!isCheckAll && adapter.checkedSet.isEmpty()) {
                ToastUtil.showToast("请选择节目")
                return@setOnClickListener
            }
            UCDialog(this)
                .setTitle(getString(R.string.prompt))
                .setContentText(getString(R.string.string_define) + getString(R.string.cancel_collect) + "?")
                .setPositiveButton(DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.dismiss()
                    doRemoveCollects()
                })
                .show()
        }
    }

    /**
     * Creates the loading dialog once and reuses it. Select-all sends a null set with mode 1;
     * otherwise a copy of checkedSet goes with mode 0, so later adapter changes cannot alter the
     * set passed on.
     */
    fun doRemoveCollects() {
        if (loadingDialog == null) loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
        if (isCheckAll) {
            viewModel.removeCollect(null, 1)
        } else {
            val hashSet = HashSet<Channel.collect>()
            hashSet.addAll(adapter.checkedSet)
            viewModel.removeCollect(hashSet, 0)
        }
    }

    override fun initTitle() {
        tvTitle.text = getText(R.string.string_batch)
        setRightText(R.string.finish)
        setLeftText(R.string.string_check_all)
        tvLeft.setTextColor(ApplicationUtils.getColor(R.color.color_353535))
        tvRight.setOnClickListener { onBackPressedSupport() }
        updateTvLeft()
        tvLeft.setOnClickListener {
            if (TimeUtil.isFastDoubleClick(600)) {
                return@setOnClickListener
            }
            // With an empty list the toggle does nothing.
            if (adapter.itemCount == 0) return@setOnClickListener
            // If the label currently reads "check all", select-all turns on, otherwise off;
            // updateTvLeft then flips the label.
            isCheckAll = tvLeft.text == getString(R.string.string_check_all)
            adapter.setCheckAllValue(isCheckAll)
            updateTvLeft()
        }
    }

    fun updateTvLeft() {
        if (isCheckAll) {
            tvLeft.setText(R.string.string_cancel_check_all)
        } else {
            tvLeft.setText(R.string.string_check_all)
        }
    }

    /**
     * Set after any successful removal and turned into RESULT_OK on back.
     */
    var isChanged = false
    var isCheckAll = false

    override fun initData() {
        viewModel = getViewModel()
        viewModel.loadInitData()
        showLoading()
        // Every response first closes the refresh header or footer and the loading dialog,
        // including a dialog kept open by a removal that triggered a reload.
        viewModel.collectLiveData.observe(
            this,
            Observer { it ->
                it?.let {
                    swipeRefresh.closeHeaderOrFooter()
                    loadingDialog?.dismiss()
                    // A first-page response resets select-all and replaces the list: no data shows
                    // the empty state, and an error shows the failure view.
                    if (it.pageIndex == 1) {
                        if (it.error == 0) {
                            isCheckAll = false
                            adapter.isAllChecked = false
                            updateTvLeft()
                            swipeRefresh.setEnableLoadMore(true)
                            if (it.data == null || it.data!!.isEmpty()) {
                                adapter.setList(listOf())
                                showEmpty()
                            } else {
                                adapter.setList(it.data)
                                showLoadSuccess()
                            }
                        } else {
                            adapter.setList(listOf())
                            showLoadFailed()
                        }
                    } else {
                        if (it.error == 0) {
                            // A later page is appended only when its index is newer than the
                            // adapter's. An empty newer page, or an empty repeat of the current
                            // page, disables load-more, and a non-empty repeat is ignored. Errors
                            // on later pages only close the footer.
                            if (it.pageIndex > adapter.pageIndex) {
                                if (it.data == null || it.data!!.isEmpty()) {//这个表面已经到底了
                                    swipeRefresh.setEnableLoadMore(false)
                                } else {
                                    adapter.submitList(it.data, it.pageIndex)
                                }
                            } else if (it.pageIndex == adapter.pageIndex) {//这样就是最后一页
                                if (it.data == null || it.data!!.isEmpty()) swipeRefresh.setEnableLoadMore(
                                    false
                                )
                            }
                        }
                    }
                }
            })
        viewModel.removeEvent.observe(
            this, EventObserver<BaseTypeBean<Set<Channel.collect>>> {
                if (it.error == 0) {
                    isChanged = true
                    // Type 1 is the remove-all result, so the whole list is cleared.
                    if (it.getType() == 1) {
                        loadingDialog?.dismiss()
                        adapter.removeAllList()
                        showEmpty()
                    } else {
                        val removeList = it.data
                        if (removeList != null) {
                            // Remaining count after a partial removal decides between a local
                            // removal and a reload. With 30 items and 15 removed, 15 is under 20;
                            // if the server total is at least 20, the first page reloads with 50
                            // and the dialog stays open until that response. With 30 items and 5
                            // removed, 25 are removed locally. With 600 items and 50 removed, 550
                            // exceeds 500, so 500 are reloaded.
                            val countAfterDel = adapter.getItemCount()
                                .minus(removeList.size)
                            if (countAfterDel <= 500) {
                                if (countAfterDel < 20) {//不够20个
                                    val allSize = viewModel.totalCountLiveData.value ?: 0
                                    if (allSize >= 20) {//服务器上数据不少于20个
                                        viewModel.loadInitData(50)
                                        return@EventObserver
                                    }
                                }
                                loadingDialog?.dismiss()
                                adapter.removeList(removeList)
                                // Keeps the view model's page size equal to the number of items
                                // still shown.
                                viewModel.pageSize = adapter.itemCount
                                // The empty state appears only when the total is known to be 0; an
                                // unknown total defaults to 1 and shows nothing.
                                val emptyMode = viewModel.totalCountLiveData.value ?: 1
                                if (emptyMode == 0) {
                                    showEmpty()
                                }
                            } else {
                                viewModel.loadInitData(500)
                            }
                        }
                    }
                } else {
                    loadingDialog?.dismiss()
                    ToastUtil.showToast(it.msg)
                }

            }
        )
    }

    /**
     * Sets the result before finishing, then plays the slide-down exit animation.
     */
    override fun onBackPressedSupport() {
        if (isChanged) {
            setResult(Activity.RESULT_OK)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        super.onBackPressedSupport()
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out)
    }

    /**
     * The factory passes type to CollectViewModel's constructor. ViewModelProviders returns an
     * existing instance for this activity if one exists, and in that case the factory is not
     * called.
     */
    private fun getViewModel(): CollectViewModel {
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return CollectViewModel(type) as T
            }
        }).get(CollectViewModel::class.java)
    }
}
