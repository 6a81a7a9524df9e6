/*
 * Turns a JSON speech-understanding result into an integer command code, and keeps the reply text
 * to speak and any returned list items in singleton state. parseSemanticWrapperBean resets the
 * reply, deserializes with Gson, picks a reply through a chain of fallbacks, then branches on the
 * semantic domain and intent to choose a code. For one custom domain, dealChannel maps channel
 * phrases in the query to codes. callBackVoice, semanticBean and listItemBean hold what the last
 * parse left, so read them after parseSemanticWrapperBean returns.
 */
package spp.speech.jackwaiting.semanticwrapper

import android.text.TextUtils
import com.lorsarex.logger.LogManager
import com.google.gson.Gson
import spp.speech.jackwaiting.entitys.SemanticParam
import spp.speech.jackwaiting.entitys.SlotBean

object SemanticWrapperModel {
    /**
     * Default reply, also restored at the start of every parse so an early return never leaves the
     * previous call's text in place.
     */
    private var strCallAnswer = "我不太明白你说的，原来人工智能也不是万能的啊。"
    /**
     * Shared result list, refilled only by play or search style intents; other outcomes leave the
     * items from an earlier parse untouched.
     */
    val listItemBean: MutableList<SemanticParam.DataBean.ListItemsBean> = ArrayList<SemanticParam.DataBean.ListItemsBean>()
    /**
     * Set only after both null checks pass, so a parse that returns -2 or -3 keeps the previous
     * call's value.
     */
    var semanticBean: SemanticParam.SemanticJsonBean.SemanticBean? = null

    /**
     * Negative results mean no playback command: -2 means no semantic_json, -3 means no semantic,
     * -5 means the intent is missing, -6 means the data is missing, -4 means no template, and -1
     * covers unmatched cases. Any exception, including a failed parse or a null hit by a !!
     * operator, is caught and also yields -1.
     */
    fun parseSemanticWrapperBean(msg: String): Int {
        strCallAnswer = "我不太明白你说的，原来人工智能也不是万能的啊。"
        try {
            val semanticWrapper = Gson().fromJson(msg, SemanticParam::class.java)
            if (semanticWrapper.semantic_json == null) {
                return -2
            }
            if (semanticWrapper.semantic_json!!.semantic == null) {
                return -3
            }
            semanticBean = semanticWrapper.semantic_json!!.semantic
            strCallAnswer = semanticWrapper.answer
            // Reply fallback order is answer, tips, noscreen_answer, speak_tips, first template
            // title, then the first list item's textContent. For example, if answer and tips are
            // empty and noscreen_answer is non-empty, the later steps see a non-empty reply and
            // leave it.
            if (strCallAnswer == "") strCallAnswer = semanticWrapper.tips

            // 回复为空时依次回退到其他可播报的文本
            if (strCallAnswer.isEmpty()) {
                strCallAnswer = semanticWrapper.noscreen_answer
            }
            if (strCallAnswer.isEmpty()) {
                strCallAnswer = semanticWrapper.speak_tips
            }
            if (semanticWrapper.template != null && strCallAnswer.isEmpty() && semanticWrapper.template!!.size > 0) {
                strCallAnswer = semanticWrapper.getTemplate()!![0]!!.strTitle!!
            }
            if (semanticWrapper.data != null && semanticWrapper.data!!.listItems != null && strCallAnswer.isEmpty()) {
                if (semanticWrapper.data!!.listItems!!.size > 0) {
                    strCallAnswer = semanticWrapper.data!!.listItems!![0].textContent!!
                    LogManager.i("speech", "strCallAnswer = $strCallAnswer")
                }
            }
            // A null domain throws here and ends in the catch with -1.
            when (semanticBean!!.domain!!) {
                "globalctrl", "music" -> {
                    if (semanticBean!!.intent == null) {
                        return -5
                    }
                    // Several intents share one code: stop and pause both give 205, and prev and
                    // previous both give 204.
                    when (semanticBean!!.intent) {
                        "next" -> return 203
                        "stop" -> return 205
                        "prev" -> return 204
                        "replay" -> return 304
                        "pause" -> return 205
                        "resume" -> return 206
                        "fast_forward" -> return 207
                        "fast_reverse" -> return 208
                        "previous" -> return 204
                        "play", "play_album", "change_version", "play_chorus" -> {
                            if (strCallAnswer == "") strCallAnswer = semanticWrapper.tips
                            listItemBean.clear()
                            if (semanticWrapper.data != null) {
                                // If data is present but listItems is null, this throws after the
                                // clear, so the caller gets -1 with an empty list.
                                listItemBean.addAll(semanticWrapper.data!!.listItems!!)
                                return 209
                            } else return -6
                        }

                        else -> return -1
                    }
                }

                "sound", "news" ->
                    when (semanticBean!!.intent) {
                        "search", "search_sound", "search_lastsound", "playmore" -> {
                            listItemBean.clear()
                            if (semanticWrapper.data != null) {
                                listItemBean.addAll(semanticWrapper.data!!.listItems!!)
                                return 301
                            } else return -6
                        }

                        "next" -> return 203
                        "previous" -> return 204
                        "replay_present" -> return 304
                        "replay_all" -> return 305
                        else -> return -1
                    }

                "fm" -> {
                    if (semanticBean!!.intent == null) {
                        return -5
                    }
                    when (semanticBean!!.intent) {
                        "play", "play_radio", "query_album_update" -> {
                            listItemBean.clear()
                            if (semanticWrapper.data != null) {
                                listItemBean.addAll(semanticWrapper.data!!.listItems!!)
                                return 303
                            } else return -6
                        }

                        "next" -> return 202
                        "prev" -> return 201
                        "pause" -> return 205
                        "resume" -> return 206
                        "stop" -> return 205
                        else -> return -1
                    }
                }

                "humanity", "baike", "joke", "ancient_poem" -> {
                    // This when has no else branch, so intents not listed fall through to the
                    // template fallback below.
                    when (semanticBean!!.intent) {
                        "search_baike", "search_tangshi_author", "tell", "next", "search_tangshi", "search_chengyu" -> {
                            // The result is -1 even when text is found, so the caller only speaks
                            // callBackVoice. The first item's text is appended to any existing
                            // answer that differs from it, rather than replacing it.
                            if (semanticWrapper.data != null && semanticWrapper.data!!.listItems != null) {
                                // An empty list still returns -1 with the reply left as the
                                // fallback chain set it.
                                if (semanticWrapper.data!!.listItems!!.size > 0) {
                                    if (strCallAnswer.isEmpty()) {
                                        strCallAnswer = semanticWrapper.data!!.listItems!![0].textContent!!
                                    } else if (strCallAnswer != semanticWrapper.data!!.listItems!![0].textContent) {
                                        // For example, with reply A and first item text B, the
                                        // reply becomes AB. When the item text equals the reply,
                                        // it stays A.
                                        strCallAnswer += semanticWrapper.data!!.listItems!![0].textContent!!
                                    }
                                    LogManager.i("speech", "strCallAnswer = $strCallAnswer")
                                }
                                return -1
                            } else {
                                return -6
                            }
                        }
                    }
                    // 其他意图回退到模板标题
                    if (semanticWrapper.template != null) {
                        if (strCallAnswer.isEmpty() && semanticWrapper.template!!.size > 0) {
                            strCallAnswer = semanticWrapper.getTemplate()!![0]!!.strTitle!!
                        }
                        return -1
                    } else {
                        return -4
                    }
                }

                "stock", "science", "astro", "sports", "translate", "cityinfo", "weather", "express", "chat", "holiday" -> return -1
                "maowangyinle-1101441927058214912" -> {
                    // Channel intents reuse the fm codes 202, 201 and 205. play_channel instead
                    // parses the raw query, and a null query throws into the catch.
                    if (semanticBean!!.intent == null) {
                        return -5
                    }
                    when (semanticBean!!.intent) {
                        "play_channel" -> return dealChannel(semanticWrapper.query!!)
                        "next_channel" -> return 202
                        "pre_channel" -> return 201
                        "pause" -> return 205
                        else -> return -1
                    }
                }

                else -> return -1
            }
        } catch (e: Exception) {
            return -1
        }
    }


