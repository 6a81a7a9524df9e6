package com.melnetor.radioplayer.baselibrary.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存文件命名：以 key 的 MD5 作为文件名
 */
public class DiskLruCacheUtil {

    private DiskLruCacheUtil() {
    }

    public static String getMD5(String key) {
        if (key == null) {
            key = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
