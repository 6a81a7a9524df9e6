/*
 * Exposes the play-list dialog API as no-op methods: constructing it, showing it or passing it
 * play data has no effect. isShow always returns false, so callers never see the dialog as open.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Activity;

import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;

import java.util.List;

/**
 * 播放列表Dialog
 */

public class BabyPlayListDialog {

    public BabyPlayListDialog(Activity context) {

    }

    public void showDialog(int id, String catID, int playIndex, int nextLoadIndex, List<BabyDetailProgramBean> objectList) {

    }

    public void changePlayData(String programId, int playState, int position, List<BabyDetailProgramBean> data) {

    }

    public boolean isShow() {
        return false;
    }

    public void unRegistEvent() {

    }

    public void setLastPlayProgramId(String title) {
    }

    public void setPlayStatus(int status) {

    }

    public void initPlayTime(String currPlayTime, String total) {

    }

    public void updatePlayInfo(List<BabyDetailProgramBean> list) {

    }

    public void initView() {

    }
}
