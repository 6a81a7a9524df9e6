/*
 * Parcelable record naming a group of audio ids with a type, thumbnail and title, so it can be
 * passed between Android components. The type is kept as its enum number so that it fits in a
 * Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.melnetor.radioplayer.baselibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

import main.player.Magic;

public class AudioEntity implements Parcelable {
    private long[] audioIds;
    /**
     * Holds the Magic.audio_type as its number; getType maps it back with forNumber.
     */
    private int type;
    private String thumb;
    private String title;

    public static final Creator<AudioEntity> CREATOR = new Creator<AudioEntity>() {
        @Override
        public AudioEntity createFromParcel(Parcel in) {
            return new AudioEntity(in);
        }

        @Override
        public AudioEntity[] newArray(int size) {
            return new AudioEntity[size];
        }
    };

    public AudioEntity(Magic.audio_type type, String thumb, String title, long[] audioIds) {
        this.type = type.getNumber();
        this.audioIds = audioIds;
        this.thumb = thumb;
        this.title = title;
    }
    /**
     * Reads a long array, an int, a string and a string; changing this order without making the
     * same change in writeToParcel mixes up the fields.
     */
    protected AudioEntity(Parcel in) {
        audioIds = in.createLongArray();
        type = in.readInt();
        thumb = in.readString();
        title = in.readString();
    }

    public Magic.audio_type getType() {
        return Magic.audio_type.forNumber(type);
    }

    public void setType(Magic.audio_type type) {
        this.type = type.getNumber();
    }

    public long[] getAudioIds() {
        return audioIds;
    }

    public void setAudioIds(long[] audioIds) {
        this.audioIds = audioIds;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * True only for a non-null, non-empty id array and a non-empty title; thumb and type are not
     * checked.
     */
    public boolean checkParam () {
        return audioIds != null && audioIds.length > 0 && !TextUtils.isEmpty(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLongArray(audioIds);
        dest.writeInt(type);
        dest.writeString(thumb);
        dest.writeString(title);
    }

    @Override
    public String toString() {
        // Leaves thumb out of the text.
        return "AudioEntity{" +
                "audioIds=" + Arrays.toString(audioIds) +
                ", type=" + type +
                ", title='" + title + '\'' +
                '}';
    }
}
