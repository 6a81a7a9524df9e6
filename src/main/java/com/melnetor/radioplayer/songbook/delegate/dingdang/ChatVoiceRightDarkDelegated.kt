/*
 * Shows chatType 1 messages with layout_chat_right_dark, binding only the chat content to
 * tv_speak_master; its matching and binding are the same as ChatVoiceRightDelegated's, and only
 * the layout differs.
 */
package com.melnetor.radioplayer.songbook.delegate.dingdang

import com.lorsarex.module.speech.R
import com.lorsarex.module.speech.entity.AIChat
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder

class ChatVoiceRightDarkDelegated : ItemViewDelegate<AIChat> {
    //获取item的布局id
    override fun getItemViewLayoutId(): Int = R.layout.layout_chat_right_dark

    //判断 chatType 是否为 1,如果是，true,响应 convert
    override fun isForViewType(item: AIChat, position: Int): Boolean {
        return item!!.getChatType() == 1
    }

    //处理业务逻辑
    override fun convert(holder: ViewHolder, aiChart: AIChat, position: Int) {
        holder?.setText(R.id.tv_speak_master, aiChart?.getChatContent())
    }
}
