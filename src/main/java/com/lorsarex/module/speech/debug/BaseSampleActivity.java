package com.lorsarex.module.speech.debug;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the speech module's debug screens: a plain activity whose subclasses call initView()
 * after setting their layout.
 */
public class BaseSampleActivity extends AppCompatActivity {

    protected void initView() {
        setTitle(getClass().getSimpleName());
    }
}
