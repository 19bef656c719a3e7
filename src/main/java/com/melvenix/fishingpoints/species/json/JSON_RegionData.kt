/*
 * Holds one region decoded from JSON by Gson and passed between Android components as a
 * Parcelable. The bounding box arrives as text in bbox_str and the outline as a GeoJSON string in
 * coordinates_str, and neither is parsed on load. Callers run parseBboxIfMissing or parseBbox
 * before reading getBboxSw or getBboxNe, while getFirstDataPoint parses the GeoJSON on every call.
 * Only the serialized fields travel through the parcel, so the corners come back null and must be
 * parsed again.
 */
package com.melvenix.fishingpoints.species.json

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.android.gms.maps.model.LatLng

import java.util.Locale

import utils.ParcelUtils

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.json.JSONObject

import com.google.maps.android.data.geojson.GeoJsonFeature
import com.google.maps.android.data.geojson.GeoJsonParser

class JSON_RegionData() : Parcelable {

    //region://----------VARIABLES----------

    @Expose
    @SerializedName("id")
    @Keep
    private var region_id: String? = null

    @Expose
    @Keep
    private var display_name: String? = null

    @Expose
    @Keep
    private var description: String? = null

    @Expose
    @Keep
    private var type: String? = null

    @Expose
    @Keep
    private var federal: Boolean? = null

    @Expose
    @SerializedName("area_size")
    @Keep
    private var area_size: Double? = null

    @Expose
    @SerializedName("data_points")
    @Keep
    private var coordinates_str: String? = null

    @Expose
    @SerializedName("bbox")
    @Keep
    private var bbox_str: String? = null

    private var bbox_ne: LatLng? = null
    private var bbox_sw: LatLng? = null

    //region: ---------CONSTRUCTFOR---------
    constructor(parcel: Parcel) : this() {
        // Reads must follow the exact order of writeToParcel: region_id, display_name,
        // description, type, federal, coordinates_str, area_size, bbox_str. Any reordering shifts
        // every later field.
        region_id = ParcelUtils.readString(parcel)
        display_name = ParcelUtils.readString(parcel)
        description = ParcelUtils.readString(parcel)
        type = ParcelUtils.readString(parcel)
        federal = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        coordinates_str = ParcelUtils.readString(parcel)
        area_size = parcel.readValue(Double::class.java.classLoader) as Double?
        bbox_str = ParcelUtils.readString(parcel)
    }

    //region://----------GETTERS----------
    fun getDescription() = description
    fun getDisplayName() = display_name
    fun getRegionId() = region_id
    fun getAreaSize() = area_size
    fun getBboxSw() = bbox_sw
    fun getBboxNe() = bbox_ne
    /**
     * Builds a JSONObject and a GeoJsonParser from coordinates_str on each call and returns the
     * first feature. A null coordinates_str makes the !! throw, and parse errors also throw. Both
     * land in the catch and yield null, and so does a collection with no features.
     */
    fun getFirstDataPoint(): GeoJsonFeature? {

        //parse coordinates from coordinates_str
        try {
            val geoJson = coordinates_str?.let { JSONObject(it) }
            val gfJsonObject = geoJson?.let { GeoJsonParser(it) }
            if (gfJsonObject!!.features.size > 0)
                return gfJsonObject.features[0]

        } catch (e: Exception) {
            return null
        }

        return null
    }
    //endregion

    //region://----------METHODS----------

    fun hasRegionId(): Boolean {
        // Returns true only for a non-null, non-empty id. A string made only of spaces still
        // counts.
        if (region_id != null && region_id!!.length > 0)
            return true
        else
            return false
    }

    fun hasDescription(): Boolean {
        if (description != null && description!!.length > 0)
            return true
        else
            return false
    }

    fun hasDisplayName(): Boolean {
        if (display_name != null && display_name!!.length > 0)
            return true
        else
            return false
    }

    fun isCar(): Boolean {
        // The comparison ignores case, so "CAR" or "Car" also match.
        if (type != null && type!!.equals("car", true))
            return true
        else
            return false
    }

    fun matchesRegionId(region_id: String?): Boolean {
        // Both ids must be non-null, so two nulls do not match. The comparison ignores case.
        if (this.region_id != null && region_id != null && this.region_id!!.equals(region_id, true))
            return true
        else
            return false
    }

    fun isBboxMissing(): Boolean {
        // Returns true only when both corners are null. That is the state after construction,
        // after unparceling, and after a bbox_str that did not split into two corners.
        return (bbox_ne == null && bbox_sw == null)
    }

    fun hasBbox(): Boolean {
        return if (bbox_str != null && bbox_str!!.length > 0) true else false
    }

    fun parseBbox() {

        //parse bbox_str
        if (hasBbox()) {

            // Example: "BOX(-80.5 25.1,-79.9 26.0)" is lowercased and loses its wrapper, giving
            // "-80.5 25.1,-79.9 26.0".
            val coordinatesString = bbox_str!!.lowercase(Locale.ROOT)
                .replace("box(", "")
                .replace(")", "")

            // Exactly two comma-separated corners are required. Any other count leaves both
            // corners unchanged.
            val arrBoundaryCoordinates = coordinatesString.split(",")

            if (arrBoundaryCoordinates != null && arrBoundaryCoordinates.size == 2) {

                val arrCoordinates1 = arrBoundaryCoordinates[0].split(" ")

                val arrCoordinates2 = arrBoundaryCoordinates[1].split(" ")

                // Each corner must split on single spaces into exactly two parts. A space after
                // the comma gives an empty first part and three pieces, so nothing is set.
                if (arrCoordinates1 != null && arrCoordinates1.size == 2 && arrCoordinates2 != null && arrCoordinates2.size == 2) {

                    // Parts are ordered longitude then latitude, so "-80.5 25.1" becomes
                    // LatLng(25.1, -80.5) for the south-west corner. A part that is not a number
                    // throws NumberFormatException out of this method.
                    bbox_sw = LatLng(java.lang.Double.valueOf(arrCoordinates1[1]), java.lang.Double.valueOf(arrCoordinates1[0]))
                    bbox_ne = LatLng(java.lang.Double.valueOf(arrCoordinates2[1]), java.lang.Double.valueOf(arrCoordinates2[0]))
                }
            }
        }
    }

    fun parseBboxIfMissing() {
        if (isBboxMissing())
            parseBbox()
    }



    ////endregion

    //region://----------INTERFACE PARCELABLE METHODS----------
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeString(dest, region_id)
        ParcelUtils.writeString(dest, display_name)
        ParcelUtils.writeString(dest, description)
        ParcelUtils.writeString(dest, type)
        dest.writeValue(federal)
        ParcelUtils.writeString(dest, coordinates_str)
        dest.writeValue(area_size)
        ParcelUtils.writeString(dest, bbox_str)
    }

    companion object CREATOR : Parcelable.Creator<JSON_RegionData> {
        override fun createFromParcel(parcel: Parcel): JSON_RegionData {
            return JSON_RegionData(parcel)
        }

        override fun newArray(size: Int): Array<JSON_RegionData?> {
            return arrayOfNulls(size)
        }
    }
    //endregion
}
