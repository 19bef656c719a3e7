/*
 * Carries one detection's tag, optional confidence and optional polygon and bounding-box
 * coordinate lists across a Parcel; writeToParcel and the creator must keep the same field order,
 * because the parcel holds no field names.
 */
package com.melvenix.fishingpoints.fishid.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * A parcelable detection model. The [polygon] and [bbox] values are written to the parcel as
 * ints and read back as `Int`.
 */
data class FishIdDetectionUIModel(
    val tag: String,
    val confidence: Double?,
    val polygon: List<Number>?,
    val bbox: List<Number>?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeString(tag)

        val c = confidence
        // Each nullable field is preceded by a presence flag: 0 means null and nothing more is
        // written for it, while 1 means the value follows.
        if (c == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeDouble(c)
        }

        val p = polygon
        if (p == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(p.size)
            // toInt drops the fraction toward zero, so 12.9 is written as 12 and -3.7 as -3.
            for (item in p) dest.writeInt(item.toInt())
        }

        val b = bbox
        if (b == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(b.size)
            for (item in b) dest.writeInt(item.toInt())
        }
    }

    class FishIdDetectionUIModelCreator : Parcelable.Creator<FishIdDetectionUIModel> {
        override fun createFromParcel(parcel: Parcel): FishIdDetectionUIModel {
            // The tag is written unconditionally, so this read expects a non-null string, and a
            // null here throws.
            val t = parcel.readString()!!
            val c = if (parcel.readInt() == 0) null else parcel.readDouble()

            val p =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The size is read first, then the List constructor's initializer reads that
                    // many ints in index order.
                    List<Number>(parcel.readInt()) { parcel.readInt() }
                }

            val b =
                if (parcel.readInt() == 0) {
                    null
                } else {
                    List<Number>(parcel.readInt()) { parcel.readInt() }
                }

            return FishIdDetectionUIModel(t, c, p, b)
        }

        override fun newArray(size: Int): Array<FishIdDetectionUIModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FishIdDetectionUIModel> =
            FishIdDetectionUIModelCreator()
    }
}
