/*
 * Sport record passed between components as a Parcelable: scalar stats plus heart-rate samples
 * kept as raw protobuf bytes. Only the bytes are parcelled. The list of
 * Watches.user_heart_rate_info items is decoded lazily from them by getHeartRateList and cached
 * until setHeartRateData replaces the bytes. The cache therefore never travels through a Parcel
 * and is rebuilt on the receiving side.
 */
package com.melnetor.radioplayer.baselibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import main.player.Watches;

/**
 * 运动实体
 */
public class SportEntity implements Parcelable{
    private long timeInSecond;//时间
    private int duration;//运动时长
    private int step;//步数
    private int way;//运动公里数 - ?km
    private int calories;//卡路里
    private int type;//运动类型
    private int averageHeartRate;//平均心率
    private int hz;//采样频率
    /**
     * Serialized Watches.HeartRateDetail message; heartRateList is always derived from it.
     */
    private byte[] heartRateData;
    /**
     * Decoded cache of heartRateData; null means nothing has been decoded yet.
     */
    private List<Watches.user_heart_rate_info> heartRateList;


    /**
     * All numbers start at 0 and both heart-rate fields at null, so getHeartRateList returns null
     * until data is set.
     */
    public SportEntity() {
    }

    /**
     * Reads in the exact order writeToParcel writes: one long, seven ints, then the byte array.
     * heartRateList stays null and is rebuilt on first access.
     */
    protected SportEntity(Parcel in) {
        timeInSecond = in.readLong();
        duration = in.readInt();
        step = in.readInt();
        way = in.readInt();
        calories = in.readInt();
        type = in.readInt();
        averageHeartRate = in.readInt();
        hz = in.readInt();
        // createByteArray gives null when a null array was written, and getHeartRateList then
        // reports null.
        heartRateData = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeInSecond);
        dest.writeInt(duration);
        dest.writeInt(step);
        dest.writeInt(way);
        dest.writeInt(calories);
        dest.writeInt(type);
        dest.writeInt(averageHeartRate);
        dest.writeInt(hz);
        dest.writeByteArray(heartRateData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SportEntity> CREATOR = new Creator<SportEntity>() {
        @Override
        public SportEntity createFromParcel(Parcel in) {
            return new SportEntity(in);
        }

        @Override
        public SportEntity[] newArray(int size) {
            return new SportEntity[size];
        }
    };

    public long getTimeInSecond() {
        return timeInSecond;
    }

    public void setTimeInSecond(long timeInSecond) {
        this.timeInSecond = timeInSecond;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getWay() {
        return way;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAverageHeartRate() {
        return averageHeartRate;
    }

    public void setAverageHeartRate(int averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public int getHz() {
        return hz;
    }

    public void setHz(int hz) {
        this.hz = hz;
    }

    /**
     * Returns the stored array itself. Editing its bytes in place does not clear the cached list;
     * only setHeartRateData does.
     */
    public byte[] getHeartRateData() {
        return heartRateData;
    }

    /**
     * Resets heartRateList, so the next getHeartRateList call parses the new bytes.
     */
    public void setHeartRateData(byte[] heartRateData) {
        this.heartRateData = heartRateData;
        this.heartRateList = null;
    }

    /**
     * There are three outcomes. With no bytes, it returns null. With bytes but no cache, it parses
     * once and caches the item list. With a cached list, it returns the list without parsing. For
     * example, after setHeartRateData(bytes), the first call parses and the second returns the
     * same list object.
     */
    public List<Watches.user_heart_rate_info> getHeartRateList() {
        if (heartRateData == null) {
            return null;
        } else if (heartRateList == null) {
            try {
                Watches.HeartRateDetail heartRate = Watches.HeartRateDetail.parseFrom(heartRateData);
                heartRateList = heartRate.getItemsList();
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                heartRateList = new ArrayList<>();
            }
        }
        return heartRateList;
    }

    /**
     * Calls getHeartRateList, so printing the object may trigger the parse and fill the cache as a
     * side effect.
     */
    @Override
    public String toString() {
        return "SportEntity{" +
                "timeInSecond=" + timeInSecond +
                ", duration=" + duration +
                ", step=" + step +
                ", way=" + way +
                ", calories=" + calories +
                ", type=" + type +
                ", averageHeartRate=" + averageHeartRate +
                ", hz=" + hz +
                ", heartRateList=" + getHeartRateList() +
                '}';
    }
}
