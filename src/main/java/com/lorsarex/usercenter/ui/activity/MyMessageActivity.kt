/*
 * Shows the signed-in user's system messages in a paged, pull-to-refresh list and opens a
 * message's jump target when it is tapped. initView wires the list and the refresh controls, and
 * initData shows the loading state and starts the first request. getMessage does every fetch using
 * the shared page counter. Its response handler appends parsed rows to mMsgs, replaces them on a
 * refresh, and turns load-more on or off by comparing the server's total with the rows held. The
 * isFirst flag decides whether results drive the full-screen loading, empty and failed views or
 * only the list.
 */
package com.lorsarex.usercenter.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lorsarex.usercenter.R
import com.lorsarex.usercenter.entity.MyMsgBean
import com.lorsarex.usercenter.ui.adapter.MyMessageAdapter
import com.billy.android.loading.Gloading
import com.melnetor.radio.magichttplibrary.listener.SocketListener
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.push.StartResUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader
import kotlinx.android.synthetic.main.activity_my_message.*
import main.player.Magic
import main.player.User

class MyMessageActivity : BaseTitleActivity() {
    /**
     * Assigned in initView; getMessage and the click listener both expect it to be set already.
     */
    private lateinit var mAdapter: MyMessageAdapter
    private val mPageSize = 20//每页的行数
    /**
     * One-based page that the next getMessage call requests; refresh resets it to 1, load-more
     * raises it before the request, and a failed later page lowers it back.
     */
    private var mPageIndex = 1//页数
    /**
     * The same list is handed to the adapter, appended to by getMessage, and indexed by item
     * position on click.
     */
    private val mMsgs = ArrayList<MyMsgBean>()
    /**
     * Stays true until the first response that carries rows; while it is true, outcomes are shown
     * through the status views rather than the list.
     */
    private var isFirst = true//是否第一次初始化数据

    override fun getContentLayoutId(): Int {
        return R.layout.activity_my_message
    }

