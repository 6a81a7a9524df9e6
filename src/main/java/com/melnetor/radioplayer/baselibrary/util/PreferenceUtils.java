/*
 * Stores and reads the app's settings in one private SharedPreferences file through a single
 * shared instance, which must be obtained with getInstance before any other call. Most getters
 * fall back to a default (0, -1, "" or "REPEAT_ALL") when a key is absent. Some values live under
 * fixed keys. Others use keys built from a prefix or suffix plus a user id, device uid, channel,
 * album or tag, so one file holds entries for many users and devices. The generic put/get methods
 * write to the same file under any caller-chosen key.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashSet;
import java.util.Set;

/**
 * Singleton facade over the "melnetor_config" preferences file. All writes use apply(), so they are
 * asynchronous and a read in another process may not see them yet.
 */
public class PreferenceUtils {
    public static final String MK_RADIO_PAGE_INDEX = "mkRadio_pageSize";

    /**
     * Per-user last-channel entries do not use this key as is; setLastPlayChannel(String,int)
     * appends "_" plus this same text to the user id.
     */
    public static final String LAST_PLAY_CHANNEL = "last_play_channel";
    public static final String CURRENT_PLAY_CHANNEL = "current_play_channel";

    /**
     * Ends in an underscore because it is a prefix; setPlayModel and getPlayModel append a device
     * uid to it.
     */
    public static final String DEVICE_PLAY_MODE = "oh_device_play_mode_";


    /**
     * Combined as uid + "_" + this value, so every device gets its own sleep-timer selection.
     */
    private static final String DEVICE_SLEEP_SELECT_POSITION = "sleep_select_position";

    public static final String MOVE_COLLECT= "move_collect";
    public static final String FINISH_MOVE_COLLECT = "finish_move_collect";

    public static final String NOT_REMIND_EXIT_DIALOG = "not_remind_exit_dialog";

    /**
     * Prefix that is joined to a device uid in setSelectDeviceUid and getSelectDeviceUid.
     */
    public static final String DEVICE_SELECT_FLAG ="melnetor_select_device_flag";

    public static final String CURRENT_DEVICE_VERSION = "current_devie_version";
    /**
     * Prefix joined to the caller's tag in setDeviceUpgradeVersion and getDeviceUpgradeVersion.
     */
    public static final String CHECK_UPGRADE_FLAG = "show_upgrade_flag_";
    public static final String AUTO_SELECT_BLUEDEVICE = "auto_select_bt";
    public static final String CURRENT_DEVICE_SELECT = "select_device_uid";
    public static final String LAST_SELECT_DEVICE = "last_select_device";
    /**
     * These MQTT keys are instance fields rather than static constants, so they are reachable only
     * through the singleton's own setters and getters below.
     */
    private final String PUBDEVICENAME = "mqtt_pub_device_name";
    private final String PRODUCT_KEY = "mqtt_product_key";
    private final String PRODUCT_SECRET = "mqtt_product_secret";
    private final String DEVICE_SECRET = "mqtt_device_secret";
    private final String DEVICE_MQTT_CONFIG_UID = "device_mqtt_uid";
    private final String DEVICE_MQTT_CONFIG_ICCID = "device_mqtt_iccid";
    public static final String PLAY_MUSIC_TYPE= "play_music_type";


    /**
     * Static and assigned in the constructor, so every method reads and writes the file opened
     * when the singleton was first built.
     */
    private static SharedPreferences spConfig;

    private static PreferenceUtils preferenceSetting;

    /**
     * Never read or written by any method in this class.
     */
    private Set<String> set = new HashSet<String>();

