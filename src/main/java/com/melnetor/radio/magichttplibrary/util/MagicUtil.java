package com.melnetor.radio.magichttplibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.ByteString;
import com.melnetor.radio.magichttplibrary.service.ShowmacService;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radio.netty.entity.MsgData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import main.player.Magic;

/**
 * 网络工具类：组包（包头+包体）、登录信息的保存与读取、公钥加密、数据转换
 */
public class MagicUtil {

    //加密公钥
    private static final String APP_PUBLIC_KEY = "app_public_key";
    //宝宝频道 sskey
    private static final String APP_BABY_TOKEN = "app_baby_token";

    private static final String KEY_BEGIN = "-----BEGIN PUBLIC KEY-----";
    private static final String KEY_END = "-----END PUBLIC KEY-----";

    // ============================================ 组包 ============================================

    /**
     * 加密请求：包体先用公钥加密后放入 MsgBody.body（超过 189 字节时不加密，放入 MsgBody.extend），
     * 同时保留原始包体，未认证时缓存的请求在认证成功后用新公钥重新组包
     *
     * @param server  服务号
     * @param servant 命令号
     */
    public static MsgData getRequestMapEnc(Context context, ByteString body, int server, int servant) {
        return getRequestMapEnc(body, server, servant);
    }

    public static MsgData getRequestMapEnc(ByteString body, int server, int servant) {
        MsgData msgData = new MsgData();
        msgData.setHead(OhPlayNetUtil.getMsgHead(server, servant, MagicConstant.ENCRYPT_OAEP, 0));
        msgData.setReqBody(body);
        return coverEncMsgData(msgData);
    }

    public static MsgData getRequestMapEnc(AbstractMessage body, int server, int servant) {
        MsgData msgData = new MsgData();
        msgData.setHead(OhPlayNetUtil.getMsgHead(server, servant, MagicConstant.ENCRYPT_OAEP, 0));
        msgData.setReqBodyMessage(body);
        return coverEncMsgData(msgData);
    }

    /**
     * @param version 协议版本号（包头 version）
     */
    public static MsgData getRequestMapEnc(AbstractMessage body, int server, int servant, int version) {
        MsgData msgData = new MsgData();
        msgData.setHead(OhPlayNetUtil.getMsgHead(server, servant, MagicConstant.ENCRYPT_OAEP, 0, version));
        msgData.setReqBodyMessage(body);
        return coverEncMsgData(msgData);
    }

    private static MsgData coverEncMsgData(MsgData msgData) {
        MsgData newMsgData = OhPlayNetUtil.coverNewMsgData(msgData);
        newMsgData.setReqBody(msgData.getReqBody());
        return newMsgData;
    }

    /**
     * 不加密请求（走长连接）
     */
    public static MsgData getRequestData(ByteString body, int server, int servant) {
        Magic.MsgBody msgBody = Magic.MsgBody.newBuilder()
                .setBody(body)
                .build();
        byte[] bodyBytes = msgBody.toByteArray();
        Magic.MsgHead msgHead = OhPlayNetUtil.getMsgHead(server, servant, MagicConstant.ENCRYPT_NULL, bodyBytes.length);
        return new MsgData(msgHead, bodyBytes);
    }

    /**
     * 不加密请求（走短连接 MagicNet.takeDataMain，登录、注册、验证码等未登录时的请求）
     *
     * @return Map<包头长度, 包头+包体>
     */
    public static Map<Integer, byte[]> getRequestMap(ByteString body, int server, int servant) {
        MsgData msgData = getRequestData(body, server, servant);
        Map<Integer, byte[]> paramsMap = new HashMap<>();
        // With an empty body the request's head has no body length, which the reply's head has
        // (5 more bytes), as in MagicNet.takeDataMainNew.
        paramsMap.put(msgData.getHead().toByteArray().length + (msgData.getHead().getBodyLen() == 0 ? 5 : 0), msgData.getPkgBytes());
        return paramsMap;
    }

    /**
     * 第三方登录绑定手机号校验（未登录，不加密）
     */
    public static Map<Integer, byte[]> getRequestMapThirdBind(ByteString body, int server, int servant) {
        return getRequestMap(body, server, servant);
    }

