package com.melnetor.radioplayer.device.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 频道风格头像（通过Bundle的"list"参数传入）
 */
public class CartoonEntity implements Parcelable {
    private long id;
    private String name;
    private String image;
    private boolean checked;

    protected CartoonEntity(Parcel in) {
        id = in.readLong();
        name = in.readString();
        image = in.readString();
        checked = in.readByte() != 0;
    }

    public static final Creator<CartoonEntity> CREATOR = new Creator<CartoonEntity>() {
        @Override
        public CartoonEntity createFromParcel(Parcel in) {
            return new CartoonEntity(in);
        }

        @Override
        public CartoonEntity[] newArray(int size) {
            return new CartoonEntity[size];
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
        dest.writeString(image);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
