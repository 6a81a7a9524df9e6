/*
 * Static helpers that sit between the app and the connected Bluetooth device, most of them
 * reaching it through the BleServer singleton. Device-type checks mostly delegate to
 * BluetoothConfigKt, and a few compare device names directly. Push-notification switches are
 * stored in SPUtil, and sync settings and cached records in Paper books. The user profile and
 * weather are sent to the device, and device sport and sleep records are converted to protobuf
 * messages, uploaded through DeviceRepositoryKt and announced on EventBus. Every field is static,
 * so the debounce state and the HID name list are shared by every caller in the process.
 */
package com.bluetooth.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.google.protobuf.ByteString;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.SportEntity;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.repository.DeviceRepositoryKt;
import com.melnetor.radioplayer.baselibrary.repository.UserInfoRepositoryKt;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.bluetooth.BlueToothModelBean;
import com.melnetor.radioplayer.database.other.CityEntity;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import kotlin.Triple;

import main.player.Watches;
import main.player.Watches.user_heart_rate_info;
import main.player.Watches.user_sleep_detail;
import main.player.Watches.user_step_info;

import org.greenrobot.eventbus.EventBus;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleUtils;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.HeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.MenstrualEntity;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.MovementHeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.BluetoothConfigKt;

public class BluetoothUtils {
    /**
     * Device display names that Bluetooth names are compared against; of these, only MW_B2_CONTROL
     * is read elsewhere in this class, by isMW_B2(String) and getDeviceModelList.
     */
    public static final String MW_B3NAME = "猫王·音乐手环";
    public static final String MW_B2_CONTROL = "猫王收音机·超能控";
    public static final String MW_B2_EAR= "猫王收音机·潮无线";
    public static final String MW_B2_ONE = "猫王收音机·潮无线 One";
    /**
     * Model codes rather than display names; MW_B2 is compared with
     * BlueToothModelBean.getDeviceModel() in getDeviceModel and getDeviceModelList.
     */
    public static final String MW_B2 = "MW-B2";
    public static final String MW_B2E = "MW-B2E";

    /**
     * Time in milliseconds of the last response that isManyTimesResponse accepted, shared by both
     * overloads; 0 means none yet, so the first call can never be reported as a repeat.
     */
    private static long lastResponseTime = 0L;
    /**
     * Last string command seen by isManyTimesResponse(long, String); it starts as an empty string,
     * so an empty command on the first call is treated as a repeat of it and only passes because
     * lastResponseTime is still 0.
     */
    public static String lastCmd = "";
    /**
     * Last integer command seen by isManyTimesResponse(long, int); it starts at -1.
     */
    public static int lastCmdInt = -1;
    /**
     * Names in the HID list; it is seeded with one name and can only be replaced as a whole
     * through setHidList.
     */
    private static List<String> hidList = new ArrayList<>();

    static {
        hidList.add("猫王收音机·潮无线");
    }

    /**
     * Returns the field itself, not a copy, so a caller that changes the returned list changes it
     * for every other caller.
     */
    public static List<String> getHidList() {
        return hidList;
    }

    /**
     * A null or empty argument is ignored and the current names stay, so the list can never be
     * emptied through this method.
     */
    public static void setHidList(List<String> mhidList) {
        if (mhidList == null||mhidList.size()==0){
            return;
        }
        // The list is cleared and refilled in place, so references obtained earlier from
        // getHidList see the new names.
        hidList.clear();
        hidList.addAll(mhidList);
    }

    /**
     * Same check as isMW_B2(BluetoothDevice); both delegate to BluetoothConfigKt.isMW_B2.
     */
    public static boolean isB2(BluetoothDevice bluetoothDevice) {
        return BluetoothConfigKt.isMW_B2(bluetoothDevice);
    }

