package com.eldavan.melnetor.find.radio.radio;

/**
 * 电台分类详情：一个电台分类（id）下的电台，标题为分类名（name）
 */
public class RadioTypeDetailActivity extends AllRadioActivity {

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("name");
    }

    @Override
    protected long getTagId() {
        return getIntent().getLongExtra("id", 0);
    }
}
