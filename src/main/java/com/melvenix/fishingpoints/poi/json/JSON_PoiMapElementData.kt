package com.melvenix.fishingpoints.poi.json

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

/** One point of interest on the map, as the POI server lists it: its id, name and place. */
class JSON_PoiMapElementData(
    @SerializedName("id") private val id: String?,
    @SerializedName("name") private val name: String?,
    @SerializedName("lat") private val lat: Double?,
    @SerializedName("lon") private val lon: Double?,
) {
    /** The element's id (null when the server sent none). */
    fun getId(): String? = id

    val title: String get() = name ?: ""

    /** Null when the server sent no place. */
    val position: LatLng? get() = if (lat != null && lon != null) LatLng(lat, lon) else null
}