    /**
     * A plain, case-sensitive comparison of the device name with one fixed name; a null device or
     * a null name gives false.
     */
    public static boolean isB1(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice != null) {
            if ("猫王耳机·随身听".equals(bluetoothDevice.getName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNeedConnectSpp(BluetoothDevice bluetoothDevice) {
       return BluetoothConfigKt.isNeedConnectSpp(bluetoothDevice);

    }

    public static boolean isBluetoothB612(BluetoothDevice bluetoothDevice) {
       return BluetoothConfigKt.isBluetoothB612(bluetoothDevice);


    }

    public static boolean isBluetoothB612C(BluetoothDevice bluetoothDevice) {
       return BluetoothConfigKt.isBluetoothB612C(bluetoothDevice);


    }

    public static boolean isMW_P2(BluetoothDevice bluetoothDevice) {
       return BluetoothConfigKt.isMW_P2(bluetoothDevice);


    }

    public static boolean isMW_B2(BluetoothDevice bluetoothDevice) {
       return BluetoothConfigKt.isMW_B2(bluetoothDevice);
    }

    public static boolean isMW_P6(BluetoothDevice device) {
        return BluetoothConfigKt.isMW_P6(device);
    }

    public static boolean isMW_2AS(BluetoothDevice bluetoothDevice) {
       return BluetoothConfigKt.isMW_2AS(bluetoothDevice);
    }

    public static boolean isBluetoothEarPhone(BluetoothDevice bluetoothDevice) {
       return BluetoothConfigKt.isBluetoothEarPhone(bluetoothDevice);
    }

    /**
     * True only when the device name equals the same fixed name that isB1 checks and slaver is
     * false; a null device gives false.
     */
    public static boolean isBluetoothSlave(BluetoothDevice bluetoothDevice,boolean slaver) {
        if (bluetoothDevice != null) {
            if (bluetoothDevice != null) {
                if ("猫王耳机·随身听".equals(bluetoothDevice.getName()) && !slaver) {
                    return true;
                }
            }
        }
        return false;
    }


    public static boolean isHaveRtcFunction(BluetoothDevice bluetoothDevice) {
       return BluetoothConfigKt.isHaveRtcFunction(bluetoothDevice);
    }

    /**
     * Unlike the BluetoothDevice overload, this matches only the exact MW_B2_CONTROL name;
     * getDeviceModel pairs it with BluetoothConfigKt.isMW_B2_Ear so that the other B2 names are
     * caught too.
     */
    public static boolean isMW_B2(String mName) {
        return MW_B2_CONTROL.equals(mName);
    }



    public static boolean isHaveRtcFunction(String btName) {
        return BluetoothConfigKt.isHaveRtcFunction(btName);
    }

    public static boolean isHavePauseAutoSleep(String btName){
        return BluetoothConfigKt.isHavePauseAutoSleep(btName);
    }



    /**
     * 返回设备型号对应模式的序号，型号为空时返回0
     * @param deviceModel
     * @return
     */
    public static int currentDeviceMode(String deviceModel){
        // A null or empty model gives 0, which is also the ordinal of the first model constant, so
        // callers cannot tell "no model" from that first model.
        if (!TextUtils.isEmpty(deviceModel)){
            return BluetoothConfigKt.getBluetoothDeviceModel(deviceModel).ordinal();
        }else {
            return 0;
        }
    }



    /**
     * Debounce for string commands: it returns true when the same command arrives again within
     * threshold milliseconds. With threshold 500 and "A" at 1000 ms: "A" differs from lastCmd, so
     * it is stored and false is returned; "A" at 1300 ms is 300 ms after the last accepted
     * response, so true; "A" at 1600 ms is 600 ms after it, so false and the time becomes 1600.
     */
    public static boolean isManyTimesResponse(long threshold, String mCmd) {
        if (TextUtils.equals(mCmd, lastCmd)) {
            long currentTimeMillis = System.currentTimeMillis();
            // A repeat that returns true leaves lastResponseTime untouched, so the window is
            // always measured from the last accepted response, not from the last call.
            if (lastResponseTime > 0 && currentTimeMillis - lastResponseTime < threshold) {
                return true;
            } else {
               lastResponseTime = currentTimeMillis;
                return false;
            }

        } else {
            // A new command is accepted at once and becomes the reference for later calls,
            // whatever the time gap.
            lastCmd = mCmd;
            lastResponseTime= System.currentTimeMillis();
            return false;
        }
    }

    /**
     * 同一命令距上次响应不足 threshold 毫秒时返回 true
     *
     * @param threshold
     * @return
     */
    public static boolean isManyTimesResponse(long threshold, int mCmdInt) {
        // Same rule as the string overload, but it compares against lastCmdInt while sharing
        // lastResponseTime, so a string call accepted in between moves the start of the window for
        // integer commands as well.
        if (mCmdInt == lastCmdInt) {
            long currentTimeMillis = System.currentTimeMillis();
            if (lastResponseTime > 0 && currentTimeMillis - lastResponseTime < threshold) {
                return true;
            } else {
                lastResponseTime = currentTimeMillis;
                return false;
            }

        } else {
            lastCmdInt = mCmdInt;
            lastResponseTime= System.currentTimeMillis();
            return false;
        }
    }

    /**
     * Folds the left and right earbud names into one shared name and gives one model code a
     * display name; any other name is returned unchanged. deviceName must not be null, because the
     * first comparison calls equals on it.
     */
    public static String getDeviceName(String deviceName){
        String finalDeviceName;
        if (deviceName.equals("猫王·潮无线Lucky R")||deviceName.equals("猫王·潮无线Lucky L")){
            finalDeviceName =  "猫王·潮无线Lucky";
        }else if ("MW-W3".equals(deviceName)){
            finalDeviceName =  "Lucky Watch";
        }else {
            finalDeviceName =  deviceName;
        }
        return finalDeviceName;
    }


    /**
     * Each push switch reads false until its setter has been called once.
     */
    public static boolean isPhonePushOpen(){
        return SPUtil.INSTANCE.getSpBoolean("PHONE_PUSH_MSG", false);
    }

    public static boolean isSmsPushOpen(){
        return SPUtil.INSTANCE.getSpBoolean("SMS_PUSH_MSG", false);
    }

    public static boolean isQQPushOpen(){
        // The QQ and WeChat switches use the same "WATCH_" plus package-name key as
        // isOtherPushOpen(String), so calling that method with the same package reads the same
        // flag.
        return SPUtil.INSTANCE.getSpBoolean("WATCH_"+"com.tencent.mobileqq", false);
    }

    public static boolean isWXPushOpen(){
        return SPUtil.INSTANCE.getSpBoolean("WATCH_"+"com.tencent.mm", false);
    }

    /**
     * Uses its own key, independent of the per-package "WATCH_" flags.
     */
    @Deprecated
    public static boolean isOtherPushOpen(){
        return SPUtil.INSTANCE.getSpBoolean("OTHER_PUSH_MSG", false);
    }

    public static void setPhonePushOpen(boolean open){
        SPUtil.INSTANCE.putSpBoolean("PHONE_PUSH_MSG", open);
    }

    public static void setSmsPushOpen(boolean open){
        SPUtil.INSTANCE.putSpBoolean("SMS_PUSH_MSG", open);
    }

    public static void setQQPushOpen(boolean open){
        SPUtil.INSTANCE.putSpBoolean("WATCH_"+"com.tencent.mobileqq", open);
    }

    public static void setWXPushOpen(boolean open){
        SPUtil.INSTANCE.putSpBoolean("WATCH_"+"com.tencent.mm", open);
    }

    @Deprecated
    public static void setOtherPushOpen(boolean open){
        SPUtil.INSTANCE.putSpBoolean("OTHER_PUSH_MSG", open);
    }

    /**
     * Per-app switch keyed by package name; a package that was never set reads false.
     */
    public static boolean isOtherPushOpen(String packageName){
       return SPUtil.INSTANCE.getSpBoolean("WATCH_"+packageName, false);
    }

    public static void setOtherPushOpen(String packageName,boolean open){
        SPUtil.INSTANCE.putSpBoolean("WATCH_"+packageName, open);

    }

    /**
     * Sends weight, height, sex, age and step length only when the user profile has been filled
     * in; the goal step further down is sent in every case.
     */
    public static void syncBleUserInfo() {
        if (UserInfoRepositoryKt.isAlreadySetUserInfo()) {

        // The device receives 1 when the stored sex equals the male label and 0 for anything else,
        // including an unset value.
        boolean sex = "男".equals(UserInfoManager.INSTANCE.getUserSex());

            int weight = UserInfoManager.INSTANCE.getUserWeight();
            int height = UserInfoManager.INSTANCE.getUserHeight();
            // Age is derived from the stored birth date, which must be in yyyy-MM-dd format for
            // TimeUtil to parse it.
            int age = TimeUtil.getAgeByFormatDate(UserInfoManager.INSTANCE.getUserBirth(), "yyyy-MM-dd");

            int step_length = UserInfoManager.INSTANCE.getUserStepLength();

            BleServer.getInstance()
                    .sendUserInfo(weight, height, sex ? 1 : 0, age, step_length);
        }

        // 同步目标步数
        int goalStep = UserInfoManager.INSTANCE.getUserGoalStep();
        // The goal step is sent outside the profile check, so it reaches the device even when the
        // profile is incomplete.
        BleServer.getInstance().setGoalStep(goalStep);
    }

    /**
     * City used by the weather methods when the BOOK_WATCHES book holds no KEY_CITY entry.
     */
    public static final CityEntity DEFAULT_CITY = new CityEntity(101280601, 440300, 440300, "深圳市", "深圳", "广东省", 1);

    /**
     * Fetches today's weather and a forecast in one request and sends both to the device; it does
     * nothing for W1 device names or when weather sync has been switched off.
     */
    public static void obtWeather() {
        String deviceName = BleServer.getInstance().getBluetoothDeviceName();
        if (BluetoothConfigKt.isMW_W1(deviceName)) {
            return;
        }
        // Weather sync counts as switched on until KEY_SYNC_WEATHER is written as false.
        boolean flag = Paper.book("BOOK_WATCHES").read("KEY_SYNC_WEATHER", true);
        if (flag) {
            // This request is keyed by getCity(), while obtTodayWeather and obtFutureWeather use
            // getAreaCode() of the same stored city.
            UserInfoRepositoryKt.getWeather(Paper.book("BOOK_WATCHES").read("KEY_CITY", DEFAULT_CITY).getCity(), (integer, weatherEntity) -> {
                // Only a result code of 0 with a non-null entity reaches the device; any other
                // result is dropped without a retry.
                if (integer == 0
                        && weatherEntity != null) {
                    // Temperature and air values that are missing or not numeric are sent as 0
                    // (see parseInt).
                    int tem = parseInt(weatherEntity.getTem());
                    int air = parseInt(weatherEntity.getAir());
                    BleServer.getInstance().sendTodayWeather(weatherEntity.getCity(),
                            air,
                            tem,
                            weatherEntity.getWea(),
                            weatherEntity.getWea_img());

                    if (weatherEntity.getData() != null && !weatherEntity.getData().isEmpty()) {

                        // Each forecast day becomes (weather image, night temperature as the low,
                        // day temperature as the high); the order low-then-high is the one
                        // sendFutureWeather receives.
                        List<Triple<String, Integer, Integer>> tripleList = Stream.of(weatherEntity.getData())
                                .map(weatherData -> {
                                    int high = parseInt(weatherData.getTem_day());
                                    int low = parseInt(weatherData.getTem_night());
                                    return new Triple<>(weatherData.getWea_img(), low, high);
                                })
                                .toList();
                        BleServer.getInstance().sendFutureWeather(tripleList);
                    }
                }
            });
        }
    }

    /**
     * Returns 0 for null or non-numeric input instead of throwing, and prints the stack trace.
     * "-3" gives -3 and "abc" gives 0, so a real "0" cannot be told apart from a value that failed
     * to parse.
     */
    public static int parseInt(String str) {
        int result = 0;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * Sends only today's weather. Unlike obtWeather, it does not check the device type or the
     * KEY_SYNC_WEATHER setting.
     */
    public static void obtTodayWeather(boolean flag) {
        UserInfoRepositoryKt.getWeather(Paper.book("BOOK_WATCHES").read("KEY_CITY", DEFAULT_CITY).getAreaCode(), (integer, weatherEntity) -> {
            if (integer != 0 || weatherEntity == null) {
                return;
            }
            int tem = parseInt(weatherEntity.getTem());
            int air = parseInt(weatherEntity.getAir());
            BleServer.getInstance()
                    .sendTodayWeather(weatherEntity.getCity(),
                            air,
                            tem,
                            weatherEntity.getWea(),
                            weatherEntity.getWea_img());
        });
    }

    public static void obtFutureWeather(){

        // Forecast-only counterpart of obtWeather; it stops without sending when the request fails
        // or the forecast has no days.
        UserInfoRepositoryKt.getWeekWeather(Paper.book("BOOK_WATCHES").read("KEY_CITY", DEFAULT_CITY).getAreaCode(), (integer, weatherEntity) -> {
            if (integer != 0 || weatherEntity == null) {
                return;
            }
            if (weatherEntity.getData() == null || weatherEntity.getData().isEmpty()) {
                return;
            }
            List<Triple<String, Integer, Integer>> tripleList = Stream.of(weatherEntity.getData())
                    .map(weatherData -> {
                        int high = parseInt(weatherData.getTem_day());
                        int low = parseInt(weatherData.getTem_night());
                        return new Triple<>(weatherData.getWea_img(), low, high);
                    })
                    .toList();
            BleServer.getInstance().sendFutureWeather(tripleList);
        });
    }
    /**
     * Converts the device's sport records, caches the last one, uploads them all and announces
     * success; all of this runs on a ThreadPoolManager thread, so it returns to the caller at
     * once.
     */
    public static void uploadSports(List<MovementHeartRateInfo> movementHeartRateInfoList) {

        // The null and empty check runs inside the background task, so an empty call still
        // schedules a task that just returns.
        ThreadPoolManager.executeThread(() -> {
            if (movementHeartRateInfoList == null || movementHeartRateInfoList.isEmpty()){
                return;
            }

            List<SportEntity> sportEntityList = Stream.of(movementHeartRateInfoList)
                    .map(BluetoothUtils::covenMovementHeartRateInfo)
                    .toList();

            // 记录最后运动数据
            SportEntity lastSportEntity = sportEntityList.get(sportEntityList.size() - 1);
            // The cache key joins the user id and the connected device's uid, so each user and
            // device pair keeps its own last record, and a later upload overwrites it.
            String address = BleServer.getInstance().getDeviceUid();
            String spKey = UserInfoManager.INSTANCE.getUserId() + "_" + address;
            // The last record is cached before the upload starts, so it is kept even when the
            // upload fails.
            Paper.book("BOOK_SPORTS").write(spKey, lastSportEntity);

            List<user_step_info> stepInfoList = Stream.of(sportEntityList)
                    .map(BluetoothUtils::covenSportsEntity)
                    .toList();
            // Success is judged only by getError() == 0; any other response posts nothing.
            DeviceRepositoryKt.uploadStep(address, stepInfoList, baseBean -> {
                if (baseBean.getError() == 0) {


                    // 发 EventBus，通知运动数据已上传
                    List<Integer> sportIds = Stream.of(sportEntityList)
                            .map(SportEntity::getType)
                            .toList();

                    // The event carries the mapped type value of every uploaded record in input
                    // order, duplicates included, not record ids.
                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.WATCH_UPLOAD_SPORT_SUCCESS, sportIds));
                }


            });
        });
    }

    /**
     * Field mapping into the upload message: average heart rate into heartRate, duration into
     * longTime, distance into way, and the app-side type value into typeValue.
     */
    public static user_step_info covenSportsEntity(SportEntity sportEntity) {
        return user_step_info.newBuilder()
                .setStep(sportEntity.getStep())
                .setCalories(sportEntity.getCalories())
                .setHeartRate(sportEntity.getAverageHeartRate())
                .setHz(sportEntity.getHz())
                .setLongTime(sportEntity.getDuration())
                .setTime(sportEntity.getTimeInSecond())
                .setWay(sportEntity.getWay())
                .setTypeValue(sportEntity.getType())
                .setHeartRateDetail(ByteString.copyFrom(sportEntity.getHeartRateData()))
                .build();
    }
    /**
     * Builds the app-side sport record from one device record. The heart-rate fields stay unset
     * when the device sent no heart-rate samples.
     */
    public static SportEntity covenMovementHeartRateInfo(MovementHeartRateInfo movementHeartRateInfo) {
        SportEntity sportEntity = new SportEntity();

        Pair<Integer, Watches.HeartRateDetail> pair = covenHeartRateInfo(movementHeartRateInfo.getHeartRateInfo());
        if (pair != null) {
            sportEntity.setHeartRateData(pair.second.toByteArray());
            sportEntity.setAverageHeartRate(pair.first);
        }

        sportEntity.setCalories(movementHeartRateInfo.getCalories());
        sportEntity.setStep(movementHeartRateInfo.getSteps());
        sportEntity.setWay(movementHeartRateInfo.getDistance());
        sportEntity.setDuration(movementHeartRateInfo.getValidTime());
        // The device start time is in milliseconds and the record stores whole seconds; 1,234,567
        // ms becomes 1234.
        sportEntity.setTimeInSecond(movementHeartRateInfo.getStartTime() / 1000);
        sportEntity.setHz(movementHeartRateInfo.getSteps());

        // Maps device sport codes to app types: 1→1, 2→3, 3→6, 7→4, 12→5, and any other code (5,
        // for example) → 2.
        switch (movementHeartRateInfo.getType()) {
            case 1:
                sportEntity.setType(1);
                break;
            case 2:
                sportEntity.setType(3);
                break;
            case 3:
                sportEntity.setType(6);
                break;
            case 7:
                sportEntity.setType(4);
                break;
            case 12:
                sportEntity.setType(5);
                break;
            default:
                sportEntity.setType(2);
                break;
        }

        return sportEntity;
    }

    /**
     * Turns a heart-rate series into timestamped protobuf items plus their average; returns null
     * when there is no info or no samples, and callers must check for that.
     */
    public static Pair<Integer, Watches.HeartRateDetail> covenHeartRateInfo(HeartRateInfo heartRateInfo) {
        if (heartRateInfo == null || heartRateInfo.getMeasureData() == null || heartRateInfo.getMeasureData().isEmpty()){
            return null;
        }

        // Each sample's time in seconds is the start time in seconds plus index × interval × 60,
        // so the interval is in minutes. A start of 1,000,000 ms with an interval of 5 puts index
        // 2 at 1000 + 600 = 1600.
        List<user_heart_rate_info> items = Stream.of(heartRateInfo.getMeasureData())
                .mapIndexed((index, value) -> {

                    // 算出心率时间
                    long time = heartRateInfo.getStartMeasureTime() / 1000 + heartRateInfo.getTimeInterval() * index * 60;

                    return user_heart_rate_info.newBuilder()
                            .setHeartRate(value)
                            .setTime(time)
                            .build();
                })
                .toList();

        // 计算平均心率
        int averageHeartRate = 0;
        // The samples are summed with reduce; the result is always present here because the empty
        // case returned early.
        Optional<Integer> optional = Stream.of(items)
                .map(user_heart_rate_info::getHeartRate)
                .reduce(Integer::sum);

        if (optional.isPresent()){
            // Integer division truncates: samples 70, 75 and 81 sum to 226, and 226 / 3 gives 75.
            averageHeartRate = optional.get() / items.size();
        }

        Watches.HeartRateDetail heartRateDetail = Watches.HeartRateDetail.newBuilder()
                .addAllItems(items)
                .build();
        return new Pair<Integer, Watches.HeartRateDetail>(averageHeartRate, heartRateDetail);
    }
    /**
     * 上传睡眠数据
     *
     * @param updatebraceletlist 睡眠数据
     */
    public static void uploadSleep(int mCode,SleepInfo updatebraceletlist) {

        // Nothing is uploaded when the info is null or has no detail segments.
        if (updatebraceletlist == null || updatebraceletlist.getDetails()==null||updatebraceletlist.getDetails().isEmpty() ) {
            return;
        }

        // Each device sleep segment maps one-to-one to a user_sleep_detail, keeping its start,
        // end, total time and type.
        List<user_sleep_detail> sleepDetailDtoList = Stream.of(updatebraceletlist.getDetails())
                .map(bean -> user_sleep_detail.newBuilder()
                        .setStartTime(bean.getStartTime())
                        .setEndTime(bean.getEndTime())
                        .setTotalTime(bean.getTotalTime())
                        .setType(bean.getType()).build())
                .toList();
        // The record's own time is sent together with the user id and device uid to identify the
        // night.
        long time = updatebraceletlist.getTime();

        DeviceRepositoryKt.uploadSleepInfo(UserInfoManager.INSTANCE.getUserId(),
                BleServer.getInstance().getDeviceUid(), time, sleepDetailDtoList,
                baseBean -> {
                    // Whether the success event is posted depends only on mCode being 0, not on
                    // the upload response.
                    if (mCode==0){
                        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.WATCH_UPLOAD_SLEEP_SUCCESS, mCode));
                    }
                });
    }

