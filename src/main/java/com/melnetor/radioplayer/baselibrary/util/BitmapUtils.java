package com.melnetor.radioplayer.baselibrary.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap 生成、保存与释放
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        return drawToBitmap(drawable, width, height);
    }

    /**
     * 把 drawable 画成与 bitmap 同样大小的 Bitmap（用于叠加到 bitmap 上）
     */
    public static Bitmap drawable2Bitmap(Bitmap bitmap, Drawable drawable) {
        if (bitmap == null || drawable == null) {
            return null;
        }
        return drawToBitmap(drawable, bitmap.getWidth(), bitmap.getHeight());
    }

    private static Bitmap drawToBitmap(Drawable drawable, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return result;
    }

    /**
     * 截取 View 当前的内容；hasBackground 为 false 时先铺白底
     */
    public static Bitmap getViewBitmap(View view, boolean hasBackground) {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!hasBackground) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存到外部公共目录（如 Environment.DIRECTORY_DCIM），返回文件路径，失败返回 null
     */
    public static String saveFile(Bitmap bitmap, String fileName, String directory) {
        File dir = Environment.getExternalStoragePublicDirectory(directory);
        return save(bitmap, new File(dir, fileName));
    }

    /**
     * 保存到应用缓存目录，返回文件路径，失败返回 null
     */
    public static String saveCacheFile(Bitmap bitmap, String fileName) {
        File dir = ApplicationUtils.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = ApplicationUtils.getContext().getCacheDir();
        }
        return save(bitmap, new File(dir, fileName));
    }

    private static String save(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || !src.exists() || dest == null) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 释放 ImageView 持有的 Bitmap
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
