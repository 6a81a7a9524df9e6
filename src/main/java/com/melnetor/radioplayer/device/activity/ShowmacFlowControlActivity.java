package com.melnetor.radioplayer.device.activity;

import android.os.Bundle;

import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.fragment.QueryMqttFlowFragment;

/**
 * 4G设备流量：以流量查询页为根，套餐、订单、支付结果页都在其上打开。额外参数在 "bund" 里。
 */
public class ShowmacFlowControlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_flow_control);
        if (findFragment(QueryMqttFlowFragment.class) == null) {
            QueryMqttFlowFragment fragment = new QueryMqttFlowFragment();
            fragment.setArguments(getIntent().getBundleExtra("bund"));
            loadRootFragment(R.id.flFlowControl, fragment);
        }
    }
}
