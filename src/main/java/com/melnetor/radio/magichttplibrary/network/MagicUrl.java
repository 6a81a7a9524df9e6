package com.melnetor.radio.magichttplibrary.network;

public interface MagicUrl {
    /**
     * The URLs below are used as fixed values; SOCKET_URL and PORT match the ip and port that
     * MagicNet uses.
     */
    boolean IS_RELEASE = true;
    String BASE_URL = "https://api1.radio.example/";
    String BASE_H5_URL = "https://h5.radio.example";
    String BASE_4G_URL = "https://api.fourg.example/";
    String BASE_SUPER_URL = "http://log.radio.example";
    String SOCKET_URL = "app.api.radio.example";
    String OSS_URL = "https://oss.radio.example/";//对象存储

    String WEATHER_URL = "https://tianqiapi.com/";//天气
    String WEIBO_URL = "https://api.weibo.com/";//微博
    String WX_URL = "https://api.weixin.qq.com/";//微信
    String LZ_URL = "http://open.lizhi.fm/v1/";//荔枝FM
    String QT_URL = "https://api.open.qtfm.cn";//蜻蜓FM

    int PORT = 8181;

    /**
     * Setting radio.backend.http (e.g. http://127.0.0.1:18080/): every host is reached as
     * setting + host + path. Unset: the url as it is.
     */
    static String of(String url) {
        String standIn = System.getProperty("radio.backend.http");
        return standIn == null || standIn.isEmpty() ? url : standIn + url.substring(url.indexOf("://") + 3);
    }

    /**
     * Setting radio.backend.session (host:port) for the protobuf session. Unset: the code's own.
     */
    static String socketHost(String host) {
        String standIn = System.getProperty("radio.backend.session");
        return standIn == null || standIn.isEmpty() ? host : standIn.substring(0, standIn.lastIndexOf(':'));
    }

    static int socketPort(int port) {
        String standIn = System.getProperty("radio.backend.session");
        return standIn == null || standIn.isEmpty() ? port : Integer.parseInt(standIn.substring(standIn.lastIndexOf(':') + 1));
    }
}
