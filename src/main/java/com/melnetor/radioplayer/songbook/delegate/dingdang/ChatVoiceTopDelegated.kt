/*
 * Binds the same header row as the dark variant but uses the light layout. Here the Bluetooth mode
 * given at construction only chooses one background image on iv_device_type_bg.
 */
package com.melnetor.radioplayer.songbook.delegate.dingdang

import com.lorsarex.module.speech.R
import com.lorsarex.module.speech.entity.AIChat
import com.bluetooth.common.BTConstant
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder

class ChatVoiceTopDelegated(val mode: Int) :
    ItemViewDelegate<AIChat> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.layout_chat_top
    }

    override fun isForViewType(item: AIChat, position: Int): Boolean {
        // chat type -1 is the top header item
        return item.chatType == -1
    }

    override fun convert(holder: ViewHolder, aiChart: AIChat, position: Int) {
        if (mode == BTConstant.BLE_FOR_EAR) {
            holder.setImageResource(R.id.iv_device_type_bg, R.mipmap.bg_dingdang_b1)
        } else if (mode == BTConstant.BLE_SMALL_TAIL) {
            holder.setImageResource(R.id.iv_device_type_bg, R.mipmap.bg_dingdang_p2)
        } else if (mode == BTConstant.BLE_P6) {
            holder.setImageResource(R.id.iv_device_type_bg, R.mipmap.bg_dingdang_p6)
        } else {
            holder.setImageResource(R.id.iv_device_type_bg, R.mipmap.bg_dingdang_b612)
        }
    }
}
