/*
 * Wraps an alarm object of any type behind IAlarmClockInfo. Every field read and write is
 * forwarded only when that object is a CRPAlarmClockInfo; for any other type, getters return 0,
 * false or null and setters do nothing. The class is also Parcelable. writeToParcel stores the
 * wrapped object's class and then its fields. The Parcel constructor creates an instance of that
 * class reflectively and pushes the fields back through the setters, so the write order and the
 * read order must stay identical.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltenex.ble.conn.bean.CRPAlarmClockInfo;

import java.util.Date;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils;

public class AlarmClockInfo<T> implements IAlarmClockInfo {
    /**
     * CRP CRPAlarmClockInfo 对象
     */
    private T alarmClock;

    public AlarmClockInfo(T alarmClock) {
        this.alarmClock = alarmClock;
    }

    @Override
    public int getId() {
        int id = 0;
        // The instanceof check is also false for a null alarmClock, so getId then returns 0.
        if (alarmClock instanceof CRPAlarmClockInfo) {
            id = ((CRPAlarmClockInfo) alarmClock).getId();
        }
        return id;
    }

    @Override
    public void setId(int id) {
        if (alarmClock instanceof CRPAlarmClockInfo) {
            ((CRPAlarmClockInfo) alarmClock).setId(id);
        }
    }

    @Override
    public int getHour() {
        int hour = 0;
        if (alarmClock instanceof CRPAlarmClockInfo) {
            hour = ((CRPAlarmClockInfo) alarmClock).getHour();
        }
        return hour;
    }

    @Override
    public void setHour(int hour) {
        if (alarmClock instanceof CRPAlarmClockInfo) {
            ((CRPAlarmClockInfo) alarmClock).setHour(hour);
        }
    }

    @Override
    public int getMinute() {
        int minute = 0;
        if (alarmClock instanceof CRPAlarmClockInfo) {
            minute = ((CRPAlarmClockInfo) alarmClock).getMinute();
        }
        return minute;
    }

    @Override
    public void setMinute(int minute) {
        if (alarmClock instanceof CRPAlarmClockInfo) {
            ((CRPAlarmClockInfo) alarmClock).setMinute(minute);
        }
    }

    @Override
    public int getRepeatMode() {
        int repeatMode = 0;
        if (alarmClock instanceof CRPAlarmClockInfo) {
            repeatMode = ((CRPAlarmClockInfo) alarmClock).getRepeatMode();
        }
        return repeatMode;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (alarmClock instanceof CRPAlarmClockInfo) {
            ((CRPAlarmClockInfo) alarmClock).setRepeatMode(repeatMode);
        }
    }

    @Override
    public boolean isEnable() {
        boolean enable = false;
        if (alarmClock instanceof CRPAlarmClockInfo) {
            enable = ((CRPAlarmClockInfo) alarmClock).isEnable();
        }
        return enable;
    }

    @Override
    public void setEnable(boolean enable) {
        if (alarmClock instanceof CRPAlarmClockInfo) {
            ((CRPAlarmClockInfo) alarmClock).setEnable(enable);
        }
    }

    @Override
    public Date getDate() {
        Date date = null;
        if (alarmClock instanceof CRPAlarmClockInfo) {
            date = ((CRPAlarmClockInfo) alarmClock).getDate();
        }
        return date;
    }

    @Override
    public void setDate(Date date) {
        if (alarmClock instanceof CRPAlarmClockInfo) {
            ((CRPAlarmClockInfo) alarmClock).setDate(date);
        }
    }

    @Override
    public Class getAlarmClass() {
        // Needs a non-null alarmClock; unlike the other accessors it has no type check, so it
        // returns whatever class is wrapped.
        return alarmClock.getClass();
    }

    public T getAlarmClock() {
        return alarmClock;
    }

    public void setAlarmClock(T alarmClock) {
        this.alarmClock = alarmClock;
    }

    /**
     * The Parcel framework rebuilds objects through this creator, and createFromParcel delegates
     * to the Parcel constructor, so any change to the read order there affects it.
     */
    public static final Parcelable.Creator<AlarmClockInfo> CREATOR = new Parcelable.Creator<AlarmClockInfo>() {
        public AlarmClockInfo createFromParcel(Parcel in) {
            return new AlarmClockInfo(in);
        }

        public AlarmClockInfo[] newArray(int size) {
            return new AlarmClockInfo[size];
        }
    };

    public AlarmClockInfo(Parcel in) {
        // The class written first by writeToParcel decides what gets instantiated, and it needs a
        // no-arg constructor that newInstance can reach.
        Class clazz = (Class) in.readSerializable();
        Object alarmClockObject = null;
        try {
            alarmClockObject = clazz.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // If instantiation failed, the constructor stops here, leaving alarmClock null and the
        // remaining parcel values unread.
        if (alarmClockObject == null) {
            return;
        }
        // The field is assigned before the setters run, because each setter acts only when
        // alarmClock is already a CRPAlarmClockInfo.
        alarmClock = (T) alarmClockObject;
        int id = in.readInt();
        int hour = in.readInt();
        int minute = in.readInt();
        int repeatMode = in.readInt();
        // Enable travels as one byte, written as 1 for true and 0 for false; any non-zero byte
        // reads back as true.
        boolean enable = in.readByte() != 0;
        Date setTime = (Date) in.readSerializable();

        setId(id);
        setHour(hour);
        setMinute(minute);
        setRepeatMode(repeatMode);
        setEnable(enable);
        setDate(setTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in the Parcel constructor: class, id, hour,
        // minute, repeat mode, enable byte, date.
        dest.writeSerializable(getAlarmClass());

        dest.writeInt(getId());
        dest.writeInt(getHour());
        dest.writeInt(getMinute());
        dest.writeInt(getRepeatMode());
        dest.writeByte((byte) (isEnable() ? 1 : 0));
        Date setTime = getDate();
        // A null date is not written as null; BTUtils.hourMinToDate builds a value from the
        // current hour and minute instead.
        dest.writeSerializable(
                setTime == null ? BTUtils.hourMinToDate(getHour(), getMinute()) : setTime);
    }

    @Override
    public String toString() {
        return "AlarmClockInfo{" +
                "alarmClock=" + alarmClock +
                '}';
    }
}
