/*
 * Turns a string into a square black-and-white QR code Bitmap using ZXing's QRCodeWriter,
 * optionally with a scaled logo painted over the centre. Each public method encodes the text into
 * a BitMatrix and maps every module to a BLACK or WHITE ARGB pixel. It copies those pixels into a
 * new Bitmap, and returns null if encoding fails. The logo variant raises error correction to
 * level H and sets the shared static IMAGE_HALFWIDTH from the requested size before it paints. The
 * private helper encodes a bitcoin payment URI in the same way at the matrix's own size.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * <br>类描述:二维码生成工具
 */
public class QRCodeUtil {
    /**
     * 二维码中间小图标 x轴的一半长度
     */
    private static int IMAGE_HALFWIDTH = 400;

    // 生成二维码
    public static Bitmap createQRCode(String url) {
        // Uses a default edge length of 400 pixels.
        return createQRCode(url, 400);
    }

    // 生成二维码 size:宽和高
    public static Bitmap createQRCode(String url, int size) {
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            // A margin of 0 leaves no white quiet zone, so the code's modules reach the bitmap
            // edges.
            hst.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter writer = new QRCodeWriter();
            // The writer scales the modules to fill the requested width and height, so one matrix
            // cell equals one output pixel.
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, size,
                    size, hst);
            // 矩阵宽度
            int width = size;
            // 矩阵高度
            int height = size;
            // 扫描路径
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                // The loops run over size by size pixels rather than over the matrix's own width
                // and height.
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException, so callers get null instead of a bitmap.
        return null;
    }

    public static Bitmap createQRCodeWithLogo(String url, Bitmap logo) {
        // Same default 400-pixel size as createQRCode(String).
        return createQRCodeWithLogo(url, 400, logo);
    }

    // 生成中间带logo的二维码
    public static Bitmap createQRCodeWithLogo(String url, int size,
                                              Bitmap logo) {
        try {
            // Sets the static field shared by the whole class; size 400 makes the logo half-width
            // 40, so the logo is 80 by 80 pixels.
            IMAGE_HALFWIDTH = size / 10;
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            // 设置容错级别
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Level H lets roughly 30% of the code be covered and still decode, which leaves room
            // for the logo in the middle.
            hst.put(EncodeHintType.MARGIN, 0);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, size,
                    size, hst);
            // The matrix may be larger than size if the content needs more modules. The loop below
            // indexes the whole matrix.
            int width = matrix.getWidth();// 矩阵宽度
            int height = matrix.getHeight();// 矩阵高度
            int halfW = width / 2;
            int halfH = height / 2;

            Matrix m = new Matrix();
            // Scale factors that stretch the logo to 2 * IMAGE_HALFWIDTH on each side; a
            // 200-pixel-wide logo with a half-width of 40 gives sx = 80 / 200 = 0.4.
            float sx = (float) 2 * IMAGE_HALFWIDTH / logo.getWidth();
            float sy = (float) 2 * IMAGE_HALFWIDTH / logo.getHeight();
            m.setScale(sx, sy);// 设置缩放信息
            // 将logo图片按martix设置的信息缩放
            logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(),
                    logo.getHeight(), m, false);

            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Bounds are exclusive on both sides. With width 400 and a half-width of 40, x
                    // runs from 161 to 239 and y likewise, a 79 by 79 square in the centre.
                    if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
                            && y > halfH - IMAGE_HALFWIDTH
                            && y < halfH + IMAGE_HALFWIDTH) {
                        // Shifts into logo coordinates: x = 161 maps to logo column 161 - 200 + 40
                        // = 1, and x = 239 maps to 79, inside the 80-pixel logo.
                        pixels[y * width + x] = logo.getPixel(x - halfW
                                + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
                    } else {
                        // Outside the logo square, a set module becomes black and any other
                        // becomes white.
                        pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK
                                : Color.WHITE;

                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a bitcoin: URI with an address and optional amount, label and message query
     * parameters, then encodes it as a QR bitmap.
     */
    private void showQrBitmap(String adr, Double d, String name, String cont) {
        Bitmap qrBitmap = null;
        Uri.Builder uri = new Uri.Builder();
        uri.scheme("bitcoin");
        uri.authority(adr);
        if (d != null) {
            uri.appendQueryParameter("amount", "" + d);
        }
        if (name != null && name.length() > 0) {
            uri.appendQueryParameter("label", name);
        }
        if (cont != null && cont.length() > 0) {
            uri.appendQueryParameter("message", cont);
        }
        String mString = uri.build().toString();
        mString = mString.replaceAll("//", "");
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>(2);
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        QRCodeWriter writer = new QRCodeWriter();
        try {
            // 将文本转化为矩阵
            BitMatrix matrix = writer.encode(mString, BarcodeFormat.QR_CODE, 0, 0, hst);
            // Requesting 0 by 0 makes the writer return the matrix at its own natural size, so the
            // bitmap dimensions come from the matrix.
            int width = matrix.getWidth();// 矩阵宽度
            int height = matrix.getHeight();// 矩阵高度
            // 扫描路径
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                // Row start in the flat pixel array; pixel (x, y) sits at y * width + x.
                int offset = y * width;
                for (int x = 0; x < width; x++) {

                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;

                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            BitmapDrawable mBmpDraw = new BitmapDrawable(qrBitmap);
            // Turning off bitmap filtering keeps module edges hard when the drawable is drawn
            // scaled.
            mBmpDraw.setFilterBitmap(false);

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
}
