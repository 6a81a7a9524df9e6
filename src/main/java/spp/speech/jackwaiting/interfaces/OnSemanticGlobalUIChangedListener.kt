/*
 * Callback contract for delivering semantic results to the UI. News, music and FM results arrive
 * as lists of items. One general result callback accepts a semantic bean and an item list, and
 * both may be null. The remaining callbacks take no data, or only an index, and cover channel
 * switching, playback control and play completion.
 */
package spp.speech.jackwaiting.interfaces

import spp.speech.jackwaiting.entitys.SemanticParam

interface OnSemanticGlobalUIChangedListener {

    fun onSemanticNewsList(listItemsBean: List<SemanticParam.DataBean.ListItemsBean>)

    fun onSemanticMusicList(listItemsBean: List<SemanticParam.DataBean.ListItemsBean>)

    fun onSemanticFMList(listItemsBean: List<SemanticParam.DataBean.ListItemsBean>)

    fun onSemanticResult(semanticBean: SemanticParam.SemanticJsonBean.SemanticBean?, listItemsBean: List<SemanticParam.DataBean.ListItemsBean>?)

    fun onSemanticChannelNext()

    fun onSemanticChannelPre()

    fun onSemanticChannelIndex(index: Int)

    fun onPlayCompleted()

    fun onSemanticMusicResume()

    fun onSemanticMusicNext()

    fun onSemanticMusicPause()

    fun onSemanticMusicReplayAll()

    fun onSemanticMusicPre()

    fun onSemanticMusicReplay()
}
