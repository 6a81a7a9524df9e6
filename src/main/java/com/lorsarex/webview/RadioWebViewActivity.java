/*
 * Hosts web pages that play audio through RadioWabAppBrige and reports player state back to them.
 * It registers as a play-info listener in initData and unregisters in onDestroy; status and
 * song-change callbacks, as well as the bridge's onSetAudioCall, all lead to updatePlayState,
 * which sends the current program id and play status to the page. Payment requests from the bridge
 * open a MaoPay dialog on the main thread.
 */
package com.lorsarex.webview;

import com.google.gson.Gson;
import com.melnetor.radioplayer.baselibrary.entity.WebAudio;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.pay.MaoPay;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Payment;

public class RadioWebViewActivity extends MKWebViewActivity implements IPlayInfoListener {

    private RadioWabAppBrige radioWabAppBrige;

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    protected void initData() {
        super.initData();
        PlayerInfoManager.getManagerInstance().setIPlayInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        PlayerInfoManager.getManagerInstance().removeIPlayInfoListener(this);
        super.onDestroy();
    }

    @Override
    protected MKWebAppBridge getWebAppBridge(){
        // The payment callback runs on the bridge thread: it creates MaoPay on first use, maps the
        // numeric pay type to Payment.good_type, and posts the dialog to the main thread.
        radioWabAppBrige = new RadioWabAppBrige(this,type, (goodsId, desc, money, payType, autoPay) -> {
            if (mMaoPay == null) {
                mMaoPay = new MaoPay(RadioWebViewActivity.this,RadioWebViewActivity.this);
            }
            Payment.good_type good_type = Payment.good_type.forNumber(payType);
            LogUtil.i("MKWebViewActivity","payment good_type = "+good_type + " , goodsId = "+goodsId);
            runOnUiThread(()-> mMaoPay.showPayDialog(goodsId,desc, String.valueOf(money), good_type,"",autoPay));
        });

        return radioWabAppBrige;
    }

    public void onSetAudioCall(List<WebAudio.AudioBean> audioBeans){
        int channelNumber = PlayerInfoManager.getManagerInstance().getChannelNumber();
        // State is pushed only while the player is on channel 12, the channel the bridge plays
        // page audio on.
        if(channelNumber == 12){
            //音乐杂志通道
            updatePlayState();
        }
    }

    @Override
    public void callBackPlayStatus(int playstate) {
        updatePlayState();
    }

    @Override
    public void callBackPlayInfo(String reason, String suggestion) {
    }

    @Override
    public void callBackPlayUrl(String url, String json) {
    }

    @Override
    public void callBackPlayProgress(String totaltime, String curtime) {
    }

    @Override
    public void callBackSongAutoChange(boolean change) {
    }

    @Override
    public void callBackCheckUrl(String url, MusicBean music) {
    }

    @Override
    public void callBackChannelNumber(int channelNumber, boolean changeChannelSourceOnly) {
        // Leaving channel 12 clears the bridge's remembered id, so pressing play on the page again
        // restarts the page list.
        if(channelNumber != 12){
            radioWabAppBrige.updatePlayAudioId();
        }
    }

    @Override
    public void callBackSongChange(MusicBean music) {
        updatePlayState();
    }

    @Override
    public void callBackPlayErr(int errCode, MusicBean music) {
    }

    @Override
    public void callBackPlayResourceFromAndId(String from, String id, int isFavorite) {
    }

    void updatePlayState(){
        runOnUiThread(() -> {
            // Runs on the main thread; nothing is sent before the bridge has been created.
            if(radioWabAppBrige == null || radioWabAppBrige.getAudioBeans() == null){
                return;
            }
            long programId = 0;
            try {
                programId = Long.parseLong(PlayerInfoManager.getManagerInstance().getCurrentProgramId());
            }catch (Exception e){
                // 非数字的节目id按0处理
            }
            Map<String,Object> resultMap = new HashMap<>();

            int playStatus = PlayerInfoManager.getManagerInstance().getPlayStatus();
            // Player status 1 is reported as 1, every other status as 0.
            int status = playStatus == 1 ? 1 : 0;

            boolean isExist = false;
            // State is sent only for a program in the page's list; e.g. program 42 playing with
            // list 7, 42, 9 sends {"id":42,"status":1}, while program 5 sends nothing.
            for(int index = 0; index < radioWabAppBrige.getAudioBeans().size(); index ++){
                long audioId = radioWabAppBrige.getAudioBeans().get(index).getAudioId();
                if(programId == audioId){
                    isExist = true;
                    break;
                }
            }
            if(!isExist){
                return;
            }
            resultMap.put("id",programId);
            resultMap.put("status",status);
            Gson gson = new Gson();
            String json = gson.toJson(resultMap);
            LogUtil.debug("网页播放状态回调json："+json);
            // Hands the JSON to the page under the H5play name through the inherited
            // evaluateJavascript helper.
            evaluateJavascript("H5play",json);
        });
    }
}
