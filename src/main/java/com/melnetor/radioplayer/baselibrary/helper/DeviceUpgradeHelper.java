/*
 * Holds one lazily created instance returned by getInstance and declares no other fields or
 * methods.
 */
package com.melnetor.radioplayer.baselibrary.helper;

public class DeviceUpgradeHelper {

    private static DeviceUpgradeHelper deviceUpgradeHelper;

    public static DeviceUpgradeHelper getInstance(){
        if(deviceUpgradeHelper==null){
            deviceUpgradeHelper=new DeviceUpgradeHelper();
        }
        return deviceUpgradeHelper;
    }
}
