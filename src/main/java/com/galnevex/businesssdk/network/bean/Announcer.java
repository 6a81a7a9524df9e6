package com.galnevex.businesssdk.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An album's announcer as the album and batch-album beans carry it.
 */
public class Announcer implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("is_verified")
    private boolean isVerified;
    @SerializedName("verify_type")
    private int verifyType;

    public Announcer() {
    }

    public Announcer(Parcel in) {
        nickname = in.readString();
        avatarUrl = in.readString();
        isVerified = in.readByte() != 0;
        verifyType = in.readInt();
    }

    public static final Creator<Announcer> CREATOR = new Creator<Announcer>() {
        @Override
        public Announcer createFromParcel(Parcel in) {
            return new Announcer(in);
        }

        @Override
        public Announcer[] newArray(int size) {
            return new Announcer[size];
        }
    };

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public int getVerifyType() {
        return verifyType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeByte((byte) (isVerified ? 1 : 0));
        dest.writeInt(verifyType);
    }
}
