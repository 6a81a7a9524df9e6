/*
 * Shows a two-column grid of song sheets for one tag, loaded page by page over MagicNet inside a
 * pull-to-refresh layout. onCreateActivity reads the tag id and title from the intent, builds the
 * grid and adapter, wires the listeners and sends the first request. The refresh and load-more
 * listeners set mPageNum before calling getSongSheetByTag. The response is parsed and then applied
 * through runOnUiThread: page 1 replaces mSongSheets, later pages append, and load-more stays
 * enabled only while fewer items are held than the server's count. On a parse error or network
 * failure the page number is rolled back, and player callbacks pass music and status changes on to
 * the adapter.
 */
package com.eldavan.melnetor.find.music.detail.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.melnetor.radioplayer.database.music.MusicBean
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.activity.BaseFindBlackActivity
import com.eldavan.melnetor.find.adapter.FindRecommendSongSheetAdapter
import com.eldavan.melnetor.find.utils.MusicUtil
import com.eldavan.melnetor.find.view.CustomFooter
import com.eldavan.melnetor.find.view.CustomHeader
import com.eldavan.melnetor.find.view.GridSpaceItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.find_activiy_common_resource_list.*

import main.player.FindMusic
import main.player.Magic

class FindMusicSongSheetByTagActivity : BaseFindBlackActivity() {
    override fun setLayoutId(): Int {
        return R.layout.find_activiy_common_resource_list
    }

    /**
     * Tag id sent with every request; it stays 0 when the intent has no "id" extra.
     */
    private var mId = 0L
    lateinit var mSongSheetAdapter : FindRecommendSongSheetAdapter
    var mSongSheetCount = 0
    /**
     * mPageSize is fixed and sent with every request. mPageNum is the page last requested, and
     * mPageNumBeforeRefresh keeps the page held before a pull-to-refresh so a failed refresh can
     * restore it.
     */
    private val mPageSize = 20
    var mPageNum = 1
    private var mPageNumBeforeRefresh = 1
    /**
     * Stays true until the first response that parses with error code 0. While it is true, results
     * switch the loading status view to success, empty or failed.
     */
    var isFirst = true
    /**
     * The same list instance is handed to the adapter, so it is changed in place and then followed
     * by notifyDataSetChanged.
     */
    val mSongSheets : ArrayList<FindMusic.MusicInfoForTag> = ArrayList()

    override fun onCreateActivity() {
        mId = intent.getLongExtra("id",0L)
        val tagName = intent.getStringExtra("tagName")
        mTvTitle.text = tagName
        srl_content.apply {
            this.setRefreshHeader(CustomHeader(this@FindMusicSongSheetByTagActivity,true))
            this.setRefreshFooter(CustomFooter(this@FindMusicSongSheetByTagActivity))
            this.setEnableRefresh(true)
            // Load-more starts off and is switched on only after a response shows that the server
            // has more items than are held.
            this.setEnableLoadMore(false)
        }

        val width = DisplayUtil.getScreenPixelSize(this@FindMusicSongSheetByTagActivity)[0]
        val spacePadding = resources.getDimension(R.dimen.dp_15)
        // Gap left on each side of the two fixed-width columns. For example, width 1080, padding
        // 45 and item width 450 give (1080 - 90 - 900) / 2 = 45.
        val spaceWidth = (width - spacePadding * 2 - resources.getDimension(R.dimen.dp_165) * 2) / 2
        mSongSheetAdapter = FindRecommendSongSheetAdapter(mSongSheets, this@FindMusicSongSheetByTagActivity)
        rv_common_resource.apply {
            this.layoutManager = GridLayoutManager(this@FindMusicSongSheetByTagActivity, 2)
            this.addItemDecoration(GridSpaceItemDecoration(spacePadding.toInt(), spaceWidth.toInt()))
            this.adapter = mSongSheetAdapter
        }
        //初始化正在播放的音频
        PlayerInfoManager.getManagerInstance().apply {
            // Gives the adapter the program that is already playing, so its state matches the
            // player before any change callback arrives.
            mSongSheetAdapter.notifycationMusicChange(this.currentProgram)
        }

        initListener()
        // The request is sent first and the loading view is shown after it. The handler replaces
        // the loading view only while isFirst is still set.
        getSongSheetByTag()
        showLoading()
    }

