/*
 * Shows the activity_device_test layout through setContentView on creation and adds no other
 * behavior of its own.
 */
package com.melnetor.radioplayer.device.activity;

import android.os.Bundle;

import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.device.R;

public class DeviceTestActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_test);
    }
}