    /**
     * Reads the menstrual-cycle settings from the device and copies them into app preferences; it
     * does nothing for W1 device names.
     */
    public static void queryPhysiologcalPeriod() {
        if (BluetoothConfigKt.isMW_W1(BleServer.getInstance().getBluetoothDeviceName())){
            return;
        }

        // Everything below runs in the callback, so the preferences change only after the device
        // has answered.
        BleServer.getInstance().queryPhysiologcalPeriod(physiologcalPeriodInfo -> {
            LogUtil.d("初始化isMenstrualReminder:" + physiologcalPeriodInfo.isMenstrualReminder());
            LogUtil.d("初始化isOvulationReminder:" + physiologcalPeriodInfo.isOvulationReminder());
            LogUtil.d("初始化isOvulationDayReminder:" + physiologcalPeriodInfo.isOvulationDayReminder());
            LogUtil.d("初始化isOvulationEndReminder:" + physiologcalPeriodInfo.isOvulationEndReminder());
            LogUtil.d("初始化isOvulationEndReminder小时:" + physiologcalPeriodInfo.getReminderHour());
            LogUtil.d("初始化isOvulationEndReminder分钟:" + physiologcalPeriodInfo.getReminderMinute());
            LogUtil.d("初始化getPhysiologcalPeriod:" + physiologcalPeriodInfo.getPhysiologcalPeriod());
            LogUtil.d("初始化getMenstrualPeriod:" + physiologcalPeriodInfo.getMenstrualPeriod());
            LogUtil.d("初始化getTime:" + physiologcalPeriodInfo.getStartDate().getTime());

            // The four reminder switches are stored as booleans, the cycle length and period
            // length as strings (readers must parse them back), and the start date in epoch
            // milliseconds. The reminder hour and minute are logged but not stored.
            Context applicationContext = ApplicationUtils.getContext();
            // 经期提醒
            PreferenceUtils.getInstance(applicationContext).putBoolean("watch_menstrual_reminder_flag", physiologcalPeriodInfo.isMenstrualReminder());

            // 排卵提醒
            PreferenceUtils.getInstance(applicationContext).putBoolean("watch_ovulation_reminder_flag", physiologcalPeriodInfo.isOvulationReminder());

            // 排卵日提醒
            PreferenceUtils.getInstance(applicationContext).putBoolean("watch_ovulation_day_reminder_flag", physiologcalPeriodInfo.isOvulationDayReminder());

            // 排卵结束提醒
            PreferenceUtils.getInstance(applicationContext).putBoolean("watch_ovulation_end_reminder_flag", physiologcalPeriodInfo.isOvulationEndReminder());

            // 生理周期天数
            PreferenceUtils.getInstance(applicationContext).putString("physiological_period_day", String.valueOf(physiologcalPeriodInfo.getPhysiologcalPeriod()));

            // 经期日数
            PreferenceUtils.getInstance(applicationContext).putString("menstrual_period_day", String.valueOf(physiologcalPeriodInfo.getMenstrualPeriod()));

            // 上次月经开始时间
            PreferenceUtils.getInstance(applicationContext).putLong("menstruation_start_time", physiologcalPeriodInfo.getStartDate().getTime());
        });
    }

