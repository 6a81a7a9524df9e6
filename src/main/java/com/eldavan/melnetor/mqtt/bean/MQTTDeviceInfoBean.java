/*
 * Holds the device-information message exchanged over MQTT as a plain mutable object. It has a
 * header with target and source device names, a type string and an int status code, plus a nested
 * OtherBean with device, SIM, power, volume and playback settings and a list of AlarmBean alarm
 * entries. Each member is a private field read and written through a matching getter and setter
 * with no checks or conversion, so values pass through unchanged. Unset fields keep Java defaults:
 * null for strings and lists, 0 for ints. The outer object holds one OtherBean reference, and that
 * OtherBean holds the alarm list.
 */
package com.eldavan.melnetor.mqtt.bean;

import java.util.List;

public class MQTTDeviceInfoBean {
    /**
     * DstDeviceName and SrcDeviceName start with a capital, but bean introspection derives the
     * property names dstDeviceName and srcDeviceName from the accessors. Code that binds by field
     * name and code that binds by property name therefore see different keys.
     */
    private String DstDeviceName;//目标设备名称
    private String SrcDeviceName;//控制设备名称
    private String type;//类型
    /**
     * A primitive int, so a message that never sets it reads as 0, which cannot be told apart from
     * an explicit 0.
     */
    private int code;//状态码
    /**
     * Stays null until setOther is called, so a chained call such as getOther().getPower() throws
     * NullPointerException on a message without this part.
     */
    private OtherBean other;

    public String getDstDeviceName() {
        return DstDeviceName;
    }

    public void setDstDeviceName(String dstDeviceName) {
        DstDeviceName = dstDeviceName;
    }

    public String getSrcDeviceName() {
        return SrcDeviceName;
    }

