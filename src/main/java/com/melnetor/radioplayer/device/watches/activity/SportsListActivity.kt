/*
 * Shows a paged list of sport records for one sport type, where pull-to-refresh and load-more
 * drive a SportViewModel and its sportListLiveData results are rendered into a BasePageAdapter.
 * The type comes from the ARG_TYPE extra in initView, is handed to the view model through a custom
 * factory, and also selects the title. Page 1 results replace the list and switch the Gloading
 * status view between success, empty and failed. Later pages are appended only when their index is
 * ahead of the adapter's. Tapping a row opens SportsActivity with that record.
 */
package com.melnetor.radioplayer.device.watches.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.billy.android.loading.Gloading
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.adapter.BasePageAdapter
import com.melnetor.radioplayer.baselibrary.adapter.BaseViewHolder
import com.melnetor.radioplayer.baselibrary.entity.PageBean
import com.melnetor.radioplayer.baselibrary.entity.SportEntity
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader
import com.melnetor.radioplayer.device.R
import com.melnetor.radioplayer.device.util.TITLES
import com.melnetor.radioplayer.device.watches.viewModel.SportViewModel
import kotlinx.android.synthetic.main.device_heart_rate_list_layout.*

class SportsListActivity : BaseTitleActivity() {
    lateinit var adapter: BasePageAdapter<SportEntity>
    lateinit var viewModel: SportViewModel

    // Sport type index read from ARG_TYPE, staying 0 when the extra is absent; it is used both as
    // the TITLES index and as the view model's constructor argument.
    var type: Int = 0

    override fun getContentLayoutId(): Int = R.layout.device_heart_rate_list_layout

    override fun initLoadingStatusView() {
        // The status view is built once: when mHolder is already set the elvis short-circuits,
        // otherwise apply runs on the activity and wraps refreshLayout, so the empty and retry
        // states cover the list area.
        mHolder ?: apply {
            val params = HashMap<String,Any>().apply {
                put("bg_color_res", R.color.color_FAF5EE)
                put("empty", StatusConstant.EMPTY_DATA)
            }
            mHolder = Gloading.getDefault().wrap(refreshLayout)
            mHolder.withData(params)
            mHolder.withRetry(Runnable { onLoadRetry() })
        }
    }

    // Retry always reloads from the first page, so its result goes through the pageIndex == 1
    // branch in initData.
    override fun onLoadRetry() {
        runOnUiThread {
            viewModel.loadInitData()
        }
    }