    private fun initListener() {
        srl_content.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Saves the current page so the failure paths can put it back if the refresh does
                // not succeed.
                mPageNumBeforeRefresh = mPageNum
                mPageNum = 1
                getSongSheetByTag()
            }
        })

        srl_content.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPageNum ++
                getSongSheetByTag()
            }
        })
        mSongSheetAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@FindMusicSongSheetByTagActivity,SongSheerDetailActivity().javaClass)
                // position indexes mSongSheets directly, because the adapter draws from this same
                // list.
                intent.putExtra("id",mSongSheets[position].id)
                startActivity(intent)
                ViewUtils.startActivityTransition(this@FindMusicSongSheetByTagActivity)
            }

        })
        mSongSheetAdapter.setOnItemPlayClickListener(object : FindRecommendSongSheetAdapter.OnItemPlayClickListener{
            override fun onItemPlayClick(position: Int) {
                MusicUtil.playSongSheet(this@FindMusicSongSheetByTagActivity, mSongSheets[position].id, mSongSheets[position].pic)
            }
        })
        mTvLeftTitle.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
                ViewUtils.finishActivityTransition(this@FindMusicSongSheetByTagActivity)
            }
        })
    }

    override fun initLoadingStatusView() {
        // Wraps rl_root only once. The empty state uses the StatusConstant.EMPTY_MUSIC data under
        // the "empty" key, and retry goes to onLoadRetry.
        if (mHolder == null) {
            val map = HashMap<String,IntArray>()
            map["empty"] = StatusConstant.EMPTY_MUSIC
            mHolder = Gloading.getDefault().wrap(rl_root).withData(map).withRetry(Runnable {
                onLoadRetry()
            })
        }
    }

    /**
     * Re-sends the request for whatever mPageNum currently holds.
     */
    override fun onLoadRetry() {
        super.onLoadRetry()
        getSongSheetByTag()
    }

    private fun getSongSheetByTag() {
       val req = FindMusic.GetMusicByTagReq.newBuilder().apply {
           this.id = this@FindMusicSongSheetByTagActivity.mId
           this.pageNum = this@FindMusicSongSheetByTagActivity.mPageNum
           this.pageSize = this@FindMusicSongSheetByTagActivity.mPageSize
       }.build()
       // The protobuf request is serialized and wrapped into a request map together with the two
       // numeric arguments as given.
       MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this,req.toByteString(),4, 3735),object : SocketListener{
           override fun onSuccess(result: ByteArray?) {
               try {
                   // Drops the response once the views are gone or the activity is finishing. In
                   // that case closeHeaderOrFooter is not called.
                   if (srl_content == null || isFinishing){
                       return
                   }
                    LogUtil.i("findMusic", "getSongSheetByTag  成功    ---> ")
                   // Parsing has two layers: first the MsgBody envelope, then its body as
                   // GetMusicByTagRsp. A parse exception on either layer goes to the catch block
                   // and rolls the page back.
                   val msgBody = Magic.MsgBody.parseFrom(result)
                   val rsp = FindMusic.GetMusicByTagRsp.parseFrom(msgBody.body)
                   val errinfo = rsp.errinfo
                   LogUtil.i("findMusic", "getSongSheetByTag  成功  errorCode  ---> " + errinfo.errorCode)
                   LogUtil.i("findMusic", "getSongSheetByTag  成功  errorInfo  ---> " + MagicUtil.convertText(errinfo.errorInfo))
                   val listList = rsp.listList
                   runOnUiThread{
                       if (errinfo.errorCode == 0 && listList != null) {
                           LogUtil.i("findMusic", "getSongSheetByTag  成功  listCount  ---> " + rsp.listCount)
                           LogUtil.i("findMusic", "getSongSheetByTag  成功  count      ---> " + rsp.count)
                           // A first page, whether from the first load or a refresh, replaces the
                           // list. Other pages append to it.
                           if (mPageNum == 1) {
                               mSongSheets.clear()
                           }
                           mSongSheets.addAll(listList)
                           mSongSheetAdapter.notifyDataSetChanged()
                           // For example, with count 45 and pages of 20, the list holds 20 after
                           // page 1 and 40 after page 2, so load-more stays on. After page 3 it
                           // holds 45, which is at least 45, so load-more is turned off.
                           if (mSongSheets.size >= rsp.count) {
                               srl_content.setEnableLoadMore(false)
                           } else {
                                srl_content.setEnableLoadMore(true)
                            }
                            // Only the first response picks success or empty. After that, a
                            // refresh that returns nothing leaves the grid's status view as it is.
                            if (isFirst) {
                                isFirst = false
                                if (mSongSheets.size > 0) {
                                    showLoadSuccess()
                                } else {
                                    showEmpty()
                                }
                                mSongSheetCount = 0
                            }
                       } else {
                            // A non-zero error code turns off load-more but keeps mPageNum as it
                            // is, unlike the exception and failure paths.
                            srl_content.setEnableLoadMore(false)
                       }
                       srl_content.closeHeaderOrFooter()
                   }

               } catch ( e : Exception) {
                   e.printStackTrace()
                   runOnUiThread{
                       // Rollback example: a load-more from page 2 to 3 that fails goes back to 2.
                       // A refresh that fails with mPageNum at 1 restores the saved page, such as
                       // 3.
                       if (mPageNum > 1) {
                           mPageNum--
                       } else {
                           mPageNum = mPageNumBeforeRefresh
                       }
                       srl_content.closeHeaderOrFooter()
                       // The failed status view appears only while no successful response has
                       // arrived. Later failures only close the header or footer.
                       if (isFirst) {
                           showLoadFailed()
                       }
                   }
               }
           }

           override fun onFailed(message: String?) {
                // Undo the increment made by onLoadMore so the failed page is requested again.
                // This is posted to the UI thread, like the other response handling.
                runOnUiThread {
                if (mPageNum > 1) {
                    mPageNum--
                } else {
                    mPageNum = mPageNumBeforeRefresh
                }
               srl_content.closeHeaderOrFooter()
                if (isFirst) {
                         showLoadFailed()
               }
                }

           }

       })

    }

    override fun onMusicChange(music: MusicBean) {
        super.onMusicChange(music)
        // The callback is posted to the UI thread because the adapter notifies the RecyclerView.
        runOnUiThread{
            mSongSheetAdapter?.apply {
                this.notifycationMusicChange(music)
            }
        }
    }

    override fun onPlayStatusChange(playStatus: Int) {
        super.onPlayStatusChange(playStatus)
        runOnUiThread{
            mSongSheetAdapter?.apply {
                // A change in play status redraws the whole grid.
                this.notifyDataSetChanged()
            }
        }
    }
}