    public void setSrcDeviceName(String srcDeviceName) {
        SrcDeviceName = srcDeviceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OtherBean getOther() {
        return other;
    }

    public void setOther(OtherBean other) {
        this.other = other;
    }

    /**
     * Static nested class, so it can be created without an outer instance. The key list below
     * names SimIccid and EsimIccid, while the matching fields are sim_iccid and esim_iccid.
     */
    public static class OtherBean {
        /*
          DevName	设备名称	String
          DeviceId	deviceId	String
          DeviceSecret	deviceSecret	String
          Mid	设备型号	String
          SignalQuality	信号强度	Int	0-4
          CardIndex	卡LED	Int
          CardSum	卡数量	Int
          Imei	Imei号	String
          SimIccid	Sim的Iccid号	String
          EsimIccid	Esim的Iccid号	String

        */
        private String Guid;//蓝牙MacID
        private String ProdModel;//设备型号
        private String SoftVer;//固件打包时间
        private String Firmware;//固件版本
        /**
         * Stored as given; nothing here limits it to 0-100.
         */
        private int Power;//电量 0 未充电 0-100
        /**
         * A new instance holds 0 here, not the noted default of 1, which holds only if the sender
         * supplies the value.
         */
        private int lowBatteryNtf;//低电量通知 0关闭 1开启 默认1
        private int Volume;//音量
        private int Mute;//设备静音 0普通模式 1静音模式
        /**
         * Seconds left as a plain int; for example, 90 means one and a half minutes remain.
         */
        private int pauseShutdown;//暂停的关机倒计时时间，单位秒 (非设置)
        private int PlayState;//播放状态
        /**
         * Only 1 selects list loop, so any other value, including the 0 of an unset field, reads
         * as random.
         */
        private int PlayMode;//播放模式，1列表循环，其他随机
        /**
         * Null, not empty, when never set. setAlarm stores the caller's list reference, so later
         * changes to that list show through getAlarm.
         */
        private List<AlarmBean> alarm;//闹铃信息
        private String devName;//设备名称
        private String deviceId;//设备DeviceId
        private String deviceSecret;//设备DeviceSecret
        /**
         * mid and ProdModel are separate fields that are both described as the device model, and
         * setting one leaves the other unchanged.
         */
        private String mid;//设备型号
        /**
         * The key list above gives 0-4 as the range, but setSignalQuality stores any int.
         */
        private int SignalQuality;//信号强度
        /**
         * CardIndex and CardSum are stored independently, and nothing keeps CardIndex below
         * CardSum.
         */
        private int CardIndex;//卡LED
        private int CardSum;//卡数量
        private String Imei;//Imei号
        private String sim_iccid;//Sim的Iccid号
        private String esim_iccid;//Esim的Iccid号

        public String getGuid() {
            return Guid;
        }

        public void setGuid(String guid) {
            Guid = guid;
        }

        public String getProdModel() {
            return ProdModel;
        }

        public void setProdModel(String prodModel) {
            ProdModel = prodModel;
        }

        public String getSim_iccid() {
            return sim_iccid;
        }

        public void setSim_iccid(String sim_iccid) {
            this.sim_iccid = sim_iccid;
        }

        public String getEsim_iccid() {
            return esim_iccid;
        }

        public void setEsim_iccid(String esim_iccid) {
            this.esim_iccid = esim_iccid;
        }

        public String getSoftVer() {
            return SoftVer;
        }

        public void setSoftVer(String softVer) {
            SoftVer = softVer;
        }

        public String getFirmware() {
            return Firmware;
        }

        public void setFirmware(String firmware) {
            Firmware = firmware;
        }

        public int getPower() {
            return Power;
        }

        public void setPower(int power) {
            Power = power;
        }

        public int getLowBatteryNtf() {
            return lowBatteryNtf;
        }

        public void setLowBatteryNtf(int lowBatteryNtf) {
            this.lowBatteryNtf = lowBatteryNtf;
        }

        public int getVolume() {
            return Volume;
        }

        public void setVolume(int volume) {
            Volume = volume;
        }

        public int getMute() {
            return Mute;
        }

        public void setMute(int mute) {
            Mute = mute;
        }

        public int getPauseShutdown() {
            return pauseShutdown;
        }

        public void setPauseShutdown(int pauseShutdown) {
            this.pauseShutdown = pauseShutdown;
        }

        public int getPlayState() {
            return PlayState;
        }

        public void setPlayState(int playState) {
            PlayState = playState;
        }

        public int getPlayMode() {
            return PlayMode;
        }

        public void setPlayMode(int playMode) {
            PlayMode = playMode;
        }

        public String getDevName() {
            return devName;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceSecret() {
            return deviceSecret;
        }

        public void setDeviceSecret(String deviceSecret) {
            this.deviceSecret = deviceSecret;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public int getSignalQuality() {
            return SignalQuality;
        }

        public void setSignalQuality(int signalQuality) {
            SignalQuality = signalQuality;
        }

        public int getCardIndex() {
            return CardIndex;
        }

        public void setCardIndex(int cardIndex) {
            CardIndex = cardIndex;
        }

        public int getCardSum() {
            return CardSum;
        }

        public void setCardSum(int cardSum) {
            CardSum = cardSum;
        }

        public String getImei() {
            return Imei;
        }

        public void setImei(String imei) {
            Imei = imei;
        }

        public List<AlarmBean> getAlarm() {
            return alarm;
        }

        public void setAlarm(List<AlarmBean> alarm) {
            this.alarm = alarm;
        }

        /**
         * Timestamps and flags are kept as strings, so callers parse current_timestamp,
         * on_off_timestamp, weekly_repeat and enable themselves. Only week_actives is typed.
         */
        public static class AlarmBean {
            private String alarm_id;//闹铃id
            private String alarm_name;//闹铃名称
            private String current_timestamp;//当前时间时间戳
            private String on_off_timestamp;//开关时间戳
            private String operation;
            private String song_uri;//本地闹钟的话，闹钟音乐的path
            private String weekly_repeat;//是否为每周重复模式
            /*
              week_actives	7长度查看当前日期是否启用闹铃	Arr
              enable	ON/OFF 查看本次闹铃开关	String
              action	闹铃执行的动作	String
            */
            private String enable;//闹铃开关状态
            private String action;//闹铃 类型
            /**
             * Index 0 is Sunday and index 6 is Saturday; for example, [0,1,1,1,1,1,0] enables
             * weekdays only. The length is not checked, so get(6) on a shorter list throws
             * IndexOutOfBoundsException.
             */
            private List<Integer> week_actives;//闹铃周几启用，0不启用，1启用 0-6【周日--周六】

            public String getAlarm_id() {
                return alarm_id;
            }

            public void setAlarm_id(String alarm_id) {
                this.alarm_id = alarm_id;
            }

            public String getAlarm_name() {
                return alarm_name;
            }

            public void setAlarm_name(String alarm_name) {
                this.alarm_name = alarm_name;
            }

            public String getCurrent_timestamp() {
                return current_timestamp;
            }

            public void setCurrent_timestamp(String current_timestamp) {
                this.current_timestamp = current_timestamp;
            }

            public String getOn_off_timestamp() {
                return on_off_timestamp;
            }

            public void setOn_off_timestamp(String on_off_timestamp) {
                this.on_off_timestamp = on_off_timestamp;
            }

            public String getOperation() {
                return operation;
            }

            public void setOperation(String operation) {
                this.operation = operation;
            }

            public String getSong_uri() {
                return song_uri;
            }

            public void setSong_uri(String song_uri) {
                this.song_uri = song_uri;
            }

            public String getWeekly_repeat() {
                return weekly_repeat;
            }

            public void setWeekly_repeat(String weekly_repeat) {
                this.weekly_repeat = weekly_repeat;
            }

            public String getEnable() {
                return enable;
            }

            public void setEnable(String enable) {
                this.enable = enable;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public List<Integer> getWeek_actives() {
                return week_actives;
            }

            public void setWeek_actives(List<Integer> week_actives) {
                this.week_actives = week_actives;
            }
        }
    }
}
