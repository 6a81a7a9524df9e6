/*
 * Holds one track's metadata and a Bundle of typed extras, and carries them across processes as a
 * Parcelable and through Java serialization. writeToParcel and readFromParcel walk the fields in
 * one fixed order, so the two must change together. Extras go through the putExtra and getExtra
 * pairs, which create the Bundle on first write and return defaults while none exists. For Java
 * serialization the Bundle is swapped out and its serializable entries are written as a map, then
 * rebuilt into a new Bundle on read.
 */
package com.galnevex.businesssdk.player.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Playable implements Parcelable, Serializable
{
    /**
     * Prefix of the companion key that records an extra's type name; for key "speed" the marker
     * lives under "__DTYPE__speed".
     */
    public static final String DTYPE_PREFIX = "__DTYPE__";
    public static final String INVALID_ALBUM_ID = "-1";
    //播放类型字段
    public static final int TYPE_LOCAL          = 8192;
    public static final int TYPE_NORMAL         = 0;
    public static final int TYPE_PAY            = 4096;
    public static final int TYPE_PAY_NOT        = 4097;
    public static final int TYPE_PAY_TRY        = 4098;
    public static final int TYPE_PAY_VIP        = 4100;

    public static final Creator<Playable> CREATOR = new Creator<Playable>() {
        public Playable createFromParcel(Parcel in) {
            Playable result = new Playable();
            result.readFromParcel(in);
            return result;
        }

        public Playable[] newArray(int size) {
            return new Playable[size];
        }
    };
    /**
     * Starting from this value, a new instance reports invalidAlbum true until setAlbumId gives it
     * a real id.
     */
    private String albumId = INVALID_ALBUM_ID;
    private String albumImgUrl;
    private String albumTitle;
    private String artist;
    /**
     * Stays null until the first put or getExtraBundle call, and is null again after parcel
     * reading if a null bundle was written.
     */
    private Bundle bundle;
    private int duration;
    private String id;
    private String imgUrl;
    private int orderNum;
    private int pay_type;
    private long playCount;
    private int size;
    private String title;
    private int type = TYPE_NORMAL;//默认
    private String url;

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getArtist() {
        return artist;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getPayType() {
        return pay_type;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True for null, "" or "-1"; for example setAlbumId("") makes this return true just like the
     * default "-1".
     */
    public boolean invalidAlbum() {
        return this.albumId == null || this.albumId.length() == 0 || this.albumId.equals("-1");
    }

    /**
     * Alongside the value, the string "boolean" is stored under DTYPE_PREFIX + key so a reader of
     * the Bundle can tell its type; the int and long variants follow the same pattern.
     */
    public void putExtraBoolean(String key, boolean value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean(key, value);
        bundle.putString(DTYPE_PREFIX + key, "boolean");
    }

    public void putExtraInt(String key, int value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(key, value);
        bundle.putString(DTYPE_PREFIX + key, "int");
    }

    public void putExtraLong(String key, long value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong(key, value);
        bundle.putString(DTYPE_PREFIX + key, "long");
    }

    /**
     * Unlike the other put methods, strings get no type marker entry.
     */
    public void putExtraString(String key, String value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(key, value);
    }

    /**
     * Gives false both when no extras exist and when the key is missing.
     */
    public boolean getExtraBoolean(String key) {
        if (bundle == null) {
            return false;
        }

        return bundle.getBoolean(key, false);
    }

    public int getExtraInt(String key) {
        if (bundle == null) {
            return 0;
        }

        return bundle.getInt(key, 0);
    }

    public long getExtraLong(String key) {
        if (bundle == null) {
            return 0L;
        }

        return bundle.getLong(key, 0L);
    }

    /**
     * Gives null when no extras exist or the key is missing.
     */
    public String getExtraString(String key) {
        if (bundle == null) {
            return null;
        }

        return bundle.getString(key);
    }

    /**
     * @Deprecated 请使用put${Type}[Extra]存基本类型替代，若需存复杂类型，请自行序列化使用
     */
    @Deprecated
    public Bundle getExtraBundle() {
        // Creates the Bundle if needed so the caller always gets the live instance; anything put
        // into it becomes part of the extras that parcel and serialization carry.
        if (bundle == null) {
            bundle = new Bundle();
        }

        return bundle;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value into the wrong field.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.artist = in.readString();
        this.url = in.readString();
        this.imgUrl = in.readString();
        this.duration = in.readInt();
        this.playCount = in.readLong();
        this.size = in.readInt();
        this.type = in.readInt();
        this.orderNum = in.readInt();
        this.albumId = in.readString();
        this.albumTitle = in.readString();
        this.albumImgUrl = in.readString();
        this.pay_type = in.readInt();
        this.bundle = in.readBundle();
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPayType(int payType) {
        this.pay_type = payType;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(artist);
        parcel.writeString(url);
        parcel.writeString(imgUrl);
        parcel.writeInt(duration);
        parcel.writeLong(playCount);
        parcel.writeInt(size);
        parcel.writeInt(type);
        parcel.writeInt(orderNum);
        parcel.writeString(albumId);
        parcel.writeString(albumTitle);
        parcel.writeString(albumImgUrl);
        parcel.writeInt(pay_type);
        parcel.writeBundle(bundle);
    }

    /**
     * The Bundle itself is not Serializable. It is written as null, and its serializable
     * entries follow as a map. Entries whose values are not serializable are not kept.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Bundle extras = bundle;
        // Hides the Bundle so default serialization writes it as null; the finally block puts it
        // back even if writing throws.
        bundle = null;
        try {
            out.defaultWriteObject();
        } finally {
            bundle = extras;
        }
        // Stays null when there are no extras, so readObject then leaves the Bundle null.
        HashMap<String, Serializable> map = null;
        if (extras != null) {
            map = new HashMap<String, Serializable>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Boxed primitives and String pass this check, so an int extra and its "int"
                // marker string are both kept.
                if (value instanceof Serializable) {
                    map.put(key, (Serializable) value);
                }
            }
        }
        out.writeObject(map);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Object extras;
        try {
            extras = in.readObject();
        } catch (OptionalDataException e) {
            return;
        }
        if (extras instanceof Map) {
            bundle = new Bundle();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) extras).entrySet()) {
                // Keys are cast back to String and values go in with putSerializable, under their
                // original keys including the type marker entries.
                bundle.putSerializable((String) entry.getKey(), (Serializable) entry.getValue());
            }
        }
    }
}
