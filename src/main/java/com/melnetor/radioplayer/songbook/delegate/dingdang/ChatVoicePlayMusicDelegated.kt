/*
 * Renders chatType 3 music cards with layout_chat_play_music, binding the song name, singer,
 * source and cover image, and makes the card open /play/PlayerActivity through RouteUtils with
 * push-up animations. No device image is set, unlike ChatVoiceMusicDarkDelegated.
 */
package com.melnetor.radioplayer.songbook.delegate.dingdang

import android.app.Activity
import android.view.View
import com.lorsarex.module.speech.R
import com.lorsarex.module.speech.entity.AIChat
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils

class ChatVoicePlayMusicDelegated : ItemViewDelegate<AIChat> {

    val activity: Activity

    constructor(activity: Activity) {
        this.activity = activity
    }

    //获取item的布局id
    override fun getItemViewLayoutId(): Int = R.layout.layout_chat_play_music

    //判断 chatType 是否为 3,如果是，true,响应 convert
    override fun isForViewType(item: AIChat, position: Int): Boolean {
        // ChatVoiceMusicDarkDelegated matches this same chatType 3.
        return item!!.getChatType() == 3
    }

    //处理业务逻辑
    override fun convert(holder: ViewHolder, aiChart: AIChat, position: Int) {
        holder?.setText(R.id.tv_chat_music_name, aiChart?.getSongName())
        holder?.setText(R.id.tv_chat_music_singer, aiChart?.getSongSinger())
        holder?.setText(R.id.tv_chat_music_from, aiChart?.getSongFrom())
        holder?.setURLImage(R.id.iv_chat_images, aiChart?.getSongImages())
        // Set again on every bind; the click does not look at which song the row holds, so every
        // card routes to the same screen.
        holder?.setOnClickListener(R.id.rl_chat_music, View.OnClickListener {
            RouteUtils.getUtilInstance().goActivity(
                "/play/PlayerActivity",
                com.melnetor.radioplayer.baselibrary.R.anim.push_up_in,
                R.anim.push_up_out
            )

        })
    }
}
