/*
 * Bundles what is needed to compute tides for one location and carries it between Android
 * components as a Parcelable. That includes the requested day and zone, the coordinates, optional
 * constituent sets and datums, a time range and the datum selection. The two secondary
 * constructors fill in the current time and the default zone, one for a location with data and one
 * for a location without. writeToParcel emits fields in a fixed order and puts an int flag (0
 * absent, 1 present) before each nullable value, and TideDataCreator must read them back in
 * exactly that order.
 */
package com.melvenix.fishingpoints.forecasts.tides.models

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.tides.utils.TidalConstituent
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

data class TideData(
    var day: DateTime,
    var timeZone: DateTimeZone?,
    val coordinates: LatLng,
    val constituents: Constituents? = null,
    val tideConstants: List<TidalConstituent> = ArrayList(),
    val correctedConstituents: CorrectedConstituents? = null,
    val datums: Datums? = null,
    val actualCoordinates: LatLng? = null,
    val startDt: Long? = null,
    val endDt: Long? = null,
    var datumOffset: Float? = 0f,
    var isMSL: Boolean,
    val currentTidalDatum: String? = "msl",
    val hasDataForLocation : Boolean
): Parcelable {

    private val latitude = coordinates.latitude
    private val longitude = coordinates.longitude
    /**
     * These flags default to false when the matching object is null, so one check covers both
     * presence and content. As body properties they are left out of the generated equals,
     * hashCode, toString and copy, and they are recomputed from the constructor values whenever an
     * instance is built.
     */
    private val hasConstituentData = constituents?.hasData ?: false
    val hasCorrectedData = correctedConstituents?.hasData ?: false
    val hasDatumData = datums?.hasData ?: false


    /**
     * Used when data exists: it stamps the current moment and the device's default zone and sets
     * hasDataForLocation to true.
     */
    constructor(coordinates: LatLng, constituents: Constituents?,
                tideConstants: List<TidalConstituent>, correctedConstituents: CorrectedConstituents?, datums: Datums?,
                actualCoordinates: LatLng?, startDt: Long?, endDt: Long?, datumOffset: Float?, isMSL: Boolean, currentTidalDatum: String?):
            this(DateTime.now(), DateTimeZone.getDefault(), coordinates, constituents, tideConstants, correctedConstituents, datums, actualCoordinates, startDt, endDt, datumOffset, isMSL, currentTidalDatum, true)
    /**
     * Builds a placeholder for a location without tide data: no constituents or datums, an empty
     * constituent list, isMSL true with "msl", a zero offset and hasDataForLocation false.
     */
    constructor(noDataCoordinates: LatLng) : this(DateTime.now(), DateTimeZone.getDefault(), noDataCoordinates, null,
        ArrayList(), null, null, null, null, null, 0f, true, "msl",false)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // day and timeZone go through Java serialization, so the creator casts the
        // readSerializable results back to DateTime and DateTimeZone.
        dest?.writeSerializable(day)
        dest?.writeSerializable(timeZone)
        dest?.writeParcelable(coordinates, flags)
        if (constituents == null)
            dest?.writeInt(0)
        else {
            dest?.writeInt(1)
            constituents?.writeToParcel(dest, flags)
        }
        // Only each constituent's name is written, after the count. The creator rebuilds each
        // entry with TidalConstituent.valueOf, so every written name must resolve there.
        dest?.writeInt(tideConstants.size)
        tideConstants.forEach {
            dest?.writeString(it.name)
        }
        if (correctedConstituents == null) dest?.writeInt(0)
        else {
            dest?.writeInt(1)
            correctedConstituents.writeToParcel(dest, flags)
        }

        if (datums == null)
            dest?.writeInt(0)
        else {
            dest?.writeInt(1)
            datums.writeToParcel(dest, flags)
        }
        // writeParcelable accepts null, so actualCoordinates needs no presence flag, unlike the
        // fields around it.
        dest?.writeParcelable(actualCoordinates, flags)
        if (startDt == null)
            dest?.writeInt(0)
        else {
            dest?.writeInt(1)
            dest?.writeLong(startDt)
        }
        if (endDt == null)
            dest?.writeInt(0)
        else {
            dest?.writeInt(1)
            dest?.writeLong(endDt)
        }
        // Because of the flag, a null offset comes back as null rather than as the constructor
        // default of 0f.
        if (datumOffset == null)
            dest?.writeInt(0)
        else {
            dest?.writeInt(1)
            dest?.writeFloat(datumOffset!!)
        }
        // Booleans travel as ints: 1 for true, 0 for false.
        dest?.writeInt(if (isMSL) 1 else 0)
        dest?.writeString(currentTidalDatum)
        dest?.writeInt(if(hasDataForLocation) 1 else 0)
    }

    class TideDataCreator : Parcelable.Creator<TideData> {
        override fun createFromParcel(source: Parcel): TideData {
            // Reads must mirror writeToParcel field for field; reading one value out of order
            // shifts every later read.
            val dt = source?.readSerializable() as DateTime
            val tz = source?.readSerializable() as DateTimeZone?
            val coords = source?.readParcelable<LatLng>(TideData::class.java?.classLoader)

            // Any nonzero flag means present, which matches the 1 written for non-null values.
            val includesConstituents = source.readInt()
            var data: Constituents? = null
            if (includesConstituents != 0)
                data = Constituents.CREATOR.createFromParcel(source)
            val size = source.readInt()
            var tidalConstants = ArrayList<TidalConstituent>(size)
            for (i in 0 until size) {
                tidalConstants.add(TidalConstituent.valueOf(source.readString()!!))
            }

            val includesCorrectedConstituents = source.readInt()
            var correctedConstituents: CorrectedConstituents? = null
            if (includesCorrectedConstituents != 0) correctedConstituents = CorrectedConstituents.CREATOR.createFromParcel(source)

            val includesDatums = source.readInt()
            var datums: Datums? = null
            if (includesDatums != 0) datums = Datums.CREATOR.createFromParcel(source)

            val actualCoordinates = source?.readParcelable<LatLng>(TideData::class.java?.classLoader)

            // One variable is reused for the three successive presence flags of startDt, endDt and
            // datumOffset.
            var noDataFirstCheck = source.readInt()
            var sD: Long? = null
            if (noDataFirstCheck != 0)
                sD = source.readLong()

            noDataFirstCheck = source.readInt()
            var eD: Long? = null
            if (noDataFirstCheck != 0)
                eD = source.readLong()

            noDataFirstCheck = source.readInt()
            var datumOffset: Float? = null
            if (noDataFirstCheck != 0)
                datumOffset = source.readFloat()


            val isMSL = source.readInt()
            val currentTidalDatum = source.readString()
            val hasDataForLocation = source.readInt() != 0

            // coords is asserted non-null because coordinates is a required field that
            // writeToParcel always writes.
            return TideData(dt, tz, coords!!, data, tidalConstants, correctedConstituents, datums,
                actualCoordinates, sD, eD, datumOffset, isMSL != 0, currentTidalDatum, hasDataForLocation)
        }

        override fun newArray(size: Int): Array<TideData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TideData> = TideDataCreator()
    }

}
