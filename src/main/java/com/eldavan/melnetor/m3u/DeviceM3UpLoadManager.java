package com.eldavan.melnetor.m3u;

import android.content.Context;

import java.io.File;

/**
 * 本地M3U服务：准备存放上传给设备的播放列表文件的目录
 */
public class DeviceM3UpLoadManager {

    private static DeviceM3UpLoadManager mInstance;
    private File m3uDir;

    public static synchronized DeviceM3UpLoadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceM3UpLoadManager();
        }
        return mInstance;
    }

    public void initUpLoadM3uData(Context context) {
        m3uDir = new File(context.getFilesDir(), "m3u");
        if (!m3uDir.exists()) {
            m3uDir.mkdirs();
        }
    }
}
