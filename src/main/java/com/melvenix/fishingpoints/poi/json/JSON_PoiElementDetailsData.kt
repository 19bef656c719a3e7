package com.melvenix.fishingpoints.poi.json

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A POI's details as the POI server sends them: its id, name, and its other fields by key
 * (Poi.PoiField: the address, description, opening hours, contacts, water, ...).
 */
@Parcelize
class JSON_PoiElementDetailsData(
    @SerializedName("id") private val id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("fields") val fields: Map<String, String>? = null,
) : Parcelable {
    /** The POI's id. */
    fun getId(): String? = id
}
