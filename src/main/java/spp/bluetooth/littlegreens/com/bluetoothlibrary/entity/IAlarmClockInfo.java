package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

import android.os.Parcelable;

import java.util.Date;

/**
 * Repeat modes are bit flags, one bit per weekday from Sunday 1 to Saturday 64; combine them with
 * OR, for example Monday plus Friday gives 2 | 32 = 34.
 */
public interface IAlarmClockInfo extends Parcelable {

    /**
     * 闹钟一次性数据模式 .
     */
    byte SINGLE = (byte) 0;

    /**
     * 周日 闹钟模式.
     */
    byte SUNDAY = (byte) 1;// 周日

    /**
     * 周一 闹钟模式.
     */
    byte MONDAY = (byte) 2;// 周一

    /**
     * 周二 闹钟模式.
     */
    byte TUESDAY = (byte) 4;// 周二

    /**
     * 周三 闹钟模式.
     */
    byte WEDNESDAY = (byte) 8;// 周三

    /**
     * 周四 闹钟模式.
     */
    byte THURSDAY = (byte) 16;// 周四

    /**
     * 周五 闹钟模式.
     */
    byte FRIDAY = (byte) 32;// 周五

    /**
     * 周六 闹钟模式.
     */
    byte SATURDAY = (byte) 64;// 周六

    /**
     * 周日到周六的二进制流 闹钟模式 .
     */
    byte EVERYDAY = (byte) 127; // 周日到周六的二进制流


    /**
     * Date may be null for wrapped types other than CRPAlarmClockInfo.
     */
    Date getDate();

    void setDate(Date date);

    int getId();

    void setId(int id);

    int getHour();

    void setHour(int hour);

    int getMinute();

    void setMinute(int minute);

    int getRepeatMode();

    void setRepeatMode(int repeatMode);

    boolean isEnable();

    void setEnable(boolean enable);

    /**
     * Used when parcelling to record which concrete alarm class to rebuild.
     */
    Class getAlarmClass();
}
