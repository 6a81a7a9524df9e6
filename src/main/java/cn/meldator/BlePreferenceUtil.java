/*
 * Persists Bluetooth-related settings in two private SharedPreferences files. Plain flags and
 * strings, including the OTA key, live in ble_config. OTA transfer progress lives in ota_config,
 * with one entry per device address holding a Java-serialized OtaFtpBean. To store that object as
 * a preference string, setOtaPacketLastCount turns the serialized bytes into ISO-8859-1 text and
 * URL-encodes it, and getOtaPacketLastCount reverses both steps, so the two must stay in step or
 * saved progress cannot be read back. The boolean and string puts use apply(), while the OTA
 * methods use commit().
 */
package cn.meldator;

import android.content.Context;
import android.content.SharedPreferences;

import cn.meldator.bean.OtaFtpBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class BlePreferenceUtil {

    public static final String KEY_SAVE_PCM = "savePcm";
    private static final String OTA_CONFIG = "ota_config";
    private static final String BLE_CONFIG = "ble_config";
    private static final String KEY_SAVE_OTA = "otaKey";

    /**
     * Writes the flag with apply(): the in-memory value changes at once, so a get right after sees
     * it, while the disk write happens in the background.
     */
    public static void put(Context context, String key, boolean value) {
        SharedPreferences shared = context.getSharedPreferences(BLE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void put(Context context, String key, String value) {
        SharedPreferences shared = context.getSharedPreferences(BLE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Reads the same ble_config file that the String put writes; returns null when nothing is
     * stored under key.
     */
    public static String getMac(Context context, String key) {
        SharedPreferences shared = context.getSharedPreferences(BLE_CONFIG, Context.MODE_PRIVATE);
        return shared.getString(key, null);
    }

    /**
     * A key that was never stored reads as false.
     */
    public static boolean get(Context context, String key) {
        SharedPreferences shared = context.getSharedPreferences(BLE_CONFIG, Context.MODE_PRIVATE);
        return shared.getBoolean(key, false);
    }

    /**
     * 读取上次保存的OTA包数量
     * @param context
     * @return
     */
    public static OtaFtpBean getOtaPacketLastCount(Context context, String address) {
        SharedPreferences otaPreferences = context.getSharedPreferences(OTA_CONFIG, Context.MODE_PRIVATE);
        OtaFtpBean otaBean = null;
        try {
            // Progress is keyed by device address; null means nothing was saved for it or the file
            // was cleared, and the method then returns null.
            String base64 = otaPreferences.getString(address, null);
            if(base64 == null) {
                return otaBean;
            }
            // 读取字节
            base64 = URLDecoder.decode(base64 , "UTF-8");

            // 封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64.getBytes("ISO-8859-1"));
            // 再次封装
            ObjectInputStream ois = new ObjectInputStream(bais);
            // 读取对象
            otaBean = (OtaFtpBean) ois.readObject();

            ois.close();
            bais.close();
            // 释放资源
            return otaBean;
        } catch (Exception e) {
            // Any decoding or deserialization failure, such as an incompatible stored class,
            // yields null, the same result as no saved progress.
            return otaBean;
        }
    }

    /**
     * 保存OTA包文件进度
     * @param context
     * @param otaBean
     * @return
     */
    public static boolean setOtaPacketLastCount(Context context, OtaFtpBean otaBean) {
        SharedPreferences otaPreferences = context.getSharedPreferences(OTA_CONFIG, Context.MODE_PRIVATE);
        // A null bean wipes the whole ota_config file, removing progress for every device address,
        // not just one.
        if(otaBean == null) {
            otaPreferences.edit().clear().commit();
            return true;
        }
        try {
            // 对象流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);

            // 写入对象
            oos.writeObject(otaBean);

            // ISO-8859-1 turns each byte into one char without loss, and URL-encoding then keeps
            // control and non-printable chars out of the stored text.
            String base64 = baos.toString("ISO-8859-1");
            base64 = URLEncoder.encode(base64, "UTF-8");

            oos.close();
            baos.close();
            // 封装到xml
            otaPreferences.edit().putString(otaBean.getDeviceAddress(), base64).commit();
            return true;
        } catch (Exception e) {
            // Any exception before the write leaves the previously stored entry for this address
            // unchanged.
            return false;
        }
    }

    /**
     * 读取已绑定的销售商otakey
     * @param context
     * @return
     */
    public static String getOtaKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(BLE_CONFIG, Context.MODE_PRIVATE);
        return preferences.getString(KEY_SAVE_OTA, null);
    }

    /**
     * 保存已绑定的销售商otakey
     * @param context
     * @param otaKey
     * @return
     */
    public static boolean setOtaKey(Context context, String otaKey) {
        SharedPreferences preferences = context.getSharedPreferences(BLE_CONFIG, Context.MODE_PRIVATE);
        // Returns commit()'s result; passing a null otaKey removes the stored key, since putString
        // with null acts as remove.
        return preferences.edit().putString(KEY_SAVE_OTA, otaKey).commit();
    }
}
