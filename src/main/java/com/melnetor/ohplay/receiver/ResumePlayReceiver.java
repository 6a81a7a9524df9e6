/*
 * Decides on receipt of a broadcast whether playback can be resumed. With no stored token it only
 * routes to the welcome screen. Otherwise it initializes the device databases and player
 * singletons, starts the network client, and registers a listener. Once that listener sees a
 * successful token step, it resumes the play list on a worker thread and unregisters itself. init
 * must run before the client starts, because the resumed play list depends on those managers.
 */
package com.melnetor.ohplay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.melnetor.ohplay.util.ProgramUrlUtils;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.NetState;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.listener.OhPlayNetListener;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.database.bluetooth.BlueToothSupportDBManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.local.LocalPlayInfoManager;
import com.eldavan.melnetor.device.DeviceManager;

public class ResumePlayReceiver extends BroadcastReceiver {
    public static final String TAG = "ResumePlayReceiver";

    PlayerControlManager playControlManager;
    PlayerInfoManager playerInfoManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("MediaButtonReceiver", "----------------------------------++++++++++++++++++++++++++++++++++ ResumePlayReceiver");
        // A null or empty token sends the user to the welcome route, and nothing is initialized or
        // started in that branch.
        if (TextUtils.isEmpty(MagicUtil.getToken(context))) {
            RouteUtils.getUtilInstance().goActivity("/login/WelcomeActivity");
        } else {
            init();
            OhPlayNetClient.getInstance().startClient();
            // The listener is added after startClient, so it reacts to the client's later state
            // changes, not to anything that happened before registration.
            OhPlayNetClient.getInstance().addNetChangedListener(ohPlayNetListener);
        }
    }

    public ResumePlayReceiver() {
    }

    /**
     * Only TOKEN_SUCCESS acts. It resumes once and then removes this listener, so a later token
     * success does not resume again. Connect and token failures leave the listener registered and
     * waiting.
     */
    OhPlayNetListener ohPlayNetListener = new OhPlayNetListener() {
        @Override
        public void onNetworkChanged(NetState state, int errorCode, String message) {

            switch (state) {
                case CONNECT_FAILED:
                    break;
                case TOKEN_FAILED:
                    break;
                case TOKEN_SUCCESS:
                    doResumPlay();
                    OhPlayNetClient.getInstance().removeChangedListener(ohPlayNetListener);
                    break;
            }
        }
    };


    /**
     * The device and Bluetooth support databases are initialized before the player managers are
     * fetched. The control manager is then handed to ProgramUrlUtils. OhplayService.initDevice
     * runs the same sequence.
     */
    void init(){
        DeviceDBManager.getInstance().initDeviceDBManager(ApplicationUtils.getContext());
        BlueToothSupportDBManager.getInstance().initSupportDBManager(ApplicationUtils.getContext());
        playerInfoManager = PlayerInfoManager.getManagerInstance();
        playControlManager = PlayerControlManager.getManagerInstance();
        playControlManager.initBleAndSpeechHelp();
        DeviceManager.getInstance().initService(5, ApplicationUtils.getContext(), false);
        LocalPlayInfoManager.getManagerInstance().initMusicPlayManager();
        ProgramUrlUtils.getInstance().init(playControlManager);
    }


    void doResumPlay() {
        // resumePlayList(true) is posted to the shared thread pool, so the network callback
        // returns without waiting for the play list to load.
        ThreadPoolManager.executeThread(() -> {
            PlayerInfoManager.getManagerInstance().resumePlayList(true);
        });
    }

}
