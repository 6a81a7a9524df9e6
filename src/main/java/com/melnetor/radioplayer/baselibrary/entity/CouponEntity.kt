/*
 * Coupon model that is passed between Android components through a Parcel. The primary constructor
 * sets id and discountsAmount, and the seven-argument constructor then fills the mutable fields.
 * The Parcel constructor reuses that seven-argument constructor and afterwards restores remark and
 * status. Parcel values are read back by position, so writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.melnetor.radioplayer.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

class CouponEntity (val id: Long,val discountsAmount: Int): BaseViewTypeEntity(), Parcelable {
    /**
     * 券类型，1满减
     */
    var type: Int = 0

    /**
     * 券名称
     */
    var name: String? =null

    /**
     * 满减金额
     */
    var moneyOffAmount: Int = 0

    /**
     * 券生效时间
     */
    var startTime: Long = 0

    /**
     * 券失效时间
     */
    var endTime: Long = 0

    /**
     * 备注
     */
    var remark: String = ""

    var status:Int = 0

    /**
     * Reads fields in writeToParcel's order: id, type, name, discountsAmount, moneyOffAmount,
     * startTime, endTime, so adding a field means changing both sides.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong()
    ) {
        // A null string read back becomes an empty remark, which keeps the field non-null.
        remark = parcel.readString() ?: ""
        status = parcel.readInt()
    }

    constructor(
        id: Long,
        type: Int,
        name: String?,
        discountsAmount: Int,
        moneyOffAmount: Int,
        startTime: Long,
        endTime: Long
    ):this(id, discountsAmount) {
        this.type = type
        this.name = name
        this.moneyOffAmount = moneyOffAmount
        this.startTime = startTime
        this.endTime = endTime
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeInt(discountsAmount)
        parcel.writeInt(moneyOffAmount)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeString(remark)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponEntity> {
        override fun createFromParcel(parcel: Parcel): CouponEntity {
            return CouponEntity(parcel)
        }

        override fun newArray(size: Int): Array<CouponEntity?> {
            return arrayOfNulls(size)
        }
    }
}
