package com.melnetor.radioplayer.baselibrary.util.aroute

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.melnetor.radioplayer.baselibrary.entity.AudioEntity
import com.melnetor.radioplayer.baselibrary.entity.MKFeaturedBean
import com.melnetor.radioplayer.baselibrary.entity.ShareEntity
import com.melnetor.radioplayer.baselibrary.util.AppManager
import main.player.FindRadio
import main.player.Magic

/**
 * 收藏与分享的统一入口：收藏弹出“加入频道”对话框，分享打开分享页。
 */

/** 分享类型：程序内置（可指定分享平台） */
private const val SHARE_TYPE_INNER = 0
/** 分享类型：链接（可生成海报） */
private const val SHARE_TYPE_URL = 1
/** 分享类型：图片 */
private const val SHARE_TYPE_IMAGE = 2

/**
 * 收藏到频道，使用当前页面的 FragmentManager
 */
fun collectToChannel(thumb: String?, title: String?, audioType: Magic.audio_type, vararg audioIds: Long) {
    val activity = AppManager.getAppManager().currentActivity() as? FragmentActivity ?: return
    collectToChannel(activity.supportFragmentManager, thumb, title, audioType, *audioIds)
}

/**
 * 收藏到频道：弹出 CollectChannelFragment 选择要加入的频道
 */
fun collectToChannel(
    fragmentManager: FragmentManager,
    thumb: String?,
    title: String?,
    audioType: Magic.audio_type,
    vararg audioIds: Long
) {
    val fragment = ARouter.getInstance().build(PathUtils.COLLECT_ADD_TO_CHANNEL)
        .withParcelable("audio_entity", AudioEntity(audioType, thumb, title, audioIds))
        .navigation() as? DialogFragment ?: return
    fragment.show(fragmentManager, PathUtils.COLLECT_ADD_TO_CHANNEL)
}

/**
 * 分享链接，可生成海报
 */
fun shareLink(title: String?, thumb: String?, intro: String?, url: String?) {
    val entity = ShareEntity(url)
    entity.type = SHARE_TYPE_URL
    entity.title = title
    entity.thmub = thumb
    entity.intro = intro
    share(entity)
}

/**
 * 分享链接，只提供 shareTypes 指定的分享平台（为空时使用全部平台）
 */
fun shareLink(title: String?, thumb: String?, intro: String?, url: String?, shareTypes: IntArray?) {
    val entity = ShareEntity(url)
    entity.type = SHARE_TYPE_INNER
    entity.title = title
    entity.thmub = thumb
    entity.intro = intro
    entity.shareTypes = shareTypes
    share(entity)
}

/**
 * 分享节目 / 专辑链接，带上节目 id、分类与平台标记
 */
fun shareLink(
    songId: Long,
    songType: String?,
    platformId: String?,
    title: String?,
    thumb: String?,
    intro: String?,
    url: String?
) {
    val entity = ShareEntity(url)
    entity.type = SHARE_TYPE_URL
    entity.songId = songId
    entity.songType = songType ?: ""
    entity.platformId = platformId ?: ""
    entity.title = title
    entity.thmub = thumb
    entity.intro = intro
    share(entity)
}

/**
 * 分享海报：data 以 View id 的字符串为 key，放置海报上各个 View 的内容
 */
fun sharePoster(url: String?, thumb: String?, title: String?, intro: String?, data: Bundle?) {
    val entity = ShareEntity(url)
    entity.type = SHARE_TYPE_URL
    entity.title = title
    entity.thmub = thumb
    entity.intro = intro
    entity.data = data
    share(entity)
}

/**
 * 分享图片（网络地址或本地路径）
 */
fun shareImage(url: String?) {
    val entity = ShareEntity(url)
    entity.type = SHARE_TYPE_IMAGE
    entity.thmub = url
    share(entity)
}

/**
 * 分享精选电台
 */
fun shareFeaturedRadio(programs: List<FindRadio.AppSubbroadcast>?, bean: MKFeaturedBean) {
    val entity = ShareEntity("https://radio-share.example/featured/radio/" + bean.id)
    entity.type = SHARE_TYPE_URL
    entity.songId = bean.id
    entity.title = bean.name
    entity.thmub = bean.thumb
    entity.intro = if (programs.isNullOrEmpty()) bean.description else bean.description + " (" + programs.size + ")"
    share(entity)
}

private fun share(entity: ShareEntity) {
    ARouter.getInstance().build(PathUtils.SHARE_TO_THIRD)
        .withParcelable("SHARE_DATA", entity)
        .navigation()
}
