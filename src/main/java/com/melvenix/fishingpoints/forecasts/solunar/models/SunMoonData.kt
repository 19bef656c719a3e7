/*
 * Carries a day, an optional time zone and a map position for sun and moon calculations, and
 * passes them between Android components as a Parcelable. The writing and reading order must
 * match: day, time zone, then coordinates.
 */
package com.melvenix.fishingpoints.forecasts.solunar.models

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

data class SunMoonData(val day: DateTime, val timeZone: DateTimeZone?, val coordinates: LatLng) : Parcelable{

    /**
     * Sets only the hour to 12 and keeps minutes and seconds, so 08:30 becomes 12:30.
     */
    fun atNoon() : SunMoonData{
        val noon = day.withHourOfDay(12)

        return copy(day=noon)
    }

    val latitude
        get() = coordinates.latitude

    val longitude
        get() = coordinates.longitude

    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this.day)
        dest.writeSerializable(this.timeZone)
        dest.writeParcelable(this.coordinates, flags)
    }

    companion object {
        /**
         * Android finds CREATOR as a static field to rebuild instances from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SunMoonData> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<SunMoonData> {

        override fun createFromParcel(source: Parcel): SunMoonData {
            // The non-null assertion holds because writeToParcel always writes non-null
            // coordinates.
            return SunMoonData(
                    day = source.readSerializable() as DateTime,
                    timeZone = source.readSerializable() as DateTimeZone?,
                    coordinates = source.readParcelable<LatLng>(SunMoonData::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<SunMoonData?> { return arrayOfNulls(size)}
    }
}
