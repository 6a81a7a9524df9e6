package com.melnetor.radioplayer.device.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 频道风格标签（通过Bundle的"list"参数传入），id为0表示“都不喜欢”
 */
public class StyleEntity implements Parcelable {
    private long id;
    private String name;

    public StyleEntity(long id) {
        this.id = id;
    }

    public StyleEntity(long id, String name) {
        this.id = id;
        this.name = name;
    }

    protected StyleEntity(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    public static final Creator<StyleEntity> CREATOR = new Creator<StyleEntity>() {
        @Override
        public StyleEntity createFromParcel(Parcel in) {
            return new StyleEntity(in);
        }

        @Override
        public StyleEntity[] newArray(int size) {
            return new StyleEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
