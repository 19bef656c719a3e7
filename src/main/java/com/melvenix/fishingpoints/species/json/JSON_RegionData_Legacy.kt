/*
 * Legacy Gson model for a region tied to one species. It carries flags, water type, ids, a numeric
 * bounding-box list and a coordinates string, and is Parcelable so it can be passed between
 * Android components. writeToParcel and the Parcel constructor form a pair whose field order must
 * match exactly. CREATOR rebuilds instances through that constructor.
 */
package com.melvenix.fishingpoints.species.json

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.ArrayList

import utils.ParcelUtils

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_RegionData_Legacy() : Parcelable {

    @Expose
    @SerializedName("area_id")
    @Keep
    private var region_id: String? = null
    @Expose
    @Keep
    private var name: String? = null
    @Expose
    @Keep
    private var info: String? = null
    @Expose
    @Keep
    private var is_fed: Boolean? = null
    @Expose
    @SerializedName("is_car")
    @Keep
    private var is_catch_and_release_zone: Boolean? = null
    @Expose
    @SerializedName("w_type")
    @Keep
    private var water_type: String? = null
    @Expose
    @Keep
    private var sub_area_id: String? = null
    @Expose
    @Keep
    private var state_id: String? = null
    @Expose
    @SerializedName("sid")
    @Keep
    private var specie_id: String? = null
    @Expose
    @SerializedName("s_cmn_name")
    @Keep
    private var specie_common_name: String? = null
    @Expose
    @Keep
    private var bbox: ArrayList<Double>? = null
    @Expose
    @SerializedName("c")
    @Keep
    private var coordinates_str: String? = null

    //region: ---------PARCELABLE---------
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in this order: region_id, name, info, is_fed, is_catch_and_release_zone,
     * water_type, sub_area_id, state_id, specie_id, specie_common_name, bbox, coordinates_str. The
     * constructor below must read them in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelUtils.writeString(parcel, region_id)
        ParcelUtils.writeString(parcel, name)
        ParcelUtils.writeString(parcel, info)
        parcel.writeValue(is_fed)
        parcel.writeValue(is_catch_and_release_zone)
        ParcelUtils.writeString(parcel, water_type)
        ParcelUtils.writeString(parcel, sub_area_id)
        ParcelUtils.writeString(parcel, state_id)
        ParcelUtils.writeString(parcel, specie_id)
        ParcelUtils.writeString(parcel, specie_common_name)
        // The bbox list is copied with toList before writing. A null bbox writes a null list.
        parcel.writeList(bbox?.toList())
        ParcelUtils.writeString(parcel, coordinates_str)
    }

    constructor(parcel: Parcel) : this() {
        region_id = ParcelUtils.readString(parcel)
        name = ParcelUtils.readString(parcel)
        info = ParcelUtils.readString(parcel)
        // These two fields are nullable; readValue gives back null when a null flag was written.
        is_fed = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        is_catch_and_release_zone = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        water_type = ParcelUtils.readString(parcel)
        sub_area_id = ParcelUtils.readString(parcel)
        state_id = ParcelUtils.readString(parcel)
        specie_id = ParcelUtils.readString(parcel)
        specie_common_name = ParcelUtils.readString(parcel)
        // readList fills the given list in place, and a fresh ArrayList is always created. After
        // unparceling, bbox is therefore non-null even if it was null when written.
        val lst = mutableListOf<Double>()
        parcel.readList(lst, Double.javaClass.classLoader)
        bbox = arrayListOf()
        bbox!!.addAll(lst)
        coordinates_str = ParcelUtils.readString(parcel)
    }

    companion object CREATOR : Parcelable.Creator<JSON_RegionData_Legacy> {
        override fun createFromParcel(parcel: Parcel): JSON_RegionData_Legacy {
            return JSON_RegionData_Legacy(parcel)
        }

        override fun newArray(size: Int): Array<JSON_RegionData_Legacy?> {
            return arrayOfNulls(size)
        }
    }
}
