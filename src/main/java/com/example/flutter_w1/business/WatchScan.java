/*
 * Scans over Bluetooth for watches whose advertised name equals a given type name and reports them
 * to the Flutter side through ActivityUtil.sendMethod under the "startScan" method. scanDevice
 * cancels any running scan, builds a fresh callback that captures typeName, and starts the shared
 * BLE client with it. Each matching device seen while scanning is sent alone with state 1. When
 * the scan completes, a message with state 2 carries every matching device from the final list.
 * Each device entry holds name, address, isConnected set to false, and the Bluetooth device type.
 */
package com.example.flutter_w1.business;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.caltenex.ble.scan.bean.CRPScanDevice;
import com.caltenex.ble.scan.callback.CRPScanCallback;
import com.example.flutter_w1.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/// @Description 手表扫描类
public class WatchScan {

    private static final String TAG = "WatchScan";
    private static WatchScan sInstance;

    /**
     * Lazy singleton: the second null check inside the lock keeps two threads that both saw null
     * from building two instances.
     */
    public static WatchScan getInstance(){
        if (sInstance == null) {
            synchronized (WatchScan.class) {
                if (sInstance == null) {
                    sInstance = new WatchScan();
                }
            }
        }
        return sInstance;
    }

    // 停止扫描
    public void stopScan() {
        ActivityUtil.getInstance().getBleClient().cancelScan();
    }

    CRPScanCallback scanCallback;
    // 开始扫描
    public void scanDevice(String typeName){
        // Cancels the previous scan first so its callback stops reporting into the same startScan
        // channel.
        stopScan();
        Log.e(TAG,"扫描中===0000="+typeName+"====");
        scanCallback = null;
        scanCallback = new CRPScanCallback(){

            @Override
            public void onScanning(CRPScanDevice crpScanDevice) {
                Map<String,Object> dataList = new HashMap<>();
                dataList.put("state", 1);
                List<Map<String,Object>> list = new ArrayList<>();
                BluetoothDevice device = crpScanDevice.getDevice();
                String name = device.getName();
                // Matching is exact and case-sensitive, and unnamed devices are skipped; with
                // typeName "W1", a device named "w1" is not reported.
                if(name!=null && (typeName.equals(name))){
                    Log.e(TAG,"扫描中===1111="+name+"===="+device.getAddress());
                    Map<String,Object> map = new HashMap<>();
                    map.put("name",name);
                    map.put("address",device.getAddress());
                    map.put("isConnected",false);
                    map.put("type",device.getType());
                    list.add(map);
                }
                // Non-matching advertisements send nothing during scanning.
                if(list.size()>0){
                    dataList.put("list", list);
                    ActivityUtil.getInstance().sendMethod("startScan",dataList);
                }
            }

            @Override
            public void onScanComplete(List<CRPScanDevice> list) {
                List<Map<String,Object>> dataList = new ArrayList<>();
                Map<String,Object> dataInfo = new HashMap<>();
                dataInfo.put("state", 2);
                for (CRPScanDevice crpScanDevice : list) {
                    BluetoothDevice device = crpScanDevice.getDevice();
                    String name = device.getName();
                    if(name!=null && (typeName.equals(name))){
                        Log.e(TAG,"扫描中===2222="+name+"===="+device.getAddress());
                        Map<String,Object> map = new HashMap<>();
                        map.put("name",name);
                        map.put("address",device.getAddress());
                        map.put("isConnected",false);
                        map.put("type",device.getType());
                        dataList.add(map);
                    }
                }
                // Unlike onScanning, the completion message is sent even when nothing matched,
                // with an empty list, so the receiver learns the scan ended.
                dataInfo.put("list", dataList);
                ActivityUtil.getInstance().sendMethod("startScan",dataInfo);
            }
        };
        ActivityUtil.getInstance().getBleClient().scanDevice(scanCallback, 10000);
    }

}