    /**
     * Returns every Bluetooth name a model code may advertise. Known codes use the fixed lists,
     * and list1 is read only in the fallback branch at the end. The result is a new Vector, empty
     * when nothing matches.
     */
    public static List<String> getBluetoothNamesByDeviceModel(List<BlueToothModelBean> list1, String deviceType) {
        List<String> list = new Vector<>();
        if ("MW-B2".equals(deviceType)) {
            list.add(BluetoothUtils.MW_B2_CONTROL);
            list.add("猫王收音机·潮无线One R");
        } else if ("MW-B2E".equals(deviceType) || "MW-B2EC".equals(deviceType)) {
            list.add("猫王·潮无线Lucky");
            list.add("猫王·潮无线Lucky R");
        } else if ("MW-PVX".equals(deviceType)
                || "MW-PVX-S".equals(deviceType)
                || "MW-PVX-C".equals(deviceType)
                || "MW-PVXI".equals(deviceType)
                || "MW-PVX-S2".equals(deviceType)) {
            list.add("猫王·野性mini-S");
            list.add("猫王·野性mini");
            list.add("Melnetor Wild Mini");
            list.add("猫王·野性mini.");
        } else if ("MW-2AC".equals(deviceType)||"MW-OTR".equals(deviceType) || "MW-2AC-Metal+".equals(deviceType) || "MW-2AC-Y".equals(deviceType) || "MW-Q1".equals(deviceType)) {
            list.add("猫王·小王子OTR+");
            list.add("Melnetor OTR Metal+");
            list.add("猫王·小王子OTR 音乐伊甸园版");
            list.add("猫王·小王子冰箱贴");
            list.add("猫王·贴贴音箱 典藏版");
        } else if ("MW-2AC-W".equals(deviceType)) {
            list.add("猫王·小王子OTR LUBAN NO.7");
        } else if ("MW-PVXL".equals(deviceType)||"MW-PVXL2".equals(deviceType)||"MW-PVXLI".equals(deviceType)) {
            list.add("猫王GEX·机械光域Cube");
            list.add("猫王XOG·机械光域Cube.");
            list.add("猫王XOG·机械光域Cube");
            list.add("Melnetor Cyber Cube");
        } else if ("MW-H1".equals(deviceType)||"MW-H1-MZ".equals(deviceType)) {
            list.add("猫王XOG·机械光域Shell");
            list.add("PANDAER-XOG");
        }else if("MW-PVX-H".equals(deviceType)||"MW-PVX-H2".equals(deviceType)){
            list.add("猫王·野性mini_和平精英");
            list.add("猫王·野性mini-和平精英");
        }  else if ("MW-M2_Pro".equals(deviceType)) {
            list.add("猫王音响·Mate2");
        }  else if ("MW-M3".equals(deviceType) || "MW-M3(4G)".equals(deviceType)||"MW-M3-IRO".equals(deviceType)||"MW-M2_4G".equals(deviceType) || "MW-M3K".equals(deviceType)) {
            list.add("猫王音响·Mate3");
            list.add("猫王·Mate3 × IRO");
            list.add("猫王音响·Mate2_4G");
            list.add("猫王音响·Mate3+");
        } else if ("MW-M4".equals(deviceType)) {
            list.add("猫王音响·Mate4");
        } else if ("MW-PVE".equals(deviceType)) {
            list.add("MW-PVXE");
        } else if ("MW-P3-DY".equals(deviceType)) {
            list.add("抖音文创 ⋅ 猫王");
            list.add("抖音文创·猫王");
        } else if ("MW-P9".equals(deviceType)) {
            list.add("猫王·CoCo 音乐伊甸园版");
        } else if ("MW-YM".equals(deviceType)||"MW-2AC-Wood+".equals(deviceType)||  "MW-Miao".equals(deviceType)|| "R602BPW".equals(deviceType)||"MW-2S".equals(deviceType)||"MW-6".equals(deviceType)) {
            list.add("猫王·小王子");
            list.add("Melnetor OTR Wood+");
            list.add("喵王1");
            list.add("MAO KING");
            list.add("mao king");
            list.add("猫王·小王子 Net");
            list.add("猫王·乌托邦");
        } else if ("MW-P1-A".equals(deviceType)||"MW-P1-B".equals(deviceType)||"MW-P1-M".equals(deviceType)||"MW-P1G".equals(deviceType)||"MW-P1-G".equals(deviceType) ||"MW-P1C".equals(deviceType)) {
                list.add("猫王·原子唱机B612-G");
                list.add("猫王·原子唱机B612");
                list.add("猫王.原子唱机B612");
                list.add("猫王·原子唱机 B612");
                list.add("猫王太空限量版·B612");
                list.add("猫王·原子唱机_B612");
                list.add("猫王·原子唱机B612.");
        } else {
            // Fallback for codes without a fixed list: collects the name of each entry whose model
            // equals deviceType exactly, so repeated entries give repeated names.
            for (int i = 0; i < list1.size(); i++) {
                BlueToothModelBean blueToothModelBean = list1.get(i);
                if (TextUtils.equals(blueToothModelBean.getDeviceModel(), deviceType)) {
                    list.add(blueToothModelBean.getDeviceName());
                }
            }
        }
        return list;
    }

