/*
 * Activity with no content: once created, it asks the SDK manager to bind the QQ Music API service
 * and then closes itself at once.
 */
package com.lorsarex.library.speech.qqplay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import player.music.jackwaiting.com.qq_music_player_sdk.managers.QQMusicApiManager;

public class QQMusicCallbackActivity extends AppCompatActivity {

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        QQMusicApiManager.Companion.getInstance(this).bindQQMusicApiService();

        finish();

    }

}
