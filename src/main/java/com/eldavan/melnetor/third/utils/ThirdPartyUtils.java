package com.eldavan.melnetor.third.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 三方登录、分享用到的工具：json转换、图片压缩、应用是否安装
 */
public class ThirdPartyUtils {

    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 解析失败或内容为空时返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析json数组；解析失败时返回空列表，返回的列表可以修改
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
            list.clear();
        }
        return list;
    }

    /**
     * 等比缩小图片，直到压缩后的大小不超过 maxSize（单位KB），用于微信缩略图（32KB以内）
     */
    public static Bitmap getZoomImage(Bitmap bitmap, double maxSize) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap result = bitmap;
        double size = compress(result).length / 1024.0;
        while (size > maxSize) {
            double scale = Math.sqrt(size / maxSize);
            int width = Math.max(1, (int) (result.getWidth() / scale));
            int height = Math.max(1, (int) (result.getHeight() / scale));
            if (width == result.getWidth() && height == result.getHeight()) {
                width = Math.max(1, width - 1);
                height = Math.max(1, height - 1);
            }
            Bitmap scaled = Bitmap.createScaledBitmap(result, width, height, true);
            if (result != bitmap) {
                result.recycle();
            }
            result = scaled;
            if (width == 1 && height == 1) {
                break;
            }
            size = compress(result).length / 1024.0;
        }
        return result;
    }

    /**
     * 图片转字节数组，needRecycle为true时转换后回收图片
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        byte[] bytes = compress(bitmap);
        if (needRecycle) {
            bitmap.recycle();
        }
        return bytes;
    }

    /**
     * 从网络地址读取图片，需在子线程调用；地址为空或读取失败时返回null
     */
    public static Bitmap urlToBmp(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean isQQAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.toByteArray();
    }
}