    /**
     * 获取每个月经期数据 list
     *
     * @param year
     * @param month
     * @return
     */
    public static List<MenstrualEntity> getMenstrualListByMonth(int year, int month) {

        int monthDay = TimeUtil.getMonthDays(year, month);
        List<MenstrualEntity> menstrualEntityList = new ArrayList<>();

        // The month is passed to TimeUtil as month - 1, so the caller's month is one-based while
        // TimeUtil expects a zero-based month.
        long startTime = TimeUtil.getTimeInMillisByYMD(year, month - 1, 1) - 0;
        // 以当月第1天为开始时间，构建经期实体类list
        for (int i = 0; i < monthDay; i++) {

            // Days are fixed 24-hour steps from the first day of the month; i = 2 gives startTime
            // + 172,800,000 ms.
            long time = startTime + 86400000L * i;

            MenstrualEntity menstrualEntity = BleUtils.getMenstrualDataByTime(time);
            menstrualEntityList.add(menstrualEntity);
        }

        return menstrualEntityList;
    }

    /**
     * 获取每个月经期数据map
     *
     * @param year
     * @param month
     * @return
     */
    public static Map<Integer, MenstrualEntity> getMenstrualMapByMonth(int year, int month) {

        // Same walk as getMenstrualListByMonth, but the day count is read with month - 1 and the
        // results are stored in a map.
        int monthDay = TimeUtil.getMonthDays(year, month - 1);
        HashMap<Integer, MenstrualEntity> menstrualEntityMap = new HashMap<>();

        long startTime = TimeUtil.getTimeInMillisByYMD(year, month - 1, 1) - 0;
        // 以当月第1天为开始时间，构建经期实体类map
        for (int i = 0; i < monthDay; i++) {

            long time = startTime + 86400000L * i;

            MenstrualEntity menstrualEntity = BleUtils.getMenstrualDataByTime(time);
            // Keys run from 1, so they are day-of-month numbers rather than list indexes.
            menstrualEntityMap.put(i + 1, menstrualEntity);
        }

        return menstrualEntityMap;
    }

