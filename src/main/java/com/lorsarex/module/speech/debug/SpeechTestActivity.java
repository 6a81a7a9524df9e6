/*
 * Debug screen whose single button starts speech recognition in phone audio mode through the
 * shared SpeechHelper.
 */
package com.lorsarex.module.speech.debug;

import android.os.Bundle;
import android.widget.ImageButton;

import com.lorsarex.library.speech.SpeechHelper;
import com.lorsarex.module.speech.R;

import spp.speech.jackwaiting.SpeechRecognizeManager;

public class SpeechTestActivity extends BaseSampleActivity {

    ImageButton speechBtn;

    SpeechHelper speechHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        speechBtn = findViewById(R.id.speech_recognize_btn);
        initView();


        speechHelper = SpeechHelper.getInstance();


        // Each tap starts recognition with AudioMode.PHONE, using the speechHelper that onCreate
        // assigns before registering this listener.
        speechBtn.setOnClickListener(v -> {
            speechHelper.startRecognize(SpeechRecognizeManager.AudioMode.PHONE);
        });

    }
}