    private PreferenceUtils(Context context) {
        spConfig = context.getSharedPreferences("melnetor_config", Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance lazily on the first call and reuses it afterwards. Passing the
     * application context keeps the singleton from holding onto an Activity.
     */
    public static PreferenceUtils getInstance(Context context) {
        if (preferenceSetting == null) {
            preferenceSetting = new PreferenceUtils(context.getApplicationContext());
        }
        return preferenceSetting;
    }

    /**
     * The key is chosen by the caller, so this writes to the same file as the generic put methods
     * and is not tied to DEVICE_PLAY_MODE.
     */
    public void saveLocalPlayMode(String key,String value){
        spConfig.edit().putString(key,value).apply();
    }

    /**
     * Returns 0 both when nothing has been stored and when channel 0 was stored.
     */
    public int getCurrentPlayChannel() {
        if (spConfig == null) return 0;
        return spConfig.getInt(CURRENT_PLAY_CHANNEL, 0);
    }

    public void setCurrentPlayChannel(int CurrentPlayChannel) {
        spConfig.edit().putInt(CURRENT_PLAY_CHANNEL, CurrentPlayChannel).apply();
    }

    /**
     * Uses the current user's id, turned into a string, as the key prefix, so each signed-in user
     * keeps a separate last channel.
     */
    public void setLastPlayChannel(int lastPlayChannel) {
        setLastPlayChannel(UserInfoManager.INSTANCE.getUserId()+"",lastPlayChannel);
    }
    public int getLastPlayChannel() {
        return getLastPlayChannel(UserInfoManager.INSTANCE.getUserId()+"");
    }

    /**
     * Key example: a phone or id of "1001" gives the key "1001_last_play_channel".
     */
    public void setLastPlayChannel(String phone,int lastPlayChannel) {
        spConfig.edit().putInt(phone + "_last_play_channel", lastPlayChannel).apply();

    }
    /**
     * The default is -1 rather than 0, so callers can tell "never saved" apart from a stored
     * channel 0.
     */
    public int getLastPlayChannel(String phone) {
        if (spConfig == null) return -1;
        return spConfig.getInt(phone + "_last_play_channel", -1);
    }



    /**
     * Key is channelId + "_" + albumId; channel 3 and album 12 give "3_12", holding the play
     * position for that pair.
     */
    public void setLastPlayPosition(int channelId, int albumId, int position) {
        spConfig.edit().putInt(channelId + "_"+albumId, position).apply();

    }

    public int getLastPlayPosition(int channelId, int albumId) {
        if (spConfig == null) return 0;
        return spConfig.getInt(channelId + "_"+albumId, 0);
    }

    /**
     * Key is "ALBUM_" followed by the uuid, so it cannot clash with the numeric "channel_album"
     * keys used above.
     */
    public void setLastAlbumPosition(String uuid, int position) {
        spConfig.edit().putInt("ALBUM_" + uuid, position).apply();

    }

    public int getLastAlbumPosition(String uuid) {
        if (spConfig == null) return 0;
        return spConfig.getInt("ALBUM_" + uuid, 0);
    }

    /**
     * There is no matching getter in this class; the value is read back with
     * getInt(PLAY_MUSIC_TYPE).
     */
    public void setPlayMusicType(int musictype){
        spConfig.edit().putInt(PLAY_MUSIC_TYPE,musictype).apply();
    }



    public void saveCurrentDeviceVersion(int version){
        spConfig.edit().putInt(CURRENT_DEVICE_VERSION,version).apply();
    }

    /**
     * Returns 0 when no version has been saved.
     */
    public int getCurrentDeviceVersion(){
        return spConfig.getInt(CURRENT_DEVICE_VERSION,0);
    }

    public void putBoolean(String key, boolean value) {
        Editor editor = spConfig.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return spConfig.getBoolean(key, defValue);
    }

    public void putSelectDeviceUID(String uid) {
        Editor editor = spConfig.edit();
        editor.putString(CURRENT_DEVICE_SELECT, uid);
        editor.apply();
    }


    /**
     * Returns "" when no device has been selected.
     */
    public  String getSelectDeviceUID() {
        return spConfig.getString(CURRENT_DEVICE_SELECT, "");
    }

    /**
     * Writes DEVICE_MQTT_CONFIG_UID, the same key set4GSubscribeID writes, so whichever runs last
     * is what get4GSubscribeID returns.
     */
    public void set4GDeviceID(String uid) {
        Editor editor = spConfig.edit();
        editor.putString(DEVICE_MQTT_CONFIG_UID, uid);
        editor.apply();
    }

    public void set4GSubscribeID(String uid) {
        Editor editor = spConfig.edit();
        editor.putString(DEVICE_MQTT_CONFIG_UID, uid);
        editor.apply();
    }

    /**
     * This overload stores under a key chosen by the caller; the single-argument overload below
     * always uses DEVICE_MQTT_CONFIG_ICCID.
     */
    public void set4GDeviceICCID(String key,String value) {
        Editor editor = spConfig.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String get4GDeviceICCID(String key) {
        return spConfig.getString(key, "");
    }

    /**
     * Reads the key that both set4GDeviceID and set4GSubscribeID write.
     */
    public String get4GSubscribeID() {
        return spConfig.getString(DEVICE_MQTT_CONFIG_UID, "");
    }
    public void set4GDeviceICCID(String iccid) {
        Editor editor = spConfig.edit();
        editor.putString(DEVICE_MQTT_CONFIG_ICCID, iccid);
        editor.apply();
    }

    public String get4GDeviceICCID() {
        return spConfig.getString(DEVICE_MQTT_CONFIG_ICCID, "");
    }
    /**
     * Key example: tag "A1" gives CHECK_UPGRADE_FLAG + "A1", so each tag remembers its own version
     * string.
     */
    public void setDeviceUpgradeVersion(String tag,String deviceVersion){
        Editor editor = spConfig.edit();
        editor.putString(CHECK_UPGRADE_FLAG + tag, deviceVersion);
        editor.apply();
    }
    public String getDeviceUpgradeVersion(String tag){
       return spConfig.getString(CHECK_UPGRADE_FLAG + tag, "");
    }


    public void putFloat(String key, float value) {
        Editor editor = spConfig.edit();
        editor.putFloat(key, value);
        editor.apply();
    }


    /**
     * Returns 0 when the key is absent.
     */
    public float getFloat(String key) {
        return spConfig.getFloat(key, 0);
    }


    public void putWiFiPwd(String key, String pwd) {
        Editor editor = spConfig.edit();
        editor.putString(key, pwd);
        editor.apply();
    }


    /**
     * SharedPreferences.getString throws ClassCastException when the key holds a non-String value;
     * the catch turns that, like any other exception, into "".
     */
    public String getWiFiPwd(String key) {
        try {
            return spConfig.getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Key example: uid "abc" gives "abc_sleep_select_position"; the getter defaults to position 0.
     */
    public void saveDeviceSleepTimePosition(String uid,int position){
        Editor editor = spConfig.edit();
        editor.putInt(uid+"_"+DEVICE_SLEEP_SELECT_POSITION, position);
        editor.apply();
    }


    public int getDeviceSleepTimePosition(String uid) {
        return spConfig.getInt(uid+"_"+DEVICE_SLEEP_SELECT_POSITION, 0);
    }
    public void putString(String key, String value) {
        Editor editor = spConfig.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        return spConfig.getString(key, "");
    }

    public void putInt(String key, int value) {
        Editor editor = spConfig.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setProductKey(String productKey) {
        Editor editor = spConfig.edit();
        editor.putString(PRODUCT_KEY, productKey);
        editor.apply();
    }

    public void setProductSecret(String productSecret) {
        Editor editor = spConfig.edit();
        editor.putString(PRODUCT_SECRET, productSecret);
        editor.apply();
    }

    public void setPubDeviceName(String deviceName) {
        Editor editor = spConfig.edit();
        editor.putString(PUBDEVICENAME, deviceName);
        editor.apply();
    }

    public void setDeviceSecret(String deviceSecret) {
        Editor editor = spConfig.edit();
        editor.putString(DEVICE_SECRET, deviceSecret);
        editor.apply();
    }

    public String getPubDeviceName() {
        return spConfig.getString(PUBDEVICENAME, "");
    }

    public String getProductKey() {
        return spConfig.getString(PRODUCT_KEY, "");
    }
    public String getProductSecret() {
        return spConfig.getString(PRODUCT_SECRET, "");
    }

    public String getDeviceSecret() {
        return spConfig.getString(DEVICE_SECRET, "");
    }

    /**
     * The key always ends in ConstantUtils.DEFAULT_DEVICE_UID, so a single play mode is shared no
     * matter which device is in use.
     */
    public void setPlayModel(String mode){
        String key = DEVICE_PLAY_MODE+ ConstantUtils.DEFAULT_DEVICE_UID;
        Editor editor = spConfig.edit();
        editor.putString(key, mode);
        editor.apply();
    }

    public String getPlayModel(){
        String key = DEVICE_PLAY_MODE+ConstantUtils.DEFAULT_DEVICE_UID;
        // Returns "REPEAT_ALL" when no mode has been saved.
        return spConfig.getString(key, "REPEAT_ALL");
    }

    /**
     *
     * @param uid 设备uid
     */
    public void setSelectDeviceUid(String uid) {
        // Stores the uid as its own value, so the entry acts as a per-device flag that some value
        // was set.
        String key = DEVICE_SELECT_FLAG + uid;
        Editor editor = spConfig.edit();
        editor.putString(key, uid);
        editor.apply();
    }
    /**
     * @param uid 设备uid
     *
     */
    public  String getSelectDeviceUid(String uid) {
        // Returns either the uid that was stored under this key or "" when none was stored.
        String key = DEVICE_SELECT_FLAG + uid;
        return spConfig.getString(key, "");
    }



    public int getInt(String key) {
        // A default of 0 means an absent key looks the same as a stored 0; use getInt(key, def) to
        // tell them apart.
        return spConfig.getInt(key, 0);
    }

    public int getInt(String key,int def) {
        return spConfig.getInt(key, def);
    }

    public void putLong(String key, long value) {
        Editor editor = spConfig.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key) {
        // Returns 0 when the key is absent.
        return spConfig.getLong(key, 0);
    }
}
