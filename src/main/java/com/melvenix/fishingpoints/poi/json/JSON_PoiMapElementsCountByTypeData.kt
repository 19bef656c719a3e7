package com.melvenix.fishingpoints.poi.json

import com.google.gson.annotations.SerializedName
import unnamed.Poi

/** How many POIs of one type the POI server has in the asked-for area; null when it can't tell. */
class JSON_PoiMapElementsCountByTypeData(
    @SerializedName("type") private val typeCode: String?,
    @SerializedName("count") private val count: Int?,
) {
    val type: Poi.PoiType get() = Poi.PoiType.fromCode(typeCode)

    val isCountAvailable: Boolean get() = count != null && count > 0

    val countText: String get() = count?.toString() ?: ""
}
