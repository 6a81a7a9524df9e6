/*
 * Fetches a URL with a blocking GET and returns the body as bytes or as UTF-8 text. getJsonString
 * calls getByteArr, which drains the stream from getInputStream. getInputStream uses
 * getHttpsInputStream for paths starting with https and a plain connection otherwise. Each level
 * reports failure by returning null, and the calls block, which is why AppUpdateUtil runs them on
 * a worker thread.
 */
package com.evnotia.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http工具类
 *
 */
public class HttpUtil {
    // 根据路径获取服务器返回的结果，将其解析成字符串并返回
    public static String getJsonString(String path) {

        String json = null;
        //1根据路径获取服务器返回的内容
        byte[] data = getByteArr(path);
        // Null from the download passes straight through as null text.
        if (data != null) {
            //2将字节转换成字符
            try {
                json = new String(data, "utf-8");
                UpdateLog.i("UpdateEngine", "date ---> " + json);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    // 根据路径获取服务器的内容，返回字节数组
    public static byte[] getByteArr(String path) {

        InputStream is = getInputStream(path);
        if (is != null) {
            //3读取is流中的数据
            byte[] buffer = new byte[128];
            int len = -1;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                baos.flush();

                // The stream is closed in finally whether the copy succeeds or fails, and a read
                // error returns null, not a partial body.
                return baos.toByteArray();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return null;
    }

    // 根据路径获取输入流数据并返回
    public static InputStream getInputStream(String path) {
        // This is a plain prefix test, so a null path takes the else branch, fails in new URL, and
        // returns null.
        if (path != null && path.startsWith("https")) {
            return getHttpsInputStream(path);
        } else {
            //1数据源准备
            try {
                URL url = new URL(path);
                //2获取网络链接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                //3设置请求方式
                //设置超时时间
                //请求方式必须大写
                conn.setRequestMethod("GET");
                // Both timeouts are 20 seconds, given in milliseconds.
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(20 * 1000);

                //5发送请求
                conn.connect();

                //6获取服务器返回的流
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    return is;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * 获取https对应的 InputStream
     *
     * @param path
     * @return
     */
    public static InputStream getHttpsInputStream(String path) {
        try {
            // 使用系统默认的证书与主机名校验
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);

            // 不自动跳转
            conn.setInstanceFollowRedirects(false);

            //5发送请求
            conn.connect();

            //6获取服务器返回的流

            int status;
            try {
                status = conn.getResponseCode();
            } catch (Exception e) {
                status = conn.getResponseCode();
            }
            // With redirects turned off, a 301 or 302 reply fails this check and the method
            // returns null.
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                return is;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

}
