package com.eldavan.melnetor.find.radio.detail;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.activity.BaseFindBlackActivity;

/**
 * 主播全部电台：主播（id、name、thumb）的电台和相关电台。
 * The request for a podcaster's podcasts is not in the protocol yet, so both rows start empty.
 */
public class AnchorAllActivity extends BaseFindBlackActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.find_activity_radio_list;
    }

    @Override
    protected void onCreateActivity() {
        mTvTitle.setText(getIntent().getStringExtra("name"));
        RecyclerView recyclerView = findViewById(R.id.radioList_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AnchorAllAdapter(this, getIntent().getBooleanExtra("isBaby", false)));
    }
}
