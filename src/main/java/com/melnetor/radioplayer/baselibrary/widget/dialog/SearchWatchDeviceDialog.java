/*
 * Prompt shown when a watch does not answer a search. Cancel dismisses it, while ok asks the
 * BleServer singleton to findDevice and leaves the dialog open.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.content.Context;
import android.view.View;

import com.melnetor.radioplayer.baselibrary.R;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;

/**
 *   搜索手表设备，手表无响应时提示
 */
public class SearchWatchDeviceDialog extends BaseDialog {

    public SearchWatchDeviceDialog(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        View inflate = View.inflate(context, R.layout.layout_search_watch, null);

        inflate.findViewById(R.id.btn_cancel).setOnClickListener(view -> dismiss());
        inflate.findViewById(R.id.ok_btn).setOnClickListener(v-> BleServer.getInstance().findDevice());

        return inflate;
    }
}
