/*
 * Renders chatType 3 music cards with the dark layout: the song name, singer, source and cover
 * image are bound to the row, a deviceIv image is chosen from the constructor's mode, and tapping
 * the card routes to /play/PlayerActivity through RouteUtils. The image is chosen by equality
 * checks against BTConstant.BLE_* values in order, falling back to speech_avatar_virtual_cat.
 * Because mode is fixed per instance, every card this delegate binds shows the same device image.
 */
package com.melnetor.radioplayer.songbook.delegate.dingdang

import android.view.View
import com.lorsarex.module.speech.R
import com.lorsarex.module.speech.entity.AIChat
import com.bluetooth.common.BTConstant
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils

class ChatVoiceMusicDarkDelegated : ItemViewDelegate<AIChat> {

    /**
     * Compared against the BTConstant values on each convert call; it cannot change after
     * construction.
     */
    val mode: Int

    constructor(mode: Int) {
        this.mode = mode
    }

    //获取item的布局id
    override fun getItemViewLayoutId(): Int = R.layout.layout_chat_play_music_dark

    //判断 chatType 是否为 3,如果是，true,响应 convert
    override fun isForViewType(item: AIChat, position: Int): Boolean {
        // ChatVoicePlayMusicDelegated matches the same chatType 3 with a non-dark layout and no
        // device image.
        return item!!.getChatType() == 3
    }

    //处理业务逻辑
    override fun convert(holder: ViewHolder, aiChart: AIChat, position: Int) {
        holder?.setText(R.id.tv_chat_music_name, aiChart?.getSongName())
        holder?.setText(R.id.tv_chat_music_singer, aiChart?.getSongSinger())
        holder?.setText(R.id.tv_chat_music_from, aiChart?.getSongFrom())
        // getSongImages() is passed on unchanged; how a null or empty value appears is left to
        // ViewHolder.setURLImage.
        holder?.setURLImage(R.id.iv_chat_images, aiChart?.getSongImages())
        // Branches are tried in order and the first equal constant wins.
        if (mode == BTConstant.BLE_FOR_EAR) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_walkman
            );
        } else if (mode == BTConstant.BLE_SMALL_TAIL) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_tail)
        } else if (mode == BTConstant.BLE_P6) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_thunderbolt
            )
        } else if (mode == BTConstant.BLE_B612) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_b612)
        } else if (mode == BTConstant.BLE_XWZ) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_otr
            );
        } else if (mode == BTConstant.BLE_B2) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_one
            )
        } else if (mode == BTConstant.BLE_P5) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_p5
            )
        } else if (mode == BTConstant.BLE_PVX) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_pvx)
        } else if (mode == BTConstant.BLE_P1E) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_p1e
            )
        } else if (mode == BTConstant.BLE_PVE) {
            // For BLE_PVE this delegate shows speech_avatar_virtual_cat, the same image as the
            // final else branch.
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_virtual_cat
            )
        } else if (mode == BTConstant.BLE_PVE_L) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_pvx_l)
        } else if (mode == BTConstant.BLE_H_1) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_h_1)
        } else if (mode == BTConstant.BLE_PVX_H) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_pvx_h)
        } else if (mode == BTConstant.BLE_M_3) {
            // BLE_M_3, BLE_M_4 and BLE_M_2 share speech_avatar_m_3, e.g. mode ==
            // BTConstant.BLE_M_2 shows this image.
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_m_3)
        } else if (mode == BTConstant.BLE_M_4) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_m_3)
        } else if (mode == BTConstant.BLE_M_2) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_m_3)
        } else if (mode == BTConstant.BLE_DY) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_p_3_dy)
        } else if (mode == BTConstant.BLE_P9) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_p_9)
        } else {
            // Reached by any mode not listed above, including values added to BTConstant later
            // without a branch here.
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_virtual_cat)
        }
        // A fresh listener is set on every bind, so a recycled row never keeps an old one; it
        // reads nothing from aiChart, so every card opens the same route whatever song it shows.
        holder?.setOnClickListener(R.id.rl_chat_music, View.OnClickListener {
            // The enter animation comes from the baselibrary R and the exit animation from the
            // speech module R.
            RouteUtils.getUtilInstance().goActivity(
                "/play/PlayerActivity",
                com.melnetor.radioplayer.baselibrary.R.anim.push_up_in,
                R.anim.push_up_out
            )
        })
    }
}
