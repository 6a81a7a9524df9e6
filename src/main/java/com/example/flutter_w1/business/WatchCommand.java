/*
 * Turns host requests into commands for the connected watch and relays the watch's answers and
 * live data back through ActivityUtil.sendMethod. Each entry is a method name plus a map of
 * values. Almost every command first checks the connection held by WatchConnect and then uses its
 * BLE connection. Setters send a value and then query it back, so the host receives the value the
 * watch actually applied. After a connection succeeds, runRunnable registers all callbacks,
 * performs a one-off sync and starts a 3-second poll; cancelTimer stops that poll when the link
 * drops.
 */
package com.example.flutter_w1.business;

import android.content.Intent;
import android.util.Log;

import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPHistoryHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMessageInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.bean.CRPUserInfo;
import com.caltenex.ble.conn.listener.CRPDeviceBatteryListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType;
import com.example.flutter_w1.notification.NotificationService;
import com.example.flutter_w1.notification.NotificationUtil;
import com.example.flutter_w1.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WatchCommand {

    private static final String TAG = "BleConnectHelper";

    private static WatchCommand sInstance;

    /**
     * Lazily creates the single shared instance with a double check, so the synchronized block is
     * entered only while no instance exists yet.
     */
    public static WatchCommand getInstance() {
        if (sInstance == null) {
            synchronized (WatchCommand.class) {
                if (sInstance == null) {
                    sInstance = new WatchCommand();
                }
            }
        }
        return sInstance;
    }

    /**
     * The connection belongs to WatchConnect, so every guard in this class reflects its device,
     * connection and flag checks.
     */
    private boolean _isConnected() {
        return WatchConnect.getInstance().isConnected();
    }

    /**
     * Passes false, which tells WatchConnect to stop automatic reconnection, forget the address
     * and cancel any pending retry, rather than scheduling another attempt.
     */
    public void unBind() {
        final WatchConnect watchConnect = WatchConnect.getInstance();
        watchConnect.handleDisconnected(false);
    }

    /**
     * Called from WatchConnect.handleDisconnected, so polling stops as soon as the link is lost.
     * It does nothing when no timer is running.
     */
    public void cancelTimer(){
        if(null!=mTimer){
            mTimer.cancel();
            mTimer=null;
        }
    }

    /**
     * Holds the single polling timer; runRunnable replaces it and cancelTimer clears it.
     */
    private Timer mTimer;
    public void runRunnable(){
        // Cancelling first keeps a single polling timer alive even if a second connection event
        // arrives while the first timer is still running.
        cancelTimer();
        mTimer=new Timer();
        // java.util.Timer runs loadData on its own background thread, first after 50 ms and then
        // every 3000 ms, not on the main thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadData();
            }
        },50,3000);
        // Callbacks are registered before the one-off requests below, so the replies to those
        // requests reach a listener.
        initListener();
        syncTime();
        getWatchVersion();
        // Passing 1 and 2 goes down the syncPastStep branch of getStep, requesting the two stored
        // past days; the poll only refreshes day 0.
        getStep(1);
        getStep(2);
    }

    /**
     * Each tick only sends requests. Results arrive later through the battery, step and heart-rate
     * callbacks registered in initListener.
     */
    private void loadData(){
        queryBattery();
        getStep(0);
        getTodayHearRate(0);
    }

    /**
     * Several of these methods also issue a query, so connecting both attaches callbacks and
     * pushes the watch's current time format, screen settings, language, push state and step goal
     * to the host.
     */
    private void initListener(){
        Log.e(TAG, "时间制度监听===000=");
        setTimeFormatListener();
        quickViewTimeListener();
        queryDoNotDisturbListener();
        takeHandLightListener();
        queryBatteryListener();
        getWatchVersionListener();
        getStepChangeListener();
        getHeartRateChangeListener();
        addOpenPushMessageListener();
        addGoalStepCallback();
        onOperationChange();
    }

    /**
     * 获取手表版本
     */
    public void getWatchVersion(){
        if (_isConnected()) {
            // The query is issued once with a null callback and then again with the callback that
            // forwards the result.
            WatchConnect.getInstance().getBleConnection().queryFrimwareVersion(null);
            WatchConnect.getInstance().getBleConnection().queryFrimwareVersion((id) -> {
                Log.e(TAG, "固件版本===111111=="+id);
                // The parsed code is kept in ActivityUtil for other code to read, while the host
                // receives the raw version string under the "version" key.
                int code = NotificationUtil.parseVersion(id);
                ActivityUtil.getInstance().setVersionCode(code);
                Log.e(TAG, "固件版本===22222=="+code);
                Map<String, Object> stringMap = new HashMap<>();
                stringMap.put("version", id);
                ActivityUtil.getInstance().sendMethod("getWatchVersion", stringMap);
            });
        }
    }

    /**
     * 开关消息推送
     * @param open
     */
    public void openPushMessage(boolean open){
        Log.e("", "sadfasdfqwersqewrqewrqrweqr===000="+open+"===="+_isConnected());
        // Nothing is sent while disconnected. After sending, the push state is queried back so the
        // host and the notification service follow the watch's reported state.
        if (_isConnected()) {
            // true:开   false:关
            WatchConnect.getInstance().getBleConnection().sendOtherMessageState(open);
            addOpenPushMessageListener();
        }
    }


    /**
     * Stays non-null once start has run, and nothing in this class clears it, so the service start
     * happens at most once per instance.
     */
    Intent startIntent;

    /**
     * When notification access is not enabled, it calls NotificationUtil.toOpenNLService instead
     * of starting the service.
     */
    private void startNotificationService(){
        if(null==startIntent){
            if(NotificationUtil.isNLServiceEnabled()){
                start();
            }else {
                NotificationUtil.toOpenNLService();
            }
        }
    }

    public void start() {
        if(null==startIntent){
            startIntent=new Intent(ActivityUtil.getInstance().getActivity(), NotificationService.class);
            ActivityUtil.getInstance().getActivity().startService(startIntent);
        }
    }

    private void addOpenPushMessageListener(){
        // Unlike most listeners here, this method has no connection check of its own and relies on
        // its callers: openPushMessage checks first, and initListener runs right after a
        // successful connection.
        WatchConnect.getInstance().getBleConnection().queryOtherMessageState((state) -> {
            // The reported state is stored in ActivityUtil as well as forwarded, so both stay
            // aligned with what the watch reports.
            ActivityUtil.getInstance().setOpenPushed(state);
            Map<String, Object> stringMap = new HashMap<>();
            stringMap.put("openPush" ,state);
            Log.e("", "sadfasdfqwersqewrqewrqrweqr===1111="+state);
            ActivityUtil.getInstance().sendMethod("openPushMessage", stringMap);
            // The notification service is started only when the watch reports push as on; a false
            // state leaves an already started service untouched.
            if(state){
                startNotificationService();
            }
        });
    }

    /**
     * 设置24小时心率监听
     * @param open
     */
    public void set24HourHeartRate(boolean open){
        // When connected, true enables timed measurement with the value 5 and false disables it.
        // Nothing is sent while disconnected.
        if(_isConnected()){
            if(open){
                // 启动24H监测心率
                WatchConnect.getInstance().getBleConnection().enableTimingMeasureHeartRate(5);
            }else{
                // 关闭24H监测心率
                WatchConnect.getInstance().getBleConnection().disableTimingMeasureHeartRate();
            }
        }
        // Runs whether or not the command was sent; getHeartRateChangeListener repeats the
        // connection check itself.
        getHeartRateChangeListener();
    }

    // 心率回调
    private void getHeartRateChangeListener(){
        if(_isConnected()){
            // Clearing the old listener before setting a new one leaves only one heart-rate
            // listener registered, however often this method runs.
            WatchConnect.getInstance().getBleConnection().setHeartRateChangeListener(null);
            WatchConnect.getInstance().getBleConnection().setHeartRateChangeListener(new CRPHeartRateChangeListener() {
                @Override
                public void onMeasuring(int i) {
                    // 心率实时测量回调，不处理
                }

                @Override
                public void onOnceMeasureComplete(int i) {
                    Log.e(TAG, "心率回调用一次===111111=="+i);
                    Map<String, Object> stringMap = new HashMap<>();
                    stringMap.put("rates",i);
                    // A finished single measurement is reported under the name "stopOnceHeartRate"
                    // with the reading stored under "rates".
                    ActivityUtil.getInstance().sendMethod("stopOnceHeartRate",stringMap);
                }

                @Override
                public void onMeasureComplete(CRPHistoryDynamicRateType crpRealTimeHeartRateType, CRPHeartRateInfo crpRealTimeHeartRateInfo) {
                    /**
                     *
                     * 心率测量完成回调
                     *
                     */
                    Log.e(TAG, "心率回调用===333333=="+crpRealTimeHeartRateType+"==="+crpRealTimeHeartRateInfo);
                }

                @Override
                public void onMovementMeasureResult(List<CRPMovementHeartRateInfo> list) {
                    /**
                     *
                     * 运动心率测量结果回调
                     * onMovementMeasureResult
                     */
                    Log.e(TAG, "心率回调用===55555=="+list.size());
                }

                @Override
                public void on24HourMeasureResult(CRPHeartRateInfo crpHeartRateInfo) {
                    /**
                     *
                     *
                     * 24 小时心率测量结果回调
                     * on24HourMeasureResult
                     */
                    Log.e(TAG, "心率回调用===22222=="+crpHeartRateInfo);
                    Map<String, Object> stringMap = new HashMap<>();
                    stringMap.put("startTime", crpHeartRateInfo.getStartTime());
                    stringMap.put("timeInterval", crpHeartRateInfo.getTimeInterval());
                    // The type is encoded for the host as PART_HEART_RATE to 0, TODAY_HEART_RATE
                    // to 1, and any other type to 2.
                    int type = 2;
                    if(crpHeartRateInfo.getHeartRateType() == CRPHeartRateInfo.HeartRateType.PART_HEART_RATE){
                        type = 0;
                    }else if(crpHeartRateInfo.getHeartRateType() == CRPHeartRateInfo.HeartRateType.TODAY_HEART_RATE){
                        type = 1;
                    }
                    stringMap.put("heartRateType", type);
                    // Each reading becomes its own single-entry map, so readings 70 and 72 become
                    // a list of two maps, {rates: 70} and {rates: 72}.
                    List<Map<String, Integer>> mapList = new ArrayList();
                    for (Integer s:crpHeartRateInfo.getHeartRateList()){
                        Map<String, Integer> map = new HashMap<>();
                        map.put("rates", s);
                        mapList.add(map);
                    }
                    stringMap.put("hearList", mapList);
                    ActivityUtil.getInstance().sendMethod("getPast24HeartRate",stringMap);
                }

                @Override
                public void onHistoryHeartRate(List<CRPHistoryHeartRateInfo> list) {
                    /**
                     *
                     *
                     * 历史心率数据同步回调
                     */
                    Log.e(TAG, "心率回调用===55555=="+list.size());
                }
            });
        }
    }

    /**
     * 设置时间制式
     * @param type
     */
    public void setTimeFormat(int type){
        if(_isConnected()){
            // Only 0 selects byte 0x00; every other value, for example 1 or 12, sends 0x01.
            WatchConnect.getInstance().getBleConnection().sendTimeSystem(type==0?(byte)0x00:(byte)0x01);
            setTimeFormatListener();
        }
    }

    private void setTimeFormatListener(){
        if(_isConnected()){
            // The query is issued once with a null callback and then with the callback whose reply
            // goes to the host as "setTimeFormat" under "state".
            WatchConnect.getInstance().getBleConnection().queryTimeSystem(null);
            WatchConnect.getInstance().getBleConnection().queryTimeSystem((timeSystem) ->{
                Map<String, Object> stringMap = new HashMap<>();
                stringMap.put("state", timeSystem);
                ActivityUtil.getInstance().sendMethod("setTimeFormat", stringMap);
            });
        }
    }

    /**
     * 抬手亮屏
     * @param open
     */
    public void takeHandLight(boolean open){
        if(_isConnected()){
            WatchConnect.getInstance().getBleConnection().sendQuickView(open);
            takeHandLightListener();
        }
    }
    private void takeHandLightListener(){
        if(_isConnected()){
            WatchConnect.getInstance().getBleConnection().queryQuickView(null);
            // The reported quick-view state is forwarded under "opened" with the method name
            // "takeHandLight".
            WatchConnect.getInstance().getBleConnection().queryQuickView((in) -> {
                Log.e(TAG, "亮屏幕监听===0000=="+in);
                Map<String, Object> stringMap = new HashMap<>();
                stringMap.put("opened", in);
                ActivityUtil.getInstance().sendMethod("takeHandLight", stringMap);
            });
        }
    }

    /**
     * 亮屏时间段
     * @param startH
     */
    public void setQuickViewTime(int startH, int startM, int endH, int endM){
        Log.e(TAG, "亮屏幕时间段监听===0000=="+startH+"==="+startM+"==="+endH+"==="+endM);
        if(_isConnected()){
            // The four values are packed unchanged into one period, so 8, 0, 22, 30 describes a
            // start of 8:00 and an end of 22:30.
            WatchConnect.getInstance().getBleConnection().sendQuickViewTime(new CRPPeriodTimeInfo(startH,startM,endH,endM));
            quickViewTimeListener();
        }
    }
    private void quickViewTimeListener(){
        if(_isConnected()){
            WatchConnect.getInstance().getBleConnection().queryQuickViewTime(null);
            WatchConnect.getInstance().getBleConnection().queryQuickViewTime((flag, recvHeartRateInfo) -> {
                // The period is forwarded only when the callback's flag equals 2; replies with any
                // other flag are dropped.
                if(flag==2){
                    Map<String, Object> stringMap = new HashMap<>();
                    stringMap.put("startHour", recvHeartRateInfo.getStartHour());
                    stringMap.put("startMinute", recvHeartRateInfo.getStartMinute());
                    stringMap.put("endHour", recvHeartRateInfo.getEndHour());
                    stringMap.put("endMinute", recvHeartRateInfo.getEndMinute());
                    ActivityUtil.getInstance().sendMethod("setQuickViewTime", stringMap);
                }
            });
        }
    }

    /**
     * 勿扰模式
     * @param startH
     * @param startM
     * @param endH
     * @param endM
     */
    public void setNotDisturb(int startH, int startM, int endH, int endM){
        if(_isConnected()) {
            WatchConnect.getInstance().getBleConnection().sendDoNotDistrubTime(new CRPPeriodTimeInfo(startH, startM, endH, endM));
            queryDoNotDisturbListener();
        }
    }
    private void queryDoNotDisturbListener(){
        if(_isConnected()) {
            WatchConnect.getInstance().getBleConnection().queryDoNotDistrubTime(null);
            // The same period fields go to one of two host methods depending on the flag: 1 sends
            // "setNotDisturb", and any other value sends "setQuickViewTime".
            WatchConnect.getInstance().getBleConnection().queryDoNotDistrubTime((flag, recvHeartRateInfo) -> {
                if(flag==1){
                    Map<String, Object> stringMap = new HashMap<>();
                    Log.e(TAG, "勿扰时间制度监听===bbbb="+flag);
                    stringMap.put("startHour", recvHeartRateInfo.getStartHour());
                    stringMap.put("startMinute", recvHeartRateInfo.getStartMinute());
                    stringMap.put("endHour", recvHeartRateInfo.getEndHour());
                    stringMap.put("endMinute", recvHeartRateInfo.getEndMinute());
                    ActivityUtil.getInstance().sendMethod("setNotDisturb", stringMap);
                }else{
                    Log.e(TAG, "亮屏幕时间段监听===bbb=="+flag);
                    Map<String, Object> stringMap = new HashMap<>();
                    stringMap.put("startHour", recvHeartRateInfo.getStartHour());
                    stringMap.put("startMinute", recvHeartRateInfo.getStartMinute());
                    stringMap.put("endHour", recvHeartRateInfo.getEndHour());
                    stringMap.put("endMinute", recvHeartRateInfo.getEndMinute());
                    ActivityUtil.getInstance().sendMethod("setQuickViewTime", stringMap);
                }
            });
        }
    }


    /**
     * 查询电量
     */
    public void queryBattery(){
        if(_isConnected()) {
            // Only triggers the query. The level arrives through the battery listener registered
            // by queryBatteryListener, which forwards it as "queryBattery".
            WatchConnect.getInstance().getBleConnection().queryDeviceBattery();
        }
    }

    private void queryBatteryListener(){
        if(_isConnected()) {
            // Clearing the listener first leaves only one battery listener active, so each reading
            // is forwarded only once.
            WatchConnect.getInstance().getBleConnection().setDeviceBatteryListener(null);
            WatchConnect.getInstance().getBleConnection().setDeviceBatteryListener(new CRPDeviceBatteryListener() {
                @Override
                public void onSubscribe(boolean isNotify) {
                    /**
                     * 通知状态监听
                     */
                }
                @Override
                public void onDeviceBattery(int battery) {
                    Map<String, Object> stringMap = new HashMap<>();
                    stringMap.put("battery", battery);
                    Log.e(TAG, "手表查询电量====2222===: "+battery);
                    ActivityUtil.getInstance().sendMethod("queryBattery", stringMap);
                }
            });
        }
    }

    /**
     * 同步时间
     */
    public void syncTime(){
        if(_isConnected()) {
            WatchConnect.getInstance().getBleConnection().syncTime();
        }
    }

    /**
     * 设置手表语言
     *
     * @param flag
     */
    public void setWatchLanguage(int flag){
        if(_isConnected()){
            // The int is narrowed to a byte, so values from 0 to 127 pass through unchanged and
            // larger ones wrap (300 becomes 44).
            WatchConnect.getInstance().getBleConnection().sendDeviceVersion((byte)flag);
            getWatchVersionListener();
        }
    }

    private void getWatchVersionListener(){
        if(_isConnected()) {
            WatchConnect.getInstance().getBleConnection().queryDeviceVersion(null);
            WatchConnect.getInstance().getBleConnection().queryDeviceVersion((language) -> {
                Map<String, Object> stringMap = new HashMap<>();
                stringMap.put("language", language);
                Log.e(TAG, "language===aaa=="+language);
                // This uses the same host method name as getWatchVersion but the key "language",
                // so the receiver must tell the two replies apart by their keys.
                ActivityUtil.getInstance().sendMethod("getWatchVersion", stringMap);
            });
        }
    }

    private void getStepChangeListener(){
        if(_isConnected()) {
            // Clearing first leaves only one step listener registered after repeated connections.
            WatchConnect.getInstance().getBleConnection().setStepChangeListener(null);
            WatchConnect.getInstance().getBleConnection().setStepChangeListener(new CRPStepChangeListener() {
                @Override
                public void onStepChange(CRPStepInfo crpStepInfo) {
                    Map<String, Object> stringMap = new HashMap<>();
                    // Live step data is always tagged with state 0, which matches the dayNum 0
                    // used for today in getStep.
                    stringMap.put("state", 0);
                    stringMap.put("steps", crpStepInfo.getSteps());
                    stringMap.put("distance", crpStepInfo.getDistance());
                    stringMap.put("calories", crpStepInfo.getCalories());
                    stringMap.put("time", crpStepInfo.getTime());
                    ActivityUtil.getInstance().sendMethod("getStep", stringMap);
                }

                @Override
                public void onPastStepChange(int state, CRPStepInfo crpStepInfo) {
                    Log.e(TAG, "昨天步数的===bbbb=="+state);
                    Map<String, Object> stringMap = new HashMap<>();
                    // A single past-day record is wrapped in a one-element list under
                    // "stepModels", with the callback's state carried inside the record.
                    List<Map<String, Object>> mapList = new ArrayList<>();
                    Map<String, Object> map = new HashMap<>();
                    map.put("state", state);
                    map.put("steps", crpStepInfo.getSteps());
                    map.put("distance", crpStepInfo.getDistance());
                    map.put("calories", crpStepInfo.getCalories());
                    map.put("time", crpStepInfo.getTime());
                    mapList.add(map);
                    stringMap.put("stepModels", mapList);
                    ActivityUtil.getInstance().sendMethod("getPastSteps", stringMap);
                }
            });
        }
    }

    /**
     * 数据同步
     * @param dayNum 0:同步当天步数，其他:同步过去的步数
     */
    public void getStep(int dayNum){
        if(_isConnected()) {
            // 0 requests today's steps. Any other value requests a past day, narrowed to a byte,
            // so 1 and 2 as used by runRunnable pass unchanged.
            if(dayNum==0){
                WatchConnect.getInstance().getBleConnection().syncStep();
            }else{
                WatchConnect.getInstance().getBleConnection().syncPastStep((byte)dayNum);
            }
        }
    }

    /**
     * 查询分类步数
     */
    public void getPastSteps(int numDay){
        if(_isConnected()) {
            WatchConnect.getInstance().getBleConnection().queryStepsCategory(numDay);
        }
    }

    /**
     * 当天心率
     */
    public void getTodayHearRate(int dayNum){
        if(_isConnected()) {
            WatchConnect.getInstance().getBleConnection().queryTodayHeartRate(dayNum);
        }
    }

    /**
     * //type:0:first      : "first",
     * //     1:second     : "second",
     * //     2:third      : "third"
     * 调用最新动态心率监测接口，自动返回
     * @param type
     */
    public void getLastHearRate(int type) {
        if (_isConnected()) {

            // 0 maps to FIRST_HEART_RATE and 1 to SECOND_HEART_RATE; every other value, for
            // example 2 or 7, maps to THIRD_HEART_RATE.
            WatchConnect.getInstance().getBleConnection().queryLastDynamicRate(
                    type == 0 ?CRPHistoryDynamicRateType.FIRST_HEART_RATE:(type == 1 ?CRPHistoryDynamicRateType.SECOND_HEART_RATE:CRPHistoryDynamicRateType.THIRD_HEART_RATE)
            );
        }
    }

    /**
     * 当天历史心率
     */
    public void getPast24HeartRate() {
        if (_isConnected()) {
            WatchConnect.getInstance().getBleConnection().queryPastHeartRate();
        }
    }

    /**
     * 开启动态心率检测
     */
    public void startHeartRate(){
        if(_isConnected()) {
            WatchConnect.getInstance().getBleConnection().startMeasureDynamicRate();
        }
    }

    /**
     * 停止心率检测
     */
    public void stopHeartRate(){
        if(_isConnected()) {
            WatchConnect.getInstance().getBleConnection().stopMeasureDynamicRtae();
        }
    }

    /**
     * 开始单次心率检测
     */
    public void startOnceHeartRate(){
        Log.e(TAG, "心率回调用一次===aaaa==");
        if(_isConnected()) {
            Log.e(TAG, "心率回调用一次===bbbb==");
            WatchConnect.getInstance().getBleConnection().startMeasureOnceHeartRate();
        }
    }

    /**
     * 停止单次心率检测
     */
    public void stopOnceHeartRate(){
        Log.e(TAG, "心率回调用一次===cccc==");
        if(_isConnected()) {
            Log.e(TAG, "心率回调用一次===dddd==");
            WatchConnect.getInstance().getBleConnection().stopMeasureOnceHeartRate();
        }
    }

    /**
     * 设置用户信息
     */
    public void setUserInformation(int sex, int age, int height, int weight){
        if(_isConnected()) {
            // The four values are passed to the watch in the order sex, age, height, weight, with
            // no range checks here.
            WatchConnect.getInstance().getBleConnection().sendUserInfo(new CRPUserInfo(sex, age, height, weight));
        }
    }

    /**
     * 推送消息
     */
    public void pushMessage(String title, int messageID, int viceTitleLength,boolean progressBar,boolean status){
        if(_isConnected()) {
            // The five arguments go into CRPMessageInfo unchanged and in the same order.
            WatchConnect.getInstance().getBleConnection().sendMessage(new CRPMessageInfo(title,messageID,viceTitleLength,progressBar,status));
        }
    }

    private void onOperationChange(){
        if(_isConnected()){
            WatchConnect.getInstance().getBleConnection().setPhoneOperationListener(null);
            // Only one phone-operation listener stays registered, because the old one is cleared
            // first.
            WatchConnect.getInstance().getBleConnection().setPhoneOperationListener(phoneConnOperation -> {
                // 3:手表端结束来电，挂断电话并停止手表震动
                if (phoneConnOperation != 3) {
                    return;
                }
                NotificationUtil.killPhoneCall();
                // Ending the call on the phone alone is followed by this command so the watch also
                // stops vibrating.
                stopWatchShake();
            });
        }
    }

    /**
     * 关闭手表震动
     */
    public void stopWatchShake(){
        if(_isConnected()) {
            WatchConnect.getInstance().getBleConnection().sendCall0ffHook();
        }
    }

    /**
     * 设置目标步数
     */
    public void setTargetSteps(int step){
        if(_isConnected()) {
            // After sending, the goal is queried back, so the host receives the value the watch
            // reports under "targetSteps".
            WatchConnect.getInstance().getBleConnection().sendGoalSteps(step);
            addGoalStepCallback();
        }
    }

    /**
     * Public so other code can fetch the current goal without changing it. The null-callback query
     * is followed by the forwarding one.
     */
    public void addGoalStepCallback(){
        if(_isConnected()) {
            WatchConnect.getInstance().getBleConnection().queryGoalStep(null);
            WatchConnect.getInstance().getBleConnection().queryGoalStep((goalSteps) -> {
                Map<String, Object> stringMap = new HashMap<>();
                stringMap.put("steps", goalSteps);
                ActivityUtil.getInstance().sendMethod("targetSteps", stringMap);
            });
        }
    }
}
