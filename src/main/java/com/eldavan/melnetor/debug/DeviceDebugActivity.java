/*
 * Debug screen that lists online devices and sends playback commands to the device selected in
 * DeviceManager. Tapping a row calls selectDevice. The next, pause, play and volume controls read
 * the selected device's control URL and call DeviceCtrlManager, and they do nothing when no device
 * is selected. The online and offline listeners registered in initListener both call
 * updateDeviceUI, which reloads the list on the main thread, and onDestroy removes both listeners
 * again. The activity and the adapter share one list reference, so click positions map to the rows
 * on screen.
 */
package com.eldavan.melnetor.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.device.R;
import com.eldavan.melnetor.listeners.OnDeviceOffLineListener;
import com.eldavan.melnetor.listeners.OnDeviceOnLineListener;
import com.evdelix.manager.DeviceCtrlManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceDebugActivity extends AppCompatActivity {

    private Button searchDevice;
    private Button btnDevice;
    private Button device_next;
    private Button device_previous;
    private Button device_pause;
    private Button device_play;
    private DeviceAdapter deviceAdapter;
    /**
     * Starts empty and is handed to the adapter in initView. updateDeviceUI replaces it with
     * DeviceManager's online list and gives the adapter that same reference.
     */
    private List<NewDeviceBean> newDeviceBeanList = new ArrayList<>();
    private TextView device_progress;
    private Button device_power;
    private SeekBar device_volume;
    private Button mqttDeviceInit;
    private Button mqtt_device_search;
    /**
     * Kept as fields so onDestroy can remove the same instances it registered.
     */
    private OnDeviceOffLineListener onDeviceOffLineListener;
    private OnDeviceOnLineListener onDeviceOnLineListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manager_activity);
        // Must run before initListener, which dereferences the buttons and deviceAdapter created
        // here.
        initView();
        AppManager.getAppManager().addActivity(DeviceDebugActivity.this);
        // The pool is sized to the processor count, for example 4 on a four-core device, and the
        // power button's task runs on it.
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        initListener();
    }



    @Override
    protected void onDestroy() {
        // Unregistering here keeps the DeviceManager singleton from calling updateDeviceUI on a
        // destroyed activity.
        DeviceManager.getInstance().removeOffLineListener(onDeviceOffLineListener);
        DeviceManager.getInstance().removeOnLineListener(onDeviceOnLineListener);
        AppManager.getAppManager().removeAc(this);
        super.onDestroy();
    }

    private void initView() {
        searchDevice = findViewById(R.id.search_device);
        btnDevice = findViewById(R.id.device_test);
        device_next = findViewById(R.id.device_next);
        device_previous = findViewById(R.id.device_previous);
        device_pause = findViewById(R.id.device_pause);
        device_play = findViewById(R.id.device_play);
        device_progress = findViewById(R.id.device_progress);
        device_power = findViewById(R.id.device_power);
        device_volume = findViewById(R.id.device_volume);
        mqttDeviceInit = findViewById(R.id.init_mqtt_device);

        RecyclerView deviceList = (RecyclerView)findViewById(R.id.device_list_view);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives this same list object, so the positions it reports index
        // newDeviceBeanList directly.
        deviceAdapter = new DeviceAdapter(getApplicationContext(),newDeviceBeanList);
        deviceList.setAdapter(deviceAdapter);
    }

    public void initListener(){
        searchDevice.setOnClickListener((view) -> {
            LogUtil.d("开始搜索设备");
            // No rows are added here; the list changes only when the online and offline listeners
            // below call updateDeviceUI.
            DeviceManager.getInstance().searchDevice(5);
        });

        device_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("下一曲");
                deviceNext();
            }
        });

        device_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("上一曲");
            }
        });

        device_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("暂停");
                devicePause();
            }
        });

        device_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("播放");
                devicePauseToPlay();
            }
        });

        device_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // A command is sent only when the thumb is released, and the handler returns early
            // with no selected device. Volume goes to control URL 3 together with the service
            // type, unlike the playback commands, which use URL 1.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
                if (checkedNewDeviceBean == null) {
                    return;
                }
                String deviceCtrlURL_3 = checkedNewDeviceBean.getDeviceCtrlURL_3();
                String deviceCtrlServiceTYPE = checkedNewDeviceBean.getDeviceCtrlServiceTYPE();
                DeviceCtrlManager.getInstance().setVolume(deviceCtrlURL_3, deviceCtrlServiceTYPE, 22);
            }
        });

        device_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs off the main thread on the pool set up in onCreate; it reads and logs the
                // selected device's appearance value.
                ThreadPoolManager.executeThread(new Runnable() {
                    @Override
                    public void run() {
                        NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
                        if (checkedNewDeviceBean == null) {
                            return;
                        }
                        int deviceAppearance = checkedNewDeviceBean.getDeviceAppearance();
                        LogUtil.d("当前设备外观型号:"+deviceAppearance);
                    }
                });

            }
        });

        mqttDeviceInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the application context, which outlives this activity.
                DeviceManager.getInstance().initMQTTConnect(getApplicationContext());
            }
        });


        deviceAdapter.setItemClickListener((view, position) -> {
            // The position indexes the row that was bound, because updateDeviceUI gives the
            // adapter the same list this reads.
            NewDeviceBean newDeviceBean =newDeviceBeanList.get(position);
            DeviceManager.getInstance().selectDevice(newDeviceBean);
        });

        // Logs the device type and UID, then rebuilds the whole list instead of removing one
        // entry.
        onDeviceOffLineListener = (deviceType, deviceUID) -> {
            LogUtil.d("设备掉线啦啦啦啦啦DeviceType:"+deviceType+"deviceUID:"+deviceUID);
            updateDeviceUI();
        };
        DeviceManager.getInstance().setOnDeviceOffLineListener(onDeviceOffLineListener);

        onDeviceOnLineListener = new OnDeviceOnLineListener() {
            @Override
            public void onDeviceOnLineFinish() {
                LogUtil.d("设备上线=======更新UI=========>");
                updateDeviceUI();
            }
        };
        DeviceManager.getInstance().setOnDeviceOnLineListener(onDeviceOnLineListener);
    }

    /**
     * Both listener callbacks end here. RecyclerView data must change on the main thread, so the
     * reference swap and the notify both run inside runOnUiThread. notifyDataSetChanged is
     * required because updateDevice only replaces the reference.
     */
    private void updateDeviceUI() {
        runOnUiThread(() -> {
            newDeviceBeanList = DeviceManager.getInstance().getAllOnLineDeviceList();
            deviceAdapter.updateDevice(newDeviceBeanList);
            deviceAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Each of the three playback helpers reads the selected device at call time and sends its
     * command to control URL 1; with no selection nothing is sent.
     */
    private void deviceNext() {
        NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if(checkedNewDeviceBean != null){
            String curSelectDeviceControlSetUri = checkedNewDeviceBean.getDeviceCtrlURL_1();
            DeviceCtrlManager.getInstance().setNext(curSelectDeviceControlSetUri);
        }
    }

    private void devicePause() {
        NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if(checkedNewDeviceBean != null){
            String curSelectDeviceControlSetUri = checkedNewDeviceBean.getDeviceCtrlURL_1();
            DeviceCtrlManager.getInstance().setPause(curSelectDeviceControlSetUri);
        }
    }

    private void devicePauseToPlay() {
        NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if(checkedNewDeviceBean != null){
            String curSelectDeviceControlSetUri = checkedNewDeviceBean.getDeviceCtrlURL_1();
            DeviceCtrlManager.getInstance().setPauseToPlay(curSelectDeviceControlSetUri);
        }
    }
}