    /**
     * 判断是否有 singer
     */
    private fun hasSinger(bean: SemanticParam.SemanticJsonBean.SemanticBean?): Boolean {
        // Any slot named singer whose first value has non-empty text is enough. Later singer slots
        // are checked only while earlier ones fail.
        if (bean != null && bean.slots != null) {
            val slots = bean.slots
            for (sb in slots!!) {
                if ("singer" == sb.name) {
                    val values = sb.values
                    if (values != null && values.isNotEmpty()) {
                        if (!TextUtils.isEmpty(values.get(0)!!.text)) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Reads listItemBean, so it only gives a result after a parse has filled the list. It returns
     * the song name only for domain music with intent play, exactly one slot named song, and a
     * first list item whose title equals that song text.
     */
    private fun justSongName(bean: SemanticParam.SemanticJsonBean.SemanticBean?): String? {
        if (listItemBean.isEmpty()) {
            return null
        }
        if ("music" == bean?.domain && "play" == bean?.intent) {
            var songName: String? = null
            val slots = bean?.slots
            if (bean != null && slots != null && slots.size == 1) {
                val slot = slots.get(0)
                if ("song" == slot.name) {
                    val values = slot.values
                    if (values != null && values.isNotEmpty()) {
                        if (!TextUtils.isEmpty(values.get(0)!!.text)) {
                            songName = slots.get(0).values!!.get(0)!!.text
                        }
                    }
                }
            }
            // TextUtils.equals is null-tolerant, but a null songName can only ever lead to a null
            // return.
            if (TextUtils.equals(songName, listItemBean.get(0).title)) {
                return songName
            }
        }
        return null
    }

    /**
     * Returns 0 when no phrase matches. Checks run top to bottom and the first match wins, so a
     * query naming two channels gets the earlier branch's code.
     */
    private fun dealChannel(query: String): Int {
        if (query.contains("频道一") || query.contains("猫王音乐台")) {
            return 400;
        } else if (query.contains("精选电台") || query.contains("频道二")) {
            return 401;
        } else if (query.contains("频道三")) {
            return 402;
        } else if (query.contains("频道四")) {
            return 403;
        } else if (query.contains("频道五")) {
            return 404;
        } else if (query.contains("频道六")) {
            return 405;
        } else if (query.contains("频道七")) {
            return 406;
        } else if (query.contains("频道八")) {
            return 407;
        } else if (query.contains("频道九")) {
            return 408;
        } else if (query.contains("频道十一") || query.contains("频道11")) {
            return 410;
        } else if (query.contains("频道12") || query.contains("频道十二")) {
            // The tenth-channel check comes after the eleventh and twelfth because both of those
            // phrases contain it. Checked first, it would map them to 409.
            return 411;
        } else if (query.contains("频道十")) {
            return 409;
        } else {
            return 0;
        }
    }

    /**
     * 获取需要播报的回复文本
     */
    val callBackVoice: String
        get() = strCallAnswer
}
