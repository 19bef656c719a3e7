package com.melvenix.fishingpoints.water.data.model

import com.google.gson.annotations.SerializedName

/**
 * A water station in the station list: its place, water type, the state and trend of its level,
 * its latest height (cm) and flow (m³/s) with the time of the latest reading (epoch seconds), its
 * distance from the place the list was asked for (metres, when one was given) and whether the
 * user keeps it as a favourite.
 */
data class WaterStationDto(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("water_body") val waterBody: String? = null,
    @SerializedName("lat") val latitude: Double? = null,
    @SerializedName("lon") val longitude: Double? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("trend") val trend: String? = null,
    @SerializedName("height") val height: Double? = null,
    @SerializedName("flow") val flow: Double? = null,
    @SerializedName("time") val time: Long? = null,
    @SerializedName("distance") val distance: Double? = null,
    @SerializedName("is_favourite") val isFavourite: Boolean? = null,
)

/** One page of the station list, and how many pages the list has. */
data class WaterStationPage(
    @SerializedName("stations") val stations: List<WaterStationDto>? = null,
    @SerializedName("total_pages") val totalPages: Int? = null,
)