    override fun initView() {
        rv_message.layoutManager = LinearLayoutManager(this@MyMessageActivity)
        mAdapter = MyMessageAdapter(mMsgs, this@MyMessageActivity)
        rv_message.adapter = mAdapter
        srl_content.setRefreshHeader(CustomMainHeader(this@MyMessageActivity, true))
        srl_content.setRefreshFooter(CustomCommonFooter(this@MyMessageActivity))
        srl_content.setEnableRefresh(true)
        // Load-more starts disabled and is enabled only after a response reports more rows than
        // are held.
        srl_content.setEnableLoadMore(false)
        srl_content.setOnRefreshListener { //刷新
            mPageIndex = 1
            getMessage()
        }
        srl_content.setOnLoadMoreListener { //加载下一页
            // Incremented before the request so that getMessage asks for the next page; both
            // failure paths undo it.
            mPageIndex++
            getMessage()
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val displayBean = mMsgs[position]
                LogUtil.d("getMessage ---jumpContent  ：" + displayBean.jumpContent)
                // Tapping a message whose jump content is empty only logs it; otherwise the jump
                // type is passed as text together with the title.
                if (!MagicUtil.isEmpty(displayBean.jumpContent)) {
                    StartResUtil.getInstance().manageJump(this@MyMessageActivity, displayBean.jumpContent, displayBean.jumpType.toString(), displayBean.title)
                }
            }
        })
    }

    override fun initTitle() {
        tvTitle.text = getText(R.string.uc_mine_message)
        tvRight.visibility = View.GONE
    }

    override fun initData() {
        showLoading()
        getMessage()
    }

    override fun initLoadingStatusView() {
        // Wraps the refresh layout only once, so repeated calls keep the same holder; the "empty"
        // key selects the empty-message appearance used by showEmpty.
        if (mHolder == null) {
            val map = HashMap<String, IntArray?>()
            map["empty"] = StatusConstant.EMPTY_MESSAGE
            mHolder = Gloading.getDefault().wrap(srl_content).withData(map).withRetry(Runnable { onLoadRetry() })
        }
    }

    /**
     * 重试
     * Override to handle retry task.
     */
    override fun onLoadRetry() {
        // Calls the base first, then repeats the request with the current page index.
        super.onLoadRetry()
        getMessage()
    }

    private fun getMessage() {
        LogUtil.d("getMessage ---Uid  ：" + UserInfoManager.getUserId())
        // Asks for page mPageIndex with mPageSize rows for the current user, and always sends time
        // 0.
        val bodyBuild = User.app_system_msg_get_req.newBuilder().setPageIndex(mPageIndex).setPageSize(mPageSize)
                .setUid(UserInfoManager.getUserId()).setTime(0)
        // The result comes back through the SocketListener below, either as raw bytes to onSuccess
        // or as a message to onFailed.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(this@MyMessageActivity, bodyBuild.build().toByteString(),
                2, 1165),
                object : SocketListener {
                    override fun onSuccess(result: ByteArray) {
                        try {
                            // The response is wrapped: the outer message's body holds the encoded
                            // response, so both parses must succeed, or the catch block runs
                            // instead.
                            val body = Magic.MsgBody.parseFrom(result)
                            val rsp = User.app_system_msg_get_rsp.parseFrom(body.body)
                            val errinfo = rsp.errinfo
                            LogUtil.d("getMessage ---错误码：" + errinfo.errorCode)
                            LogUtil.d("getMessage ---错误信息：" + MagicUtil.convertText(errinfo.errorMessage))
                            // A non-zero error code is handled the same way as an empty result.
                            if (errinfo.errorCode == 0) {
                                LogUtil.d("getMessage ---listCount ：" + rsp.listCount)
                                LogUtil.d("getMessage ---totalCount：" + rsp.totalCount)
                                // An empty page on the first load shows the empty view; after that
                                // it only disables load-more and leaves the held rows in place.
                                if (rsp.listList == null || rsp.listList.isEmpty()) {
                                    if (isFirst) {
                                        showEmpty()
                                    }
                                    srl_content.setEnableLoadMore(false)
                                } else {
                                    // Page 1 after the first successful load means a
                                    // pull-to-refresh, so the old rows are dropped before the new
                                    // ones are added.
                                    if (!isFirst && mPageIndex == 1) {
                                        //下拉刷新,清空
                                        mMsgs.clear()
                                    }
                                    // The first page with rows switches from the status view to
                                    // the list; from then on only the list reflects results.
                                    if (isFirst) {
                                        isFirst = false
                                        showLoadSuccess()
                                    }
                                    for (msg in rsp.listList) {
                                        mMsgs.add(MyMsgBean(msg.id, MagicUtil.convertText(msg.title), MagicUtil.convertText(msg.content), msg.userType, MagicUtil.convertText(msg.user), msg.pushTime, msg.status, msg.jumpType, MagicUtil.convertText(msg.jumpContent), msg.createTime))
                                        LogUtil.d("getMessage ---title：" + MagicUtil.convertText(msg.title))
                                    }
                                    mAdapter.notifyDataSetChanged()
                                    // Example: with totalCount 45 and pages of 20, load-more stays
                                    // enabled at 20 and 40 rows and is disabled at 45.
                                    if (rsp.totalCount > mMsgs.size) {
                                        srl_content.setEnableLoadMore(true)
                                    } else {
                                        srl_content.setEnableLoadMore(false)
                                    }
                                }
                            } else {
                                if (isFirst) {
                                    showEmpty()
                                }
                                srl_content.setEnableLoadMore(false)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // On a parse failure the first load shows the failed view; on a later
                            // load-more the page index is rolled back, so the next attempt asks
                            // for the same page.
                            if (isFirst) {
                                showLoadFailed()
                            } else {
                                if (mPageIndex > 1) {
                                    mPageIndex--
                                }
                            }
                        }
                        // Reached on every path through onSuccess, the catch included, so the
                        // refresh header or load-more footer is always closed.
                        srl_content.closeHeaderOrFooter()
                    }

                    override fun onFailed(message: String?) {
                        srl_content.closeHeaderOrFooter()
                        if (isFirst) {
                            showLoadFailed()
                        } else {
                            // Mirrors the parse-failure path; page 1 is never decremented, so a
                            // failed refresh simply asks for page 1 again.
                            if (mPageIndex > 1) {
                                mPageIndex--
                            }
                        }
                    }
                })
    }
}
