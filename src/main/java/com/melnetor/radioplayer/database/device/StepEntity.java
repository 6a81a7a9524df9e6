/*
 * Holds six values for one step record: a nullable Long timeInSecond, a timeStr string, and four
 * ints for duration, step, way and calories. Instances are filled through the constructors or
 * setters and sent through a Parcel, where CREATOR calls the protected constructor that reads
 * fields in the same order writeToParcel writes them. toString gives a readable dump of all six
 * values.
 */
package com.melnetor.radioplayer.database.device;

import android.os.Parcel;
import android.os.Parcelable;

public class StepEntity implements Parcelable {
    /**
     * Boxed so it can be null, and it is therefore sent with a leading presence byte.
     */
    private Long timeInSecond;
    private String timeStr;
    private int duration;
    private int step;
    private int way;
    private int calories;

    @Override
    public String toString() {
        // A null timeStr prints as timeStr='null', which looks the same as the literal string
        // "null".
        return "StepEntity{" +
                "timeInSecond=" + timeInSecond +
                ", timeStr='" + timeStr + '\'' +
                ", duration=" + duration +
                ", step=" + step +
                ", way=" + way +
                ", calories=" + calories +
                '}';
    }

    public StepEntity() {
    }

    public StepEntity(Long timeInSecond, String timeStr, int duration, int step,
            int way, int calories) {
        this.timeInSecond = timeInSecond;
        this.timeStr = timeStr;
        this.duration = duration;
        this.step = step;
        this.way = way;
        this.calories = calories;
    }

    protected StepEntity(Parcel in) {
        // A 0 flag leaves the time null and reads no long. Any other flag means a long follows.
        if (in.readByte() == 0) {
            timeInSecond = null;
        } else {
            timeInSecond = in.readLong();
        }
        timeStr = in.readString();
        duration = in.readInt();
        step = in.readInt();
        way = in.readInt();
        calories = in.readInt();
    }

    /**
     * Android finds this field by name to rebuild instances, and newArray returns an array of
     * nulls of the given length.
     */
    public static final Creator<StepEntity> CREATOR = new Creator<StepEntity>() {
        @Override
        public StepEntity createFromParcel(Parcel in) {
            return new StepEntity(in);
        }

        @Override
        public StepEntity[] newArray(int size) {
            return new StepEntity[size];
        }
    };

    public Long getTimeInSecond() {
        return timeInSecond;
    }

    public void setTimeInSecond(Long timeInSecond) {
        this.timeInSecond = timeInSecond;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order, a flag, an optional long, a string and then four ints, must match the
        // Parcel constructor exactly.
        if (timeInSecond == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(timeInSecond);
        }
        parcel.writeString(timeStr);
        parcel.writeInt(duration);
        parcel.writeInt(step);
        parcel.writeInt(way);
        parcel.writeInt(calories);
    }
}
