/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource. The constructor copies the pixels once into
 * a row-major byte array holding one byte per pixel; getMatrix returns that array and getRow
 * copies one row out of it.
 */
package com.melnetor.radioplayer.baselibrary.scaner;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {
    private byte bitmapPixels[];

    public BitmapLuminanceSource(Bitmap bitmap)
    {
        super(bitmap.getWidth(), bitmap.getHeight());

        // 首先，要取得该图片的像素数组内容
        int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
        this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());

        // 将int数组转换为byte数组，也就是取像素值中蓝色值部分作为辨析内容
        for (int i = 0; i < data.length; i++)
        {
            // The cast keeps the low 8 bits of the ARGB int, so 0xFF336699 becomes 0x99.
            this.bitmapPixels[i] = (byte) data[i];
        }
    }

    @Override
    public byte[] getMatrix()
    {
        // 返回我们生成好的像素数据
        return bitmapPixels;
    }

    @Override
    public byte[] getRow(int y, byte[] row)
    {
        // 复制第y行的像素数据
        System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());

        return row;
    }
}
