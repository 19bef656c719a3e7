/*
 * Models one species region that Gson (via Expose/SerializedName) and kotlinx.serialization can
 * both decode, and that Android components can pass around as a Parcelable. The bbox and
 * data_points values arrive as text. ensureBounds parses bbox on demand into the transient
 * south-west and north-east LatLng corners, and parseFirstCoordinate reads data_points as GeoJSON
 * and returns its first feature. Parceling carries only the id, name, description, type, federal
 * flag and coordinate text, so a region rebuilt from a Parcel has no area_size or bbox text and
 * its bounds stay empty.
 */
package com.melvenix.fishingpoints.species.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import org.json.JSONObject
import com.google.maps.android.data.geojson.GeoJsonFeature
import com.google.maps.android.data.geojson.GeoJsonParser
import unnamed.ParcelHelper

@Serializable
class SpeciesRegionDataDTO(

    @SerializedName("id") @Expose @SerialName("id") var region_id: String? = null,
    @Expose var display_name: String? = null,
    @Expose var description: String? = null,
    @Expose var type: String? = null,
    @Expose var federal: Boolean? = null,
    @SerializedName("area_size") @Expose var area_size: Double? = null,
    @SerializedName("bbox") @Expose @SerialName("bbox") var bbox_str: String? = null,
    @SerializedName("data_points") @Expose @SerialName("data_points") var coordinates_str: String? = null,

    ): Parcelable {

    /**
     * Excluded from kotlinx serialization; only parseBbox assigns these corners.
     */
    @Transient
    var bbox_ne: LatLng? = null
    @Transient
    var bbox_sw: LatLng? = null

    @Transient
    private var coordinates: ArrayList<LatLng>? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change to one must
     * be mirrored in the other.
     */
    constructor(parcel: Parcel) : this() {
        region_id = parcel.readString()
        display_name = parcel.readString()
        description = parcel.readString()
        type = parcel.readString()
        federal = parcel.readBoolean()
        coordinates_str = parcel.readString()
    }

    /**
     * Returns null when data_points is absent, when any parse exception is thrown (and swallowed),
     * or when the GeoJSON has no features.
     */
    fun parseFirstCoordinate(): GeoJsonFeature? {
        return coordinates_str?.let {
            try {
                val geoJson = GeoJsonParser(JSONObject(it))
                if (geoJson.features.isNotEmpty())
                    geoJson.features[0]
                else
                    null
            } catch (_: Exception) {
                null
            }
        }
    }

    fun hasBbox(): Boolean {
        return !bbox_str.isNullOrEmpty()
    }
    fun hasDescription(): Boolean {
        return !description.isNullOrEmpty()
    }
    fun hasDisplayName(): Boolean {
        return !display_name.isNullOrEmpty()
    }
    fun hasRegionId(): Boolean {
        return !region_id.isNullOrEmpty()
    }
    /**
     * The comparison ignores case, and a null type gives false.
     */
    fun isCarType(): Boolean {
        return type?.equals("car", true) ?: false
    }

    /** A state's own region; federal regions (offshore waters) are drawn below them. */
    fun isPrimary(): Boolean = federal != true

    /**
     * The comparison ignores case; a null region_id never matches, even when the argument is also
     * null.
     */
    fun matchesRegionId(matchingRegionId: String?): Boolean{
        return region_id?.equals(matchingRegionId, true) ?: false
    }

    /**
     * True only when both corners are unset; parseBbox always assigns the two together.
     */
    fun isBoundsMissing() = bbox_ne == null && bbox_sw == null

    // Expects "box(lng lat,lng lat)" with the south-west corner first and the north-east corner second
    fun parseBbox() {
        // Example: "BOX(-81.5 24.3,-79.9 25.9)" lowercases and strips to "-81.5 24.3,-79.9 25.9".
        // Each half is lng then lat, hence the swapped indices, which give sw=(24.3,-81.5) and
        // ne=(25.9,-79.9). A space after the comma makes the second split yield three parts, so
        // the bounds stay unset. Non-numeric parts throw NumberFormatException.
        if (hasBbox()) {
            val boxAsStr = bbox_str!!.lowercase(Locale.ROOT)
            val coordsStr = boxAsStr.replace("box(", "").replace(")", "")
            val coords = coordsStr.split(",")
            if (coords.size == 2) {
                val coord1 = coords[0].split(" ")
                val coord2 = coords[1].split(" ")
                if (coord1.size == 2 && coord2.size == 2) {
                    bbox_sw = LatLng(coord1[1].toDouble(), coord1[0].toDouble())
                    bbox_ne = LatLng(coord2[1].toDouble(), coord2[0].toDouble())
                }
            }
        }
    }

    /**
     * Parses only while both corners are unset; if parsing leaves them null, every later call
     * tries again.
     */
    fun ensureBounds() {
        if (isBoundsMissing()) {
            parseBbox()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes six values; area_size, bbox_str and the parsed corners are not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelHelper.writeNullableString(dest, region_id)
        ParcelHelper.writeNullableString(dest, display_name)
        ParcelHelper.writeNullableString(dest, description)
        ParcelHelper.writeNullableString(dest, type)
        ParcelHelper.writeNullableBoolean(dest, federal)
        ParcelHelper.writeNullableString(dest, coordinates_str)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<SpeciesRegionDataDTO> {
        override fun createFromParcel(parcel: Parcel): SpeciesRegionDataDTO {
            return SpeciesRegionDataDTO(parcel)
        }

        override fun newArray(size: Int): Array<SpeciesRegionDataDTO?> {
            return arrayOfNulls(size)
        }
    }
}
