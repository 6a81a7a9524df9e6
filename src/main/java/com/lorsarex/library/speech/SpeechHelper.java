/*
 * Wraps a lazily created SpeechHelper singleton around SpeechRecognizeManager. startUp starts the
 * Tencent SpeechManager, and initSpeechListener fetches the recognize manager and registers
 * listeners that forward its events. The remaining public methods pass commands to that manager
 * and do nothing, or return false, while it is still null. Semantic results arrive through one
 * OnSemanticGlobalUIChangedListener. Each is logged, list payloads are converted into QQMusicBean
 * or MusicBean lists, and the result goes to whichever OnSemanticCallback is set when the event
 * fires. nowChannelNumber remembers the last channel tag announced through parseChannelNameToTTS.
 */
package com.lorsarex.library.speech;

import android.content.Context;
import android.support.v4.util.Consumer;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import cn.meldator.utils.BtActionManager;

import com.lorsarex.library.speech.listeners.OnSemanticCallback;
import com.lorsarex.library.speech.utils.SpeechToolsKt;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.tencent.ai.sdk.control.SpeechManager;

import java.util.ArrayList;
import java.util.List;

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean;

import spp.speech.jackwaiting.SpeechRecognizeManager;
import spp.speech.jackwaiting.entitys.SemanticParam;
import spp.speech.jackwaiting.interfaces.OnSemanticGlobalUIChangedListener;
import spp.speech.jackwaiting.interfaces.QQMusicCallbackOnReadyListener;

public class SpeechHelper {

    /**
     * Shared buffer that both the news and FM handlers clear and refill; the callback receives
     * this same list object, so its contents change on the next news or FM result.
     */
    private List<MusicBean> musicBeans = new ArrayList<>();
    /**
     * Stays null until initSpeechListener runs, which is why every wrapper method below checks it
     * before delegating.
     */
    private SpeechRecognizeManager speechRecognizeManager;

    //当天资源来源
    //7：叮当fm    8：叮当资讯
    public static final String RES_FROM_DINGDANG_FM = "7";
    public static final String RES_FROM_DINGDANG_NEWS = "8";

    /**
     * Tag of the last channel name announced; -1 means none, and resetChannelNumber returns it to
     * that state.
     */
    private int nowChannelNumber = -1;

    /**
     * Creates the instance on first call and returns the same one afterwards, stored in the public
     * static field at the bottom of the class.
     */
    public static SpeechHelper getInstance() {
        if (instance == null) {
            instance = new SpeechHelper();
        }
        return instance;
    }

    /**
     * Starts the SDK with the application context and app info from SpeechToolsKt, then switches
     * it to manual mode, so the mode is set only after startup.
     */
    public void startUp() {
        SpeechManager.getInstance().startUp(ApplicationUtils.getContext(), SpeechToolsKt.getAppInfo());
        SpeechManager.getInstance().setManualMode(true);
    }

    /**
     * The manager must be fetched first, because both init methods call setters on it and would
     * fail on a null field.
     */
    public void initSpeechListener(Context mContext) {

        speechRecognizeManager = SpeechRecognizeManager.Companion.getInstance(mContext);
        initTTsListener();
        initSpeechRecognizeListener();
    }

    /**
     * These three fields are read only when an event fires, so their setters may be called before
     * or after initSpeechListener and the newest listener wins.
     */
    SpeechRecognizeManager.OnChannelNamePlayCompletedListener onChannelNamePlayCompletedListener;
    QQMusicCallbackOnReadyListener qqMusicCallbackOnReadyListener;
    OnSemanticCallback OnSemanticCallback;

    /**
     * Registers lambdas that look up the outer listener field at call time instead of handing the
     * current listener straight to the manager, so a listener set later still receives events.
     */
    void initTTsListener() {
        speechRecognizeManager.setOnChannelNamePlayCompletedListener(() -> {
            if (onChannelNamePlayCompletedListener != null) {
                onChannelNamePlayCompletedListener.onChannelPlayCompleted();
            }
        });
        speechRecognizeManager.setQQMusicCallbackOnReadyListener(() -> {
            LogUtil.d("=======onQQMusicReady");
            if (qqMusicCallbackOnReadyListener != null) {
                qqMusicCallbackOnReadyListener.onQQMusicReady();
            }
        });
    }

