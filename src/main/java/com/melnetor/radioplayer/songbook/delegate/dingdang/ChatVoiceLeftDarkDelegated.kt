/*
 * Displays chatType 0 messages with layout_chat_left_dark, setting the message text and picking an
 * image for deviceIv from the mode given at construction. Because mode is fixed per instance,
 * every row this delegate binds shows the same avatar, and showing another one needs a new
 * delegate. The avatar is chosen by a chain of equality checks against BTConstant.BLE_* values,
 * with speech_avatar_virtual_cat when none match.
 */
package com.melnetor.radioplayer.songbook.delegate.dingdang

import com.lorsarex.module.speech.R
import com.lorsarex.module.speech.entity.AIChat
import com.bluetooth.common.BTConstant
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder

class ChatVoiceLeftDarkDelegated : ItemViewDelegate<AIChat> {

    /**
     * Read on every convert call to choose the deviceIv image; it cannot change after
     * construction.
     */
    val mode: Int

    constructor(mode: Int) {
        this.mode = mode
    }

    //获取item的布局id
    override fun getItemViewLayoutId(): Int = R.layout.layout_chat_left_dark

    //判断 chatType 是否为 0,如果是，true,响应 convert
    override fun isForViewType(item: AIChat, position: Int): Boolean {
        // ChatVoiceLeftDelegated matches the same chatType 0 with the non-dark layout and no
        // avatar.
        return item!!.getChatType() == 0
    }

    //处理业务逻辑
    override fun convert(holder: ViewHolder, aiChart: AIChat, position: Int) {
        // Text is bound first; the branches below touch only the deviceIv image and never the
        // text.
        holder?.setText(R.id.tv_speak_master, (aiChart?.getChatContent()))
        // Checked top to bottom and the first equal constant wins, so if two BTConstant values
        // were equal only the earlier branch would ever run.
        if (mode == BTConstant.BLE_FOR_EAR) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_walkman)
        } else if (mode == BTConstant.BLE_SMALL_TAIL) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_tail
            )
        } else if (mode == BTConstant.BLE_P6) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_thunderbolt
            )
        } else if (mode == BTConstant.BLE_B612) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_b612
            )
        } else if (mode == BTConstant.BLE_XWZ) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_otr
            )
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
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_pvx
            )
        } else if (mode == BTConstant.BLE_P1E) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_p1e
            )
        } else if (mode == BTConstant.BLE_PVE) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_pve
            )
        } else if (mode == BTConstant.BLE_PVE_L) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_pvx_l
            );
        } else if (mode == BTConstant.BLE_H_1) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_h_1
            );
        } else if (mode == BTConstant.BLE_PVX_H) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_pvx_h
            );
        } else if (mode == BTConstant.BLE_M_3) {
            // BLE_M_3, BLE_M_4 and BLE_M_2 all use speech_avatar_m_3, e.g. mode ==
            // BTConstant.BLE_M_4 shows the same image as BLE_M_3.
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_m_3
            );
        } else if (mode == BTConstant.BLE_M_4) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_m_3
            );
        } else if (mode == BTConstant.BLE_M_2) {
            holder?.setImageResource(
                R.id.deviceIv,
                R.mipmap.speech_avatar_m_3
            );
        } else if (mode == BTConstant.BLE_DY) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_p_3_dy)
        } else if (mode == BTConstant.BLE_P9) {
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_p_9)
        } else {
            // Any mode not listed above falls here, so a new device constant needs its own branch
            // to get anything other than speech_avatar_virtual_cat.
            holder?.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_virtual_cat)
        }
    }
}
