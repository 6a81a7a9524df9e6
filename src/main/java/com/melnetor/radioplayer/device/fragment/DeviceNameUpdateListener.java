/*
 * Receives the server reply to a rename request started from DeviceItemClickListener's rename
 * dialog. On success it closes that dialog and passes the bean and new name to the fragment
 * through the outer listener. On failure it shows a retry toast and leaves the dialog open, and an
 * empty reply does nothing.
 */
package com.melnetor.radioplayer.device.fragment;

import android.app.Dialog;

import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.database.device.NewDeviceBean;

class DeviceNameUpdateListener implements OnResponseState {
    final DeviceItemClickListener outer;
    final Dialog dialog;
    final NewDeviceBean deviceBean;
    final String newDeviceName;

    DeviceNameUpdateListener(DeviceItemClickListener outer, Dialog dialog, NewDeviceBean deviceBean, String newDeviceName) {
        this.outer = outer;
        this.dialog = dialog;
        this.deviceBean = deviceBean;
        this.newDeviceName = newDeviceName;
    }

    @Override
    public void onResponseSuccess(Object result) {
        dialog.dismiss();
        outer.deviceFragment.updateVMDeviceName(deviceBean, newDeviceName);
    }

    @Override
    public void onResponseFailed() {
        ToastUtil.showToast("修改失败，请重试！");
    }

    @Override
    public void onResponseEmpty() {

    }
}
