package com.melvenix.fishingpoints.poi.json

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A POI's details as the POI server sends them: its id and name. */
@Parcelize
class JSON_PoiElementDetailsData(
    @SerializedName("id") private val id: String?,
    @SerializedName("name") val name: String?,
) : Parcelable {
    /** The POI's id. */
    fun g(): String? = id
}
