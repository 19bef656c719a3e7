package com.melvenix.fishingpoints.forecasts.tides.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * One sample of a day's tide curve: its time, height (to the chosen datum), time label, rate of
 * change per hour and position in the day's samples.
 */
class FP_TideHeight(
    val timeInMillis: Long,
    val height: Float,
    val label: String?,
    val changeRate: Float,
    val index: Int,
) : Parcelable {

    val date: Date get() = Date(timeInMillis)

    /** Position on the time axis: samples are evenly spaced, so the index serves. */
    val timeValue: Float get() = index.toFloat()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timeInMillis)
        dest.writeFloat(height)
        dest.writeString(label)
        dest.writeFloat(changeRate)
        dest.writeInt(index)
    }

    override fun equals(other: Any?): Boolean =
        other is FP_TideHeight && other.timeInMillis == timeInMillis && other.height == height && other.index == index

    override fun hashCode(): Int = (timeInMillis * 31 + index).hashCode()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FP_TideHeight> = object : Parcelable.Creator<FP_TideHeight> {
            override fun createFromParcel(source: Parcel) =
                FP_TideHeight(source.readLong(), source.readFloat(), source.readString(), source.readFloat(), source.readInt())

            override fun newArray(size: Int): Array<FP_TideHeight?> = arrayOfNulls(size)
        }
    }
}
