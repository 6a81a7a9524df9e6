package com.eldavan.melnetor.find.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melnetor.radioplayer.baselibrary.convert.DataConversion;
import com.melnetor.radioplayer.baselibrary.entity.WebAudio;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import main.player.Magic;

/**
 * 音乐杂志网页的 "android" 桥：网页设置音频列表、播放/暂停、收藏和分享信息，结果经 WebJsCallBack 回给页面。
 */
public class JsInteraction {
    private Activity mActivity;
    private WebJsCallBack mWebJsCallBack;
    private CallBackShareData mCallBackShareData;
    private List<WebAudio.AudioBean> audioBeans = new ArrayList<>();
    private long playAudioId;

    public JsInteraction(Activity activity) {
        mActivity = activity;
    }

    public interface WebJsCallBack {
        void callBack(String type, Object data, int status);

        void onSetAudioCall(List<WebAudio.AudioBean> mAudioBeans);
    }

    public interface CallBackShareData {
        void onShareData(String title, String desc, String url);
    }

    public void setWebJsCallBack(WebJsCallBack webJsCallBack) {
        mWebJsCallBack = webJsCallBack;
    }

    public void setCallBackShareData(CallBackShareData callBackShareData) {
        mCallBackShareData = callBackShareData;
    }

    public List<WebAudio.AudioBean> getAudioBeans() {
        return audioBeans;
    }

    public void updatePlayAudioId() {
        playAudioId = 0;
    }

    @JavascriptInterface
    public void setAudioList(String audiosJson) {
        LogUtil.i("setAudioList 网页设置音频列表：" + audiosJson);
        if (TextUtils.isEmpty(audiosJson)) {
            return;
        }
        try {
            WebAudio webAudio = new Gson().fromJson(audiosJson, WebAudio.class);
            audioBeans.clear();
            if (webAudio.getAudios() != null) {
                audioBeans.addAll(webAudio.getAudios());
            }
            if (mWebJsCallBack != null) {
                mWebJsCallBack.onSetAudioCall(audioBeans);
            }
            if (webAudio.isAudoPlay() && !audioBeans.isEmpty()) {
                //网页要求自动播放
                play(0);
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void webPlay(String audioId) {
        LogUtil.i("webPlay 网页播放音频：" + audioId);
        long tempId = parseAudioId(audioId);
        if (tempId == -1 || audioBeans.isEmpty()) {
            ToastUtil.showToast("歌曲暂时不能播放");
            return;
        }
        if (playAudioId == tempId) {
            //同一音频，直接继续播放
            PlayerControlManager.getManagerInstance().setPlay();
            return;
        }
        int playIndex = 0;
        for (int index = 0; index < audioBeans.size(); index++) {
            if (audioBeans.get(index).getAudioId() == tempId) {
                playIndex = index;
                break;
            }
        }
        play(playIndex);
    }

    @JavascriptInterface
    public void webPause(String audioId) {
        LogUtil.i("webPause 网页暂停播放音频：" + audioId);
        long tempId = parseAudioId(audioId);
        if (tempId != -1 && playAudioId == tempId) {
            //当前正在播放，则暂停
            PlayerControlManager.getManagerInstance().setPause();
        }
    }

    @JavascriptInterface
    public void isCollect(String audioId) {
        long tempId = parseAudioId(audioId);
        if (tempId == -1) {
            return;
        }
        MusicUtil.INSTANCE.hasCollectedAudio(tempId, isCollect -> {
            if (mWebJsCallBack != null) {
                mWebJsCallBack.callBack("isCollect", isCollect, 0);
            }
        });
    }

    @JavascriptInterface
    public void collectAudio(String audioId) {
        collect("collectAudio", audioId, true);
    }

    @JavascriptInterface
    public void cancelCollectAudio(String audioId) {
        collect("cancelCollectAudio", audioId, false);
    }

    @JavascriptInterface
    public void setShareData(String json) {
        if (TextUtils.isEmpty(json) || mCallBackShareData == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            mCallBackShareData.onShareData(jsonObject.optString("title"), jsonObject.optString("desc"),
                    jsonObject.optString("image"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void collect(String type, String audioId, boolean isAdd) {
        long tempId = parseAudioId(audioId);
        if (tempId == -1) {
            return;
        }
        //收藏结果：1 成功，0 失败
        MusicUtil.INSTANCE.collectAudio(isAdd, tempId, Magic.audio_type.MUSIC_PROGRAM, bean -> {
            if (mWebJsCallBack != null) {
                mWebJsCallBack.callBack(type, tempId, bean.getError() == 0 ? 1 : 0);
            }
        });
    }

    private long parseAudioId(String audioId) {
        if (TextUtils.isEmpty(audioId)) {
            return -1;
        }
        try {
            JSONObject jsonObject = new JSONObject(audioId);
            if (jsonObject.has("audioId")) {
                return jsonObject.getLong("audioId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private void play(int index) {
        List<MusicBean> musicBeans = new ArrayList<>();
        DataConversion.getInstance().setChannelNum(12);
        for (WebAudio.AudioBean audioBean : audioBeans) {
            musicBeans.add(DataConversion.convertResource(audioBean));
        }
        playAudioId = audioBeans.get(index).getAudioId();
        PlayerControlManager.getManagerInstance().play(musicBeans, index, 12, true, false);
    }
}
