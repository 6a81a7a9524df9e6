/*
 * Wraps a full-width Dialog anchored to the bottom of the screen that lists podcasters in a
 * RecyclerView and opens a podcaster's screen when a row is tapped. The dialog, its views and its
 * adapter are all built once in the constructor, so setArtistList, showDialog and the other
 * methods can be called at any time afterwards. The adapter and the click handler share the same
 * mArtists list, so row positions match the data as long as changes go through setArtistList.
 * setBaby picks which goAnchorAll call a tap makes.
 */
package com.eldavan.melnetor.find.radio.detail

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.PodDialogAdapter
import com.eldavan.melnetor.find.utils.StartAcUtil
import main.player.FindRadio

/**
 * 播客列表  相关主播列表 弹窗; 查看所有主播弹窗
 *
 */
class PodIconDialog(private var mActivity: Activity?) {
    /**
     * 是我的播客
     */
    private var isBaby: Boolean = false

    /**
     * Assigned in initView, which runs from init, so it is set before any public method can be
     * called.
     */
    private lateinit var mAdapter: PodDialogAdapter

    //通用列表
    private val mArtists = ArrayList<FindRadio.AppPodcaster>()

    private lateinit var mDialog: Dialog

    /**
     * mActivity must be non-null at construction, because initDialog and initView dereference it
     * with !!.
     */
    init {
        initDialog()
    }

    fun setBaby(baby: Boolean) {
        isBaby = baby
    }

    private fun initDialog() {
        val view = View.inflate(mActivity, R.layout.find_dialog_check_artist, null)
        mDialog = Dialog(mActivity!!, R.style.ActionSheetDialogStyle)
        mDialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        initView(view)
        val dialogWindow = mDialog.window!!
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Full width, wrap-content height and bottom gravity place the dialog as a sheet along the
        // screen's bottom edge. The attributes are applied through onWindowAttributesChanged.
        lp.gravity = Gravity.BOTTOM

        mDialog.onWindowAttributesChanged(lp)
        mDialog.setCanceledOnTouchOutside(true)
        mDialog.setCancelable(true)
    }

    private fun initView(view: View) {
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)

        val rvList = view.findViewById<RecyclerView>(R.id.rv_artist_list)
        rvList.layoutManager = LinearLayoutManager(mActivity)
        // The adapter receives mArtists itself, so clearing and refilling that list in
        // setArtistList changes what it shows.
        mAdapter = PodDialogAdapter(mArtists, mActivity!!)
        rvList.adapter = mAdapter

        val seeWriter = view.findViewById<TextView>(R.id.find_tv_see_flag)
        seeWriter.text = "查看主播"

        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // isBaby is read when a row is tapped, so setBaby takes effect even if it is
                // called after construction. Only this branch passes the extra true argument.
                if (isBaby) {
                    StartAcUtil.getInstance().goAnchorAll(mActivity, mArtists[position].name, mArtists[position].avatar, mArtists[position].id, true)
                } else {
                    StartAcUtil.getInstance().goAnchorAll(mActivity, mArtists[position].name, mArtists[position].avatar, mArtists[position].id)
                }
            }

        })

        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogDismiss()
            }
        })
    }

    /**
     * 通用列表
     */
    fun setArtistList(artists: List<FindRadio.AppPodcaster>) {
        // Replaces the list rather than appending to it, and an empty input leaves the dialog with
        // no rows. notifyDataSetChanged then rebinds every row.
        mArtists.clear()
        mArtists.addAll(artists)
        mAdapter.notifyDataSetChanged()
    }

    fun showDialog() {
        // The dialog is shown only if it is not already showing and the activity exists and is not
        // finishing. Repeated calls therefore do nothing while it is open.
        if (!mDialog!!.isShowing) {
            if (mActivity != null && !mActivity!!.isFinishing) {
                mDialog!!.show()
            }
        }
    }

    fun isDialogShow(): Boolean {
        return mDialog!!.isShowing
    }


    /**
     * The dialog is dismissed only if it is showing, so a call on a hidden dialog does nothing.
     */
    fun dialogDismiss() {
        if (mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
    }


}
