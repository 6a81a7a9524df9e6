/*
 * Holds one price quote for an album's price type: an original price, a discounted price and a
 * unit label, decoded by Gson and passed on as a Parcelable or Serializable. Parcel reading and
 * writing share one four-field order: type, price, discounted price, then unit.
 */
package com.galnevex.businesssdk.network.bean.album;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 专辑中, price_type对应的专辑报价详情
 */
public class AlbumPriceTypeDetail implements Serializable, Parcelable {

    private static final long serialVersionUID = -564294848137252590L;

    @SerializedName("price_type")
    private int priceType;

    /**
     * 原价
     */
    @SerializedName("price")
    private float price;

    /**
     * 折扣价
     */
    @SerializedName("discounted_price")
    private float discountedPrice;

    /**
     * 单位
     */
    @SerializedName("price_unit")
    private String priceUnit;

    public AlbumPriceTypeDetail() {

    }

    public float getDiscountedPrice() {
        return discountedPrice;
    }

    /**
     * Returned as a float, so a price such as 0.1 is held only approximately.
     */
    public float getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    /**
     * 将喜点单位转换成为元单位。
     */
    public String getPriceUnitToRMB() {
        // A null or empty unit is returned unchanged.
        if (!TextUtils.isEmpty(priceUnit)) {
            // Stores the converted text back into priceUnit, so getPriceUnit returns it afterwards
            // and later calls find nothing left to replace. Example: a unit of "喜点/集" becomes
            // "元/集".
            priceUnit = priceUnit.replace("喜点", "元");
        }
        return priceUnit;
    }

    /**
     * Refills an existing instance, reading fields in writeToParcel's order.
     */
    public void readFromParcel(Parcel source) {
        this.priceType = source.readInt();
        this.price = source.readFloat();
        this.discountedPrice = source.readFloat();
        this.priceUnit = source.readString();
    }

    public void setDiscountedPrice(float discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.priceType);
        dest.writeFloat(this.price);
        dest.writeFloat(this.discountedPrice);
        dest.writeString(this.priceUnit);
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one side alone shifts every
     * later value.
     */
    public AlbumPriceTypeDetail(Parcel in) {
        this.priceType = in.readInt();
        this.price = in.readFloat();
        this.discountedPrice = in.readFloat();
        this.priceUnit = in.readString();
    }

    /**
     * Declared last, but as a static final field it is set when the class initializes, before any
     * Parcel is read.
     */
    public static final Parcelable.Creator<AlbumPriceTypeDetail> CREATOR = new Parcelable.Creator<AlbumPriceTypeDetail>() {
        public AlbumPriceTypeDetail createFromParcel(Parcel source) {
            return new AlbumPriceTypeDetail(source);
        }

        public AlbumPriceTypeDetail[] newArray(int size) {
            return new AlbumPriceTypeDetail[size];
        }
    };
}
