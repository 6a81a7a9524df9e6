package com.melnetor.radioplayer.playercontrol.local.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorsarex.library.speech.qqplay.QQPlayerManager;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.playercontrol.R;

/**
 * Handles the QQ Music problems that have no screen of their own: QQ Music asking to be opened,
 * a refused authorization, and QQ Music not being installed.
 */
public class QQMusicErrorsManager {

    private static final String TAG = "QQMusicErrorsManager";

    private static QQMusicErrorsManager instance;

    private final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private QQMusicErrorsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The first call decides the context; a null context falls back to the application's.
     */
    public static synchronized QQMusicErrorsManager getInstance(Context context) {
        if (instance == null) {
            instance = new QQMusicErrorsManager(context != null ? context : ApplicationUtils.getContext());
        }
        return instance;
    }

    /**
     * Listens to QQ Music's open and authorization callbacks through the player proxy. QQ Music is
     * opened when it asks for it, and when it answers a call with anything other than success (0)
     * or a list being sent (2), so that the user can log in or allow the access there.
     */
    public void initQQMusicErrorListener() {
        PlayerWrapperProxy playerWrapperProxy = PlayerWrapperProxy.getInstance(mContext);
        playerWrapperProxy.setOnQQMusicOpenCallBackListener(this::openQQMusic);
        playerWrapperProxy.setOnQQMusicAuthorizeCallBackListener(state -> {
            LogUtil.i(TAG, "QQ music authorize state = " + state);
            if (state != 0 && state != 2) {
                openQQMusic();
            }
        });
    }

    /**
     * 打开QQ音乐应用
     */
    public void openQQMusic() {
        QQPlayerManager.getInstance(mContext).openQQMusic();
    }

    /**
     * 没有安装QQ音乐
     */
    public void noQQMusic() {
        mainHandler.post(() -> ToastUtil.showToast(R.string.please_install_qq_music));
    }
}
