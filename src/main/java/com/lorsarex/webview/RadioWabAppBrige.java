/*
 * Extends the web bridge with audio control for pages that carry a playlist: setAudioList stores
 * the page's list and may start playback, webPlay and webPause act on entries by audioId, and play
 * converts the whole list to MusicBean items and hands it to PlayerControlManager on channel 12.
 * playAudioId remembers which entry this bridge last started, so a repeated webPlay resumes
 * instead of restarting. The host activity clears that id through updatePlayAudioId when the
 * player leaves channel 12, and reads audioBeans to report play state back to the page.
 */
package com.lorsarex.webview;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioWabAppBrige extends MKWebAppBridge {
    RadioWebViewActivity radioWebViewActivity;
    /**
     * Replaced with a new list on each setAudioList rather than changed in place, and volatile so
     * the host's main-thread reads see a list set on the bridge thread.
     */
    private volatile List<WebAudio.AudioBean> audioBeans = new ArrayList<>();
    private long playAudioId;

    RadioWabAppBrige(RadioWebViewActivity radioWebViewActivity) {
        super(radioWebViewActivity);
        this.radioWebViewActivity = radioWebViewActivity;
    }

    RadioWabAppBrige(RadioWebViewActivity radioWebViewActivity, int type) {
        super(radioWebViewActivity, type);
        this.radioWebViewActivity = radioWebViewActivity;
    }

    public RadioWabAppBrige(RadioWebViewActivity radioWebViewActivity, int type, MKWebAppBridge.OnPaymentCallback paymentCallback) {
        super(radioWebViewActivity, type, paymentCallback);
        this.radioWebViewActivity = radioWebViewActivity;
    }

    public List<WebAudio.AudioBean> getAudioBeans() {
        return audioBeans;
    }

    public long getPlayAudioId() {
        return playAudioId;
    }

    public void setPlayAudioId(long playAudioId) {
        this.playAudioId = playAudioId;
    }

    @JavascriptInterface
    public void setAudioList(String audiosJson){
        LogUtil.i("setAudioList 网页设置音频列表："+audiosJson);
        if(TextUtils.isEmpty(audiosJson)){
            return;
        }
        try {
            WebAudio webAudio = new Gson().fromJson(audiosJson,WebAudio.class);

            // The activity is told about the new list first, then playback starts from the first
            // entry if the page asked for autoplay.
            audioBeans = new ArrayList<>(webAudio.getAudios());
            if(radioWebViewActivity != null){
                radioWebViewActivity.onSetAudioCall(audioBeans);
            }
            if(webAudio.isAudoPlay()){
                //网页要求自动播放
                autoPlay();
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void webPlay(String audioId){
        LogUtil.i("webPlay 网页播放音频："+audioId);
        if(TextUtils.isEmpty(audioId) || audioBeans.isEmpty()){
            ToastUtil.showToast("歌曲暂时不能播放");
            return;
        }
        try {
            // Despite its name the argument is JSON such as {"audioId":42}; an object without
            // audioId does nothing.
            JSONObject jsonObject = new JSONObject(audioId);

            if(jsonObject.has("audioId")){
                long tempId = jsonObject.getLong("audioId");

                if(playAudioId == tempId){
                    //同一音频，直接继续播放
                    PlayerControlManager.getManagerInstance().setPlay();
                    return;
                }
                // Linear search for the id; e.g. list ids 7, 42, 9 and audioId 42 give playIndex
                // 1.
                int playIndex = -1;
                for (int index = 0; index < audioBeans.size(); index ++){
                    WebAudio.AudioBean audioBean = audioBeans.get(index);
                    if(audioBean.getAudioId() == tempId){
                        playIndex = index;
                        break;
                    }
                }
                if(playIndex < 0){
                    ToastUtil.showToast("歌曲暂时不能播放");
                    return;
                }
                playAudioId = tempId;
                play(playIndex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast("歌曲暂时不能播放");
            return;
        }
    }

    @JavascriptInterface
    public void webPause(String audioId){
        LogUtil.i("webPause 网页暂停播放音频："+audioId);
        if(TextUtils.isEmpty(audioId) || audioBeans.isEmpty()){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(audioId);
            // Pausing applies only when the id matches the one this bridge started; other ids are
            // ignored silently, unlike webPlay, which shows a toast.
            if(jsonObject.has("audioId")){
                long tempId = jsonObject.getLong("audioId");
                if(playAudioId == tempId){
                    //当前正在播放，则暂停
                    PlayerControlManager.getManagerInstance().setPause();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void autoPlay(){
        LogUtil.i("网页 音乐杂志自动播放");
        if(audioBeans.isEmpty()){
            return;
        }
        play(0);
    }

    private void play(int index){
        // Every entry is converted so the player gets the full page list, not just the chosen
        // track; channel 12 is set on the converter before each conversion and passed again to
        // play.
        List<MusicBean> musicBeans = new ArrayList<>();

        for (int subIndex = 0;subIndex < audioBeans.size();subIndex ++){
            DataConversion.getInstance().setChannelNum(12);
            musicBeans.add(DataConversion.convertResource(audioBeans.get(subIndex)));
        }
        // Set here as well so autoPlay, which bypasses webPlay, also records the started id.
        playAudioId = audioBeans.get(index).getAudioId();
        PlayerControlManager.getManagerInstance().play(musicBeans,index, 12,true,false);
    }

    public void updatePlayAudioId(){
        // Zero makes the next webPlay for the previous id rebuild the playlist instead of only
        // resuming the player.
        playAudioId = 0;
    }
}