    public static byte[] addBytes(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    public static byte[] subByte(byte[] b, int off, int length) {
        byte[] b1 = new byte[length];
        System.arraycopy(b, off, b1, 0, length);
        return b1;
    }

    // ============================================ 加密 ============================================

    /**
     * RSA 公钥加密（OAEP，SHA-256），2048 位公钥一次最多加密 190 字节
     *
     * @param publicKey base64 编码的公钥（X.509），为空时返回 null
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        if (isEmpty(publicKey)) {
            return null;
        }
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1",
                MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return cipher.doFinal(data);
    }

    /**
     * 从响应的 extend 中取出公钥：去掉 PEM 头尾及换行，没有公钥时返回 ""
     */
    public static String substringKey(String text) {
        if (isEmpty(text)) {
            return "";
        }
        int begin = text.indexOf(KEY_BEGIN);
        int end = text.indexOf(KEY_END);
        if (begin < 0 || end < begin) {
            return "";
        }
        return text.substring(begin + KEY_BEGIN.length(), end).replaceAll("\\s", "");
    }

    /**
     * showMac 接口签名：HmacSHA256(apiSecret, 请求方法+路径(+参数) + body + timestamp) 的 base64
     */
    public static String getShowmacBase64Str(String content, String body, String timestamp) {
        String signStr = content + (body == null ? "" : body) + timestamp;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(ShowmacService.apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sign = mac.doFinal(signStr.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sign, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // ============================================ 登录信息 ============================================

    public static void saveToken(Context context, String token) {
        MagicSPUtil.putString(context, MagicConstant.APP_TOKEN, token);
    }

    public static String getToken(Context context) {
        return MagicSPUtil.getString(context, MagicConstant.APP_TOKEN, "");
    }

    /**
     * 使用 OhPlayNetUtil.init 保存的 Context
     */
    public static String getToken() {
        return getToken(OhPlayNetUtil.getContext());
    }

    public static void saveUserId(Context context, int userId) {
        MagicSPUtil.putInt(context, MagicConstant.APP_USER_ID, userId);
    }

    public static int getUserId(Context context) {
        return MagicSPUtil.getInt(context, MagicConstant.APP_USER_ID, 0);
    }

    public static void saveBabyToken(Context context, String babyToken) {
        MagicSPUtil.putString(context, APP_BABY_TOKEN, babyToken);
    }

    public static String getBabyToken(Context context) {
        return MagicSPUtil.getString(context, APP_BABY_TOKEN, "");
    }

    public static void savePublicKey(Context context, String publicKey) {
        MagicSPUtil.putString(context, APP_PUBLIC_KEY, publicKey);
    }

    public static String getPublicKey(Context context) {
        return MagicSPUtil.getString(context, APP_PUBLIC_KEY, "");
    }

    // ============================================ 转换 ============================================

    public static String convertText(ByteString byteString) {
        if (byteString == null) {
            return "";
        }
        return byteString.toStringUtf8();
    }

    public static String convertText(String text) {
        if (text == null) {
            return "";
        }
        return text;
    }

    public static ByteString convertBs(String text) {
        if (text == null) {
            return ByteString.EMPTY;
        }
        return ByteString.copyFromUtf8(text);
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否为 protobuf 数据解析出错（数据不完整等），此时可重新请求
     */
    public static boolean isParseError(String message) {
        if (isEmpty(message)) {
            return false;
        }
        return message.contains("While parsing a protocol message")
                || message.contains("Protocol message");
    }

    /**
     * 价格保留两位小数，如 9.9 -> "9.90"
     */
    public static String formatPrice(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    // ============================================ 网络 ============================================

    /**
     * @return MagicConstant.NET_CLOSED 无网络，NET_WIFI wifi，NET_MOBILE 移动网络
     */
    public static int isConnected(Context context) {
        if (context == null) {
            return MagicConstant.NET_CLOSED;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return MagicConstant.NET_CLOSED;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return MagicConstant.NET_CLOSED;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return MagicConstant.NET_MOBILE;
        }
        return MagicConstant.NET_WIFI;
    }

    // ============================================ 文件 ============================================

    public static File writeFile(String filePath, InputStream inputStream) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os;
        try {
            os = new FileOutputStream(file);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } finally {
            os.close();
            inputStream.close();
        }
        return file;
    }
}
