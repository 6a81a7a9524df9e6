/*
 * Demo screen with five buttons, each building a new UCDialog through its chained setters to show
 * one configuration. The configurations are title and text only, no title with a hidden negative
 * button, a styled title with the positive button hidden, HTML text from a string resource, and an
 * icon with title and confirm text from resources. Every click creates a fresh dialog instead of
 * reusing one.
 */
package com.lorsarex.module.speech.debug;

import android.os.Bundle;
import android.support.v4.text.HtmlCompat;
import android.support.v7.app.AppCompatActivity;

import com.lorsarex.module.speech.R;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;

/**
 * 使用例子
 */
public class DialogDemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speech_activity_dialog_demo);

        /* 纯文本显示说明*/
        findViewById(R.id.button1).setOnClickListener((v) -> {
            // The positive listener receives the dialog as d and dismisses it itself.
            new UCDialog(this)
                    .setTitle("温馨提示")
                    .setContentText("放弃转移收藏夹内容将导致您原有的收藏夹删除哦")
                    .setPositiveButton("完成", (d, i) -> d.dismiss())
                    .show();
        });

        /* 显示说明文字,添加一个按钮，配置按为的text 为null 则隐藏按钮*/
        findViewById(R.id.button2).setOnClickListener((v) -> {
            new UCDialog(this)
                    .setContentText("收藏内容需要有设备哦，连接设备或创建一台你的虚拟设备吧")
                    .setNegativeButton(null, null)
                    .setPositiveButton("创建虚拟设备哦哦哦", (d, i) -> d.dismiss())
                    .show();
        });

        /* 屏蔽确认按钮,配置按为的text 为null 则隐藏按钮*/
        findViewById(R.id.button3).setOnClickListener((v) -> {
            // The two-argument setTitle passes the red text style along with the title.
            new UCDialog(this)
                    .setTitle("温馨提示", R.style.textView_red_sp15)
                    .setContentText("放弃转移收藏夹内容将导致您原有的收藏夹删除哦")
                    .setPositiveButton(null, null)
                    .setNegativeButton((d, i) -> {
                    })
                    .show();
        });

        // Legacy-mode HtmlCompat turns the markup in speech_test_text into styled text, passed
        // with a style; the negative button gets a label and style but no listener, the positive
        // one only a listener.
        findViewById(R.id.button4).setOnClickListener((v) -> {
            new UCDialog(this)
                    .setTitle("温馨提示")
                    .setContentText(HtmlCompat.fromHtml(getString(R.string.speech_test_text), HtmlCompat.FROM_HTML_MODE_LEGACY), R.style.textView_red_sp15)
                    .setNegativeButton("关闭", R.style.textView_red_sp15, null)
                    .setPositiveButton((d, i) -> d.dismiss())
                    .show();
        });

        // Title and confirm labels come from string resources through getString, and setIcon adds
        // a mipmap image.
        findViewById(R.id.button5).setOnClickListener((v) -> {
            new UCDialog(this)
                    .setIcon(R.mipmap.loading_white_00028)
                    .setTitle(getString(R.string.prompt))
                    .setContentText("放弃转移收藏夹内容将导致您原有的收藏夹删除哦", R.style.textView_red_sp15)
                    .setPositiveButton(getString(R.string.confirm), (d, i) -> d.dismiss())
                    .show();
        });

    }
}