    /**
     * 通过设备名获取设备型号
     *
     * @param name
     * @return
     */
    public static BlueToothModelBean getDeviceModel(List<BlueToothModelBean> list1, String name) {
        // A null or empty name, or the literal text "null", means there is no model.
        if (TextUtils.isEmpty(name) || "null".equals(name)) {
            return null;
        }

        // Only names with these prefixes are looked up at all. The check for "m" also covers every
        // "MW-" and "Melnetor" name, regardless of case.
        if (name.equals("PANDAER-XOG")
                || name.startsWith("抖音文创")
                || name.startsWith("猫")
                || name.startsWith("喵")
                || name.toLowerCase().startsWith("m")
                || name.toLowerCase().startsWith("radio")) {
            // Any B2 earbud name or the B2 control name resolves to the first entry whose model is
            // MW_B2, whatever that entry's name is.
            if (BluetoothConfigKt.isMW_B2_Ear(name) || isMW_B2(name)) {
                for (int i = 0; i < list1.size(); i++) {
                    if (TextUtils.equals(list1.get(i).getDeviceModel(), MW_B2)
                            ) {
                        return list1.get(i);
                    }
                }
            } else {
                // Other names need an exact, case-sensitive match with an entry's device name; the
                // first match wins and null is returned when none matches.
                for (int i = 0; i < list1.size(); i++) {
                    if (TextUtils.equals(list1.get(i).getDeviceName(), name)
                            ) {
                        return list1.get(i);
                    }
                }
            }
        }


        return null;
    }

