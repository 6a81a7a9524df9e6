package com.melnetor.radioplayer.device.widget.balls;

import android.graphics.Bitmap;

/**
 * 一个气泡：图标、设备类型和品牌
 */
public class BallBitmap {
    private final Bitmap bitmap;
    private final int deviceType;
    private final String deviceBrand;

    public BallBitmap(Bitmap bitmap, int deviceType, String deviceBrand) {
        this.bitmap = bitmap;
        this.deviceType = deviceType;
        this.deviceBrand = deviceBrand;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }
}