    override fun initView() {
        // Read before the view model is created, because the factory in getSprotViewModel passes
        // type into SportViewModel.
        if (intent.hasExtra("ARG_TYPE")) type = intent.getIntExtra("ARG_TYPE",0)
        viewModel = getSprotViewModel()
        refreshLayout.setRefreshHeader(CustomMainHeader(this, true))
        refreshLayout.setRefreshFooter(CustomCommonFooter(this))
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        adapter = object : BasePageAdapter<SportEntity>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SportEntity> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.device_sport_item_layout,parent,false)
                return SportsHolder(this,view,viewType)
            }
        }
        rv.adapter = adapter
        refreshLayout.setOnRefreshListener {
            // Clears any no-more-data state left on the footer by earlier paging before the list
            // is reloaded.
            refreshLayout.resetNoMoreData()
            viewModel.loadInitData()
        }
        refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore()
        }
    }

    override fun initTitle() {
        setTitleText(TITLES[type])
        val bgColor = ApplicationUtils.getColor(R.color.base_statusbar_color)
        findViewById<LinearLayout>(R.id.atyContentLayout).setBackgroundColor(bgColor)
    }

    override fun initData() {
        // The load starts before observe is attached; LiveData hands the latest value to an
        // observer once it becomes active, so an early result is still delivered.
        viewModel.loadInitData()
        showLoading()
        viewModel.sportListLiveData.observe(this, object : Observer<PageBean<MutableList<SportEntity>>> {
            override fun onChanged(bean: PageBean<MutableList<SportEntity>>?) {
                bean?.let {
                    // Page 1 means an initial load, refresh or retry: the list is replaced and the
                    // status view shows success, empty or failure.
                    if (it.pageIndex == 1) {
                        refreshLayout.closeHeaderOrFooter()
                        if (it.error == 0) {
                            if (it.data.isNullOrEmpty()) {
                                adapter.setList(emptyList())
                                showEmpty()
                                return
                            }
                            adapter.setList(it.data)
                            showLoadSuccess()
                        } else {
                            adapter.setList(emptyList())
                            showLoadFailed()
                        }
                    } else { //加载更多
                        refreshLayout.closeHeaderOrFooter()
                        if (it.error == 0) {
                            // Only a page ahead of the adapter's is appended, for example adapter
                            // at page 2 and result page 3. A result repeating page 2 with no data
                            // shows the no-more-data toast. Other cases change nothing, and
                            // neither do failed load-more results beyond closing the footer.
                            if (it.pageIndex > adapter.pageIndex) {
                                adapter.submitList(it.data, it.pageIndex)
                            } else if (it.pageIndex == adapter.pageIndex) {
                                if (it.data.isNullOrEmpty()) {
                                    ToastUtil.showToast("没有更多数据了")
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    // Inner class so the click listener can start SportsActivity from the enclosing activity.
    inner class SportsHolder : BaseViewHolder<SportEntity> {
        val hourTv = this.itemView.findViewById(R.id.hourTv) as TextView
        val minTv = this.itemView.findViewById(R.id.minTv) as TextView
        val dateTv = this.itemView.findViewById(R.id.dateTv) as TextView
        val timeTv = this.itemView.findViewById(R.id.timeTv) as TextView
        val sportTypeIv = this.itemView.findViewById(R.id.sportTypeIv) as ImageView

        constructor (adapter: BasePageAdapter<SportEntity>, view: View, viewType: Int) : super(adapter, view, viewType)

        override fun bindView(t: SportEntity, postion: Int) {
            // Type codes 1, 3, 4, 5 and 6 each pick their own icon; every other code, 2 included,
            // shows the walk icon.
            val resId = when (t.type) {
                5 -> {
                    R.mipmap.d_sports_yoga
                }
                6 -> {
                    R.mipmap.d_sports_jump_rope
                }
                4 -> {
                    R.mipmap.d_sports_swim
                }
                3 -> {
                    R.mipmap.d_sports_bike
                }
                1 -> {
                    R.mipmap.d_sports_run
                }
                else -> {
                    R.mipmap.d_sports_walk
                }
            }
            sportTypeIv.setImageResource(resId)
            val timePair = TimeUtil.getHHmmByTimeInSecond(t.duration)
            hourTv.text = timePair.first.toString()
            minTv.text = timePair.second.toString()
            // timeInSecond is in seconds while TimeUtil is given milliseconds, hence the factor of
            // 1000, e.g. 1,600,000,000 s becomes 1,600,000,000,000 ms.
            dateTv.text = TimeUtil.getDate(t.timeInSecond*1000,"yyyy-MM-dd")
            timeTv.text = TimeUtil.getTime(t.timeInSecond*1000, "ahh:mm")

            itemView.setOnClickListener {
                // The whole entity travels in the intent under the ARG_SPORT key.
                startActivity(Intent(this@SportsListActivity,SportsActivity::class.java).apply {
                    putExtra("ARG_SPORT",t)
                })
            }
        }
    }

    // ViewModelProviders returns the instance already stored for this activity when there is one,
    // so the factory and the type it captures only take effect the first time, not after a
    // configuration change.
    private fun getSprotViewModel(): SportViewModel {
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return SportViewModel(type) as T
            }
        }).get(SportViewModel::class.java)
    }
}