    /**
     * A shorter variant of getBluetoothNamesByDeviceModel with fewer fixed codes and aliases, so
     * the two methods can return different names for the same code; the fallback works the same
     * way.
     */
    public static List<String> getBluetootNamesByDeviceModel(List<BlueToothModelBean> list1, String deviceType) {
        List<String> list = new Vector<>();
        if ("MW-B2".equals(deviceType)) {
            list.add("猫王收音机·超能控");
            list.add("猫王收音机·潮无线One R");
        } else if ("MW-B2E".equals(deviceType)||"MW-B2EC".equals(deviceType)) {
            list.add("猫王·潮无线Lucky");
            list.add("猫王·潮无线Lucky R");
        } else if ("MW-PVX".equals(deviceType)
                || "MW-PVX-S".equals(deviceType)
                || "MW-PVX-C".equals(deviceType)
                || "MW-PVX-S2".equals(deviceType)) {
            list.add("猫王·野性mini-S");
            list.add("猫王·野性mini");
            list.add("猫王·野性mini.");
        } else if ("MW-P1-A".equals(deviceType)||"MW-P1-B".equals(deviceType)||"MW-P1-M".equals(deviceType)||"MW-P1G".equals(deviceType)||"MW-P1-G".equals(deviceType) ||"MW-P1C".equals(deviceType)) {
            list.add("猫王·原子唱机B612-G");
            list.add("猫王·原子唱机B612");
            list.add("猫王.原子唱机B612");
            list.add("猫王·原子唱机 B612");
            list.add("猫王太空限量版·B612");
            list.add("猫王·原子唱机_B612");
        } else {
            for (int i = 0; i < list1.size(); i++) {
                BlueToothModelBean blueToothModelBean = list1.get(i);
                if (TextUtils.equals(blueToothModelBean.getDeviceModel(), deviceType)) {
                    list.add(blueToothModelBean.getDeviceName());
                }
            }
        }

        return list;
    }

