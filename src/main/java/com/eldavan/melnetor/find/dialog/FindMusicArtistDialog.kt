/*
 * Builds a full-width sheet dialog at the bottom of the screen that lists album singers and opens
 * a detail screen for the one tapped. The constructor inflates the layout and creates the dialog
 * and the adapter straight away. After that, setArtistList, showDialog and dismissal can be called
 * in any order. The adapter is given the same mArtists list that setArtistList later clears and
 * refills, so a click position indexes directly into that list.
 */
package com.eldavan.melnetor.find.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter
import com.melnetor.radioplayer.baselibrary.util.ViewUtils
import com.eldavan.melnetor.find.R
import com.eldavan.melnetor.find.adapter.FindMusicCheckArtistAdapter
import com.eldavan.melnetor.find.music.detail.activity.MusicianDetailActivity

import main.player.FindMusic

class FindMusicArtistDialog {
    private var mActivity: Activity? = null
    private lateinit var mDialog: Dialog
    private lateinit var mAdapter: FindMusicCheckArtistAdapter
    /**
     * Handed to the adapter in initView and afterwards only cleared and refilled, never
     * reassigned.
     */
    private val mArtists: ArrayList<FindMusic.AlbumSinger> = ArrayList()
    constructor(mActivity: Activity?) {
        this.mActivity = mActivity
        initDialog()
    }

    private fun initDialog() {
        val view = View.inflate(mActivity, R.layout.find_dialog_check_artist, null)
        // mActivity is dereferenced here with !!, so the constructor needs a non-null activity.
        mDialog = Dialog(mActivity!!, R.style.ActionSheetDialogStyle)
        mDialog.setContentView(view, ViewGroup.LayoutParams(-1, -2))
        initView(view)
        val window = mDialog.window!!
        val lp = window.attributes
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so with BOTTOM gravity the sheet spans the
        // screen width and is as tall as its content.
        lp.width = -1
        lp.height = -2
        lp.gravity = Gravity.BOTTOM
        mDialog.onWindowAttributesChanged(lp)
        mDialog.setCanceledOnTouchOutside(true)
        mDialog.setCancelable(true)
    }

    private fun initView(view: View) {
        val mIvClose = view.findViewById<ImageView>(R.id.iv_close)
        val mRvArtistList = view.findViewById<RecyclerView>(R.id.rv_artist_list)
        mRvArtistList.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = FindMusicCheckArtistAdapter(mArtists, mActivity!!)
        mRvArtistList.adapter = mAdapter

        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(mActivity, MusicianDetailActivity().javaClass)
                // The singer's id is the only extra the detail screen receives from here, under
                // the key "id". The dialog is not dismissed when the screen opens.
                val artistBean = mArtists[position]
                intent.putExtra("id", artistBean.id)
                mActivity?.startActivity(intent)
                ViewUtils.startActivityTransition(mActivity)
            }
        })

        mIvClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogDismiss()
            }
        })
    }

    fun setArtistList(artists: List<FindMusic.AlbumSinger>) {
        mArtists.clear()
        mArtists.addAll(artists)
        // This needs the adapter from initView, which the constructor has already run.
        mAdapter.notifyDataSetChanged()
    }

    fun showDialog() {
        // Calling this while the dialog is already showing, or after the activity has gone or is
        // finishing, does nothing.
        if (!mDialog.isShowing && mActivity != null && !mActivity!!.isFinishing) {
            mDialog.show()
        }
    }

    fun isDialogShow(): Boolean {
        return mDialog != null && mDialog.isShowing
    }

    fun dialogDismiss() {
        if (mDialog != null && mDialog.isShowing) mDialog.dismiss()
    }
}
