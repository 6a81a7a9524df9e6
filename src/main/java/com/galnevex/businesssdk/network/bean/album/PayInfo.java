/*
 * Holds an album's price and discounted price as strings, filled by Gson from the price and
 * discounted_price JSON keys. It can be passed on as an Android Parcelable or through Java
 * serialization. The Parcel constructor reads the two strings in the same order that writeToParcel
 * writes them, so the two must change together.
 */
package com.galnevex.businesssdk.network.bean.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("price")
    private String price;
    @SerializedName("discounted_price")
    private String discountedPrice;

    public PayInfo() {
    }

    /**
     * Reads price, then discountedPrice. Changing this order without changing writeToParcel would
     * swap the two values on the receiving side.
     */
    public PayInfo(Parcel in) {
        price = in.readString();
        discountedPrice = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this field, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 序列化到 Parcel 中
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(discountedPrice);
    }
}