    /**
     * Installs one anonymous listener whose methods log the event and forward it to
     * OnSemanticCallback if one is set; list events are converted first.
     */
    private void initSpeechRecognizeListener() {
        speechRecognizeManager.setOnSemanticGlobalUIChangedListener(new OnSemanticGlobalUIChangedListener() {

            @Override
            public void onSemanticChannelIndex(int index) {
                LogUtil.d("=======onSemanticChannelIndex index = " + index);
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticChannelIndex(index);
                }
            }

            @Override
            public void onSemanticChannelPre() {
                LogUtil.d("=======onSemanticChannelPre");
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticChannelPre();
                }
            }

            @Override
            public void onSemanticChannelNext() {
                LogUtil.d("=======onSemanticChannelNext");
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticChannelNext();
                }
            }

            @Override
            public void onSemanticMusicNext() {
                LogUtil.d("=======onSemanticMusicNext");
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticMusicNext();
                }
            }

            @Override
            public void onSemanticMusicPre() {
                LogUtil.d("=======onSemanticMusicPre");
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticMusicPre();
                }
            }

            @Override
            public void onSemanticMusicResume() {
                LogUtil.d("=======onSemanticMusicResume");
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticMusicResume();
                }
            }

            @Override
            public void onSemanticMusicReplay() {
                LogUtil.d("=======onSemanticMusicReplay");
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticMusicReplay();
                }
            }

            @Override
            public void onSemanticMusicReplayAll() {
                LogUtil.d("=======onSemanticMusicReplayAll");
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticMusicReplayAll();
                }
            }

            @Override
            public void onSemanticMusicPause() {
                LogUtil.d("=======onSemanticMusicPause");
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticMusicPause();
                }
            }

            @Override
            public void onSemanticMusicList(List<? extends SemanticParam.DataBean.ListItemsBean> pQQMusicList) {
                LogUtil.d("=======onSemanticMusicList ");
                ArrayList<QQMusicBean> arrayList = converMusicBean(pQQMusicList);
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticMusicList(arrayList);
                }
            }

            @Override
            public void onSemanticResult(SemanticParam.SemanticJsonBean.SemanticBean semanticBean, List<? extends SemanticParam.DataBean.ListItemsBean> list) {
                // Conversion runs even when no callback is set, and the semantic bean is passed
                // through unchanged.
                ArrayList<QQMusicBean> arrayList = converMusicBean(list);
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticResult(semanticBean, arrayList);
                }
            }

            // Maps each item to a QQMusicBean: id from mediaId, name from title, singer from
            // selfData's singer when non-empty, else from subTitle. For example, an item with
            // empty selfData singer and subTitle "Live" gets singer "Live". mid is set only when
            // selfData exists.
            public ArrayList<QQMusicBean> converMusicBean(List<? extends SemanticParam.DataBean.ListItemsBean> pQQMusicList) {
                if (pQQMusicList == null || pQQMusicList.isEmpty()) return null;
                ArrayList<QQMusicBean> arrayList = new ArrayList<>();
                for (int i = 0; i < pQQMusicList.size(); i++) {
                    QQMusicBean musicBean = new QQMusicBean();
                    SemanticParam.DataBean.ListItemsBean listItemsBean = pQQMusicList.get(i);
                    musicBean.setId(listItemsBean.getMediaId());
                    musicBean.setName(listItemsBean.getTitle());
                    SemanticParam.DataBean.ListItemsBean.SelfDataBean selfData = listItemsBean.getSelfData();
                    if (selfData != null && !TextUtils.isEmpty(selfData.getSinger())) {
                        musicBean.setSinger(selfData.getSinger());
                    } else {
                        musicBean.setSinger(listItemsBean.getSubTitle());
                    }
                    if (selfData != null) {
                        musicBean.setMid(selfData.getSongMid());
                    }
                    arrayList.add(musicBean);
                }
                return arrayList;
            }

            // Rebuilds musicBeans from news items, keeping only those that have an audio stream
            // and a non-null image source list.
            @Override
            public void onSemanticNewsList(List<? extends SemanticParam.DataBean.ListItemsBean> list) {
                LogUtil.d("=======onSemanticNewsList");
                if (musicBeans != null) {
                    musicBeans.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getAudio() != null && list.get(i).getAudio().getStream() != null && list.get(i).getImage() != null && list.get(i).getImage().getSources() != null) {
                        MusicBean musicBean = new MusicBean();
                        //歌名
                        String songName = list.get(i).getTitle();
                        //歌手
                        String singer = list.get(i).getTextContent();
                        //flag
                        String flag = "";
                        // When selfData exists, its non-empty title and type replace the item
                        // title and textContent, and the mediaId becomes the flag; without
                        // selfData the flag stays "".
                        if (list.get(i).getSelfData() != null) {
                            songName = TextUtils.isEmpty(list.get(i).getSelfData().getTitle()) ? songName : list.get(i).getSelfData().getTitle();
                            singer = TextUtils.isEmpty(list.get(i).getSelfData().getType()) ? singer : list.get(i).getSelfData().getType();
                            flag = list.get(i).getMediaId();
                        }

                        String songUri = list.get(i).getAudio().getStream().getUrl(); //音频播放链接
                        String songAlbumCover = "";     //封面图片链接
                        // The first image source is the cover; an empty source list leaves the
                        // cover as "".
                        if (list.get(i).getImage().getSources().size() > 0) {
                            songAlbumCover = list.get(i).getImage().getSources().get(0).getUrl();
                        }
                        // A name that is still empty after the selfData override falls back to the
                        // dingdang_new string resource.
                        songName = TextUtils.isEmpty(songName) ? ApplicationUtils.getString(R.string.dingdang_new) : songName;
                        // The order is the index in the input list, not in musicBeans, so skipped
                        // items leave gaps: if items 0 and 2 pass the filter, their orders are 0
                        // and 2.
                        musicBean.setSongOrder(i);
                        // News entries use uid "12" and type "2", and source and platform both
                        // RES_FROM_DINGDANG_NEWS.
                        musicBean.setSongUid(String.valueOf(12));
                        musicBean.setSongFlag(flag);
                        musicBean.setSongInfoID(flag);
                        musicBean.setSongName(songName);
                        musicBean.setSongArtist(singer);
                        musicBean.setSongUrl(songUri);
                        musicBean.setSongAlbumCover(songAlbumCover);
                        musicBean.setSongType(String.valueOf(2));
                        musicBean.setSongFrom(RES_FROM_DINGDANG_NEWS);
                        musicBean.setPlatformId(SpeechHelper.RES_FROM_DINGDANG_NEWS);
                        musicBeans.add(musicBean);
                    }
                }
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticNewsList(musicBeans);
                }
            }

            // Rebuilds musicBeans from FM items with the same audio and image filter as the news
            // handler, but with FM naming rules.
            @Override
            public void onSemanticFMList(List<? extends SemanticParam.DataBean.ListItemsBean> list) {
                LogUtil.d("=======onSemanticFMList ");
                if (musicBeans != null) {
                    musicBeans.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getAudio() != null && list.get(i).getAudio().getStream() != null && list.get(i).getImage() != null && list.get(i).getImage().getSources() != null) {
                        MusicBean musicBean = new MusicBean();
                        // Unlike news, the FM flag is always the mediaId, whether or not selfData
                        // exists.
                        String flag = list.get(i).getMediaId();
                        String showName = "", source = "";
                        if (list.get(i).getSelfData() != null) {
                            showName = list.get(i).getSelfData().getsShowName();
                            source = list.get(i).getSelfData().getsSource();
                        }
                        // Empty or missing source and show name fall back to the fixed station
                        // name and the dingdang_fm string resource.
                        source = TextUtils.isEmpty(source) ? "企鹅电台" : source;
                        showName = TextUtils.isEmpty(showName) ? ApplicationUtils.getString(R.string.dingdang_fm) : showName;
                        String songUri = list.get(i).getAudio().getStream().getUrl();   //音频播放链接
                        String songAlbumCover = "";     //封面图片链接
                        if (list.get(i).getImage().getSources().size() > 0) {
                            songAlbumCover = list.get(i).getImage().getSources().get(0).getUrl();
                        }

                        // The order is again the input index, so it may skip numbers when items
                        // are filtered out.
                        musicBean.setSongOrder(i);
                        musicBean.setSongFlag(flag);
                        musicBean.setSongUid(String.valueOf(12));
                        //节目名
                        musicBean.setSongName(showName);
                        musicBean.setSongInfoID(flag);
                        //来源
                        musicBean.setSongArtist(source);
                        musicBean.setSongUrl(songUri);
                        musicBean.setSongAlbumCover(songAlbumCover);
                        // FM entries use type "1", unlike news entries with type "2", and both
                        // source fields are RES_FROM_DINGDANG_FM.
                        musicBean.setSongType(String.valueOf(1));

                        musicBean.setSongFrom(RES_FROM_DINGDANG_FM);
                        musicBean.setPlatformId(SpeechHelper.RES_FROM_DINGDANG_FM);
                        musicBeans.add(musicBean);
                    }
                }
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onSemanticFMList(musicBeans);
                }
            }

            // Forwarded without any conversion; the manager decides when playback has completed.
            @Override
            public void onPlayCompleted() {
                LogUtil.d("=======onPlayCompleted ");
                if (OnSemanticCallback != null) {
                    OnSemanticCallback.onPlayCompleted();
                }
            }
        });
    }

    public SpeechRecognizeManager getSpeechRecognizeManager() {
        return speechRecognizeManager;
    }

    /**
     * Stored in a field and read by the lambda from initTTsListener when the manager reports that
     * the channel name finished playing.
     */
    public void setOnChannelNamePlayCompletedListener(SpeechRecognizeManager.OnChannelNamePlayCompletedListener onChannelNamePlayCompletedListener) {
        this.onChannelNamePlayCompletedListener = onChannelNamePlayCompletedListener;
    }

    public void setQqMusicCallbackOnReadyListener(QQMusicCallbackOnReadyListener qqMusicCallbackOnReadyListener) {
        this.qqMusicCallbackOnReadyListener = qqMusicCallbackOnReadyListener;
    }

    public void setOnSemanticCallback(OnSemanticCallback OnSemanticCallback) {
        this.OnSemanticCallback = OnSemanticCallback;
    }

    /**
     * Unlike the three setters above, this goes straight to the manager, so it has no effect if
     * called before initSpeechListener.
     */
    public void setSpeechVoiceReadyListener(SpeechRecognizeManager.OnSpeechVoiceReadyListener listener) {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.setSpeechVoiceReadyListener(listener);
        }
    }

    public void parseSemanticToTTS(String text) {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.parseSemanticToTTS(text);
        }
    }


    public void parseChannelNameToTTS(String channelName) {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.parseChannelNameToTTS(channelName);
        }
    }

    public void setNowChannelNumber(int nowChannelNumber) {
        this.nowChannelNumber = nowChannelNumber;
    }

    /**
     * When the tag equals the last announced channel, the consumer first gets the tag at once;
     * otherwise the tag is stored. The TTS plays in both cases and the consumer gets result.second
     * afterwards. Example: a call with tag 5 after -1 stores 5 and reports only after playback,
     * and a second call with 5 reports 5 immediately and again after playback.
     */
    public void parseChannelNameToTTS(String channelName, int tag, Consumer<Integer> consumer) {
        if (tag != nowChannelNumber) {
            nowChannelNumber = tag;
        } else {
            consumer.accept(tag);
        }
        if (speechRecognizeManager != null) {
            speechRecognizeManager.playTts(channelName, tag, result -> {
                LogUtil.i(SpeechHelper.class.getSimpleName(), "callback result = " + result);
                consumer.accept(result.second);
            });
        }
    }

    /**
     * The consumer gets the tag from result.second only when result.first, as a string, equals
     * "1"; any other result is logged and dropped.
     */
    public void parsePlayCtrlTTS(String playCtrlState, int tag, Consumer<Integer> consumer) {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.playTts(playCtrlState, tag, result -> {
                LogUtil.d("语音播放结束返回callback result =" + result.first);
                if (result.first.toString().equals("1")) {
                    consumer.accept(result.second);
                }
            });
        }
    }

    /**
     * Generic passthrough: the consumer receives the manager's raw pair of status code and the tag
     * of any type.
     */
    public <T> void playTts(String text, T tag, Consumer<Pair<Integer, T>> consumer) {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.playTts(text, tag, consumer);
        }
    }

    /**
     * Resets to -1 so the next parseChannelNameToTTS call with any non-negative tag counts as a
     * new channel.
     */
    public void resetChannelNumber() {
        nowChannelNumber = -1;
    }

    /**
     * The flag is handed on to the manager unchanged; the overload below takes an AudioMode
     * instead.
     */
    public void startRecognize(boolean isSemantic) {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.startRecognize(isSemantic);
        }
    }

    public void startRecognize(SpeechRecognizeManager.AudioMode audioMode) {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.startRecognize(audioMode);
        }
    }

    public void stopAudioData() {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.stopAudioData();
        }
    }

    /**
     * Reports false while no manager exists, so callers cannot tell "off" apart from "not
     * initialised".
     */
    public boolean isBluetoothScoOn() {
        if (speechRecognizeManager != null) {
            return speechRecognizeManager.isBluetoothScoOn();
        }
        return false;
    }

    /**
     * Same rule as isBluetoothScoOn: no manager gives false.
     */
    public boolean isBluetoothA2dpOn() {
        if (speechRecognizeManager != null) {
            return speechRecognizeManager.isBluetoothA2dpOn();
        }
        return false;
    }

    public void setBluetoothA2dpOn() {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.setBluetoothA2dpOn();
        }
    }

    /**
     * Passes the whole array length as the byte count, so callers must hand over an array holding
     * only valid audio bytes.
     */
    public void onRecord(byte[] availableBytes) {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.onRecord(availableBytes, availableBytes.length);
        }
    }

    /**
     * Like the other wrappers, does nothing until initSpeechListener has run.
     */
    public void initOpusAction() {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.initOpusAction();
        }
    }

    /**
     * Release additionally requires BtActionManager.isInit(), whereas initOpusAction has no such
     * check.
     */
    public void releaseOpusAction() {
        if (speechRecognizeManager != null && BtActionManager.isInit()) {
            speechRecognizeManager.releaseOpusAction();
        }
    }

    public void startPcmRecorder() {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.startPcmRecorder();
        }
    }

    public void stopRecord() {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.stopRecord();
        }
    }

    /**
     * Returns false when the manager has not been created.
     */
    public boolean getBleVoice() {
        if (speechRecognizeManager != null) {
            return speechRecognizeManager.getBleVoice();
        }
        return false;
    }

    public void pausePlay() {
        if (speechRecognizeManager != null) {
            speechRecognizeManager.pausePlay();
        }
    }

    /**
     * Public and mutable, so code outside getInstance can read or replace the singleton.
     */
    public static SpeechHelper instance;

    /**
     * Log tag from the simple class name, "SpeechHelper".
     */
    public static final String TAG = SpeechHelper.class.getSimpleName();
}