    /**
     * Picks the model entries for a code. B2 is filtered by device type, B2E codes get one new
     * bean, and every other code matches getDeviceModel exactly; the result is a new Vector.
     */
    public static List<BlueToothModelBean> getDeviceModelList(List<BlueToothModelBean> list1, String deviceType) {
        List<BlueToothModelBean> list = new Vector<>();
        if ("MW-B2".equals(deviceType)) {
            for (int i = 0; i < list1.size(); i++) {
                BlueToothModelBean blueToothModelBean = list1.get(i);
                if (TextUtils.equals(blueToothModelBean.getDeviceModel(), MW_B2)) {
                    // Among MW_B2 entries, type 1 is kept only when it carries the control name;
                    // type 3 is always kept, and other types are left out.
                    if (blueToothModelBean.getDeviceType() == 1 &&
                            MW_B2_CONTROL.equals(blueToothModelBean.getDeviceName())) {
                        list.add(blueToothModelBean);
                    } else if (blueToothModelBean.getDeviceType() == 3) {
                        // The bean is renamed in place, so the new name is also visible through
                        // list1, which holds the same object.
                        blueToothModelBean.setDeviceName("猫王收音机·潮无线One R");
                        list.add(blueToothModelBean);
                    }
                }
            }
        } else if ("MW-B2E".equals(deviceType) || "MW-B2EC".equals(deviceType)) {
            // For B2E codes list1 is ignored; the one bean returned has only its name and model
            // set, with the model always MW-B2E even when MW-B2EC was asked for.
            BlueToothModelBean blueToothModelBean = new BlueToothModelBean();
            blueToothModelBean.setDeviceName("猫王·潮无线Lucky R");
            blueToothModelBean.setDeviceModel("MW-B2E");
            list.add(blueToothModelBean);
        } else {
            // Every other code returns each entry whose model equals deviceType exactly, in list
            // order.
            for (int i = 0; i < list1.size(); i++) {
                BlueToothModelBean blueToothModelBean = list1.get(i);
                if (TextUtils.equals(blueToothModelBean.getDeviceModel(), deviceType)) {
                    list.add(blueToothModelBean);
                }
            }
        }

        return list;
    }

}
