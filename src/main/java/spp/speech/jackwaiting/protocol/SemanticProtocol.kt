/*
 * Gathers semantic domain strings, intent strings and integer callback codes into nested classes.
 * Their companion constants are read as SemanticProtocol.Domain.MUSIC and the like, and none of
 * them hold state or behaviour. Domain and intent values are plain strings, so a comparison must
 * match spelling and case exactly. Callback codes are negative for failures and positive for
 * results, grouped by hundreds.
 */
package spp.speech.jackwaiting.protocol

class SemanticProtocol {

    /**
     * 语义Domain
     */
    class Domain {
        companion object {
            const val MAOKING = "maowangyinle-1101441927058214912"
            const val MUSIC = "music"
            const val WEATHER = "weather"
            const val NEWS = "news"
            const val SOUND = "sound"
            /**
             * The value is "fm", not "radio", so radio results must be matched on this string.
             */
            const val RADIO = "fm"
            const val CHAT = "chat"
            const val JOKE = "joke"
            const val TRANSLATE = "translate"
            const val ASTRO = "astro"
            const val NOVEL = "novel"
            const val ANCIENT_POEM = "ancient_poem"//古文、诗词
            const val SCIENCE_INFO = "science"
            const val EXPRESS = "express"
            const val HOLIDAY = "holiday"
            const val STOCK = "stock"//股票
            const val SPORTS = "sports"//体育
            const val CITY_INFO = "cityinfo"
            const val HUMANITY = "humanity"
            const val GLOBALCTRL = "globalctrl"
            const val BAIKE = "baike"
        }
    }

    /**
     * 语义Intent
     */
    class Intent {
        companion object {
            //音乐
            const val PLAY = "play"
            const val PAUSE = "pause"
            const val STOP = "stop"
            const val RESUME = "resume"
            const val NEXT = "next"
            const val PREV = "prev"
            const val FAST_REVERSE = "fast_reverse"
            const val FAST_FORWARD = "fast_forward"
            /**
             * Not the same as the CallBackCode constant of the same name: this one is the string
             * "replay_present", while that one is 304.
             */
            const val REPLAY_PRESENT = "replay_present"
            const val REPLAY = "replay"//单曲循环
            const val REPLAY_ALL = "replay_all"//列表循环
            //所有频道相关
            const val PLAY_CHANNEL = "play_channel"
            /**
             * Has the same "next_channel" value as NEXT_CHANNEL, so the two constants cannot be
             * told apart in a comparison. In a Kotlin when that lists both, only the first branch
             * can ever be taken.
             */
            const val CHANNEL_INDEX = "next_channel"
            const val NEXT_CHANNEL = "next_channel"
            const val PRE_CHANNEL = "pre_channel"
            //新闻
            const val SEARCH_NEWS = "search"
            const val PLAY_MORE_NEWS = "playmore"

            //专辑
            const val PLAY_ALBUM = "play_album"
            const val SEARCH_SOUND = "search_sound"
            const val PLAY_CHORUS = "play_chorus"
            const val SEARCH_LAST_SOUND = "search_lastsound"

            //电台
            const val PLAY_RADIO = "play_radio"

            //CHAT
            const val SEARCH_BAIKE = "search_baike"
            const val SEARCH_TANGSHI = "search_tangshi"
            const val SEARCH_TANGSHI_AUTHOR = "search_tangshi_author"
            const val SEARCH_CHENGYU = "search_chengyu"
            const val QUERY_ALBUM_UPDATE = "query_album_update"


            //JOKE
            const val JOKE_TELL = "tell"


            const val CHANGE_VERSION = "change_version"

            /**
             * A separate string from PREV ("prev"), so an intent spelled "previous" matches only
             * this constant.
             */
            const val PREVIOUS = "previous"
        }
    }

    /**
     * 回调码
     */
    class CallBackCode {
        companion object {
            /**
             * Every failure code is negative (-1 to -6) and every other code is positive, so
             * checking the sign tells a failure from a result.
             */
            const val EXCEPTION_SEMANTIC = -3

            const val EXCEPTION_TEMPLATE = -4

            //异常数据
            const val EXCEPTION_DATA = -6

            //未知异常
            const val EXCEPTION_UNKNOW = -1

            const val EXCEPTION_SEMANTIC_JSON = -2

            const val EXCEPTION_INTENT = -5

            /**
             * Codes 301 to 305 cover news playback, more news, FM playback, replaying the present
             * item and list looping.
             */
            const val NEWS_PLAY = 301

            //新闻 播放更多
            const val NEWS_PLAY_MORE = 302

            //电台播放
            const val FM_PLAY = 303

            //重唱
            const val REPLAY_PRESENT = 304

            //列表循环
            const val REPLAY_ALL = 305

            //上一个频道
            const val CHANNEL_PRE = 201

            //下一个频道
            const val CHANNEL_NEXT = 202

            //下一首音乐
            const val MUSIC_NEXT = 203

            //上一首音乐
            const val MUSIC_PRE = 204

            //音乐暂停
            const val MUSIC_PAUSE = 205

            //音乐恢复
            const val MUSIC_RESUME = 206

            //音乐快进
            const val MUSIC_FAST_FORWARD_START = 207

            //音乐快退
            const val MUSIC_FAST_REVERSE_START = 208

            /**
             * Ends the 201 to 209 range of channel and music control codes, and 209 is the only
             * plain play code in that range.
             */
            const val MUSIC_PLAY = 209
            /**
             * Each channel code is 400 plus a two-digit index. For example, CHANNEL_07 is 400 + 7
             * = 407, so subtracting 400 from a code gives back its index.
             */
            const val CHANNEL_00 = 400
            const val CHANNEL_01 = 401
            const val CHANNEL_02 = 402
            const val CHANNEL_03 = 403
            const val CHANNEL_04 = 404
            const val CHANNEL_05 = 405
            const val CHANNEL_06 = 406
            const val CHANNEL_07 = 407
            const val CHANNEL_08 = 408
            const val CHANNEL_09 = 409
            const val CHANNEL_10 = 410
            /**
             * The highest channel code defined: indices run from 0 to 11, and there is no constant
             * for 412 or above.
             */
            const val CHANNEL_11 = 411
        }
    }
}
