package com.eldavan.melnetor.find.radio.detail;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.activity.BaseFindBlackActivity;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;

import main.player.FindRadio;

/**
 * 主播全部电台：主播（id、name、thumb）的电台和相关电台，按主播id请求(2069)。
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
        boolean isBaby = getIntent().getBooleanExtra("isBaby", false);
        AnchorAllAdapter adapter = new AnchorAllAdapter(this, isBaby);
        recyclerView.setAdapter(adapter);
        FindRadio.AppGetPodcasterPodcastsReq req = FindRadio.AppGetPodcasterPodcastsReq.newBuilder()
                .setPodcasterId(getIntent().getLongExtra("id", 0)).setUserId(MagicUtil.getUserId(this))
                .setChildMode(isBaby).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(this, req.toByteString(), 3, 2069),
                new ResponseListener<FindRadio.AppGetPodcasterPodcastsRsp>(FindRadio.AppGetPodcasterPodcastsRsp.parser()) {
                    @Override
                    public void onSuccess(FindRadio.AppGetPodcasterPodcastsRsp rsp) {
                        MagicLog.net(2069, req, rsp);
                        if (rsp.getErrInfo().getErrorCode() == 0) {
                            adapter.updateList(rsp.getPodcastsList(), rsp.getRelevantPodcastsList());
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        MagicLog.net(2069, req, errorCode, message);
                    }
                });
    }
}
