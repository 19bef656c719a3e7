package com.melvenix.fishingpoints.poi.json

import com.google.gson.annotations.SerializedName
import unnamed.Poi

/** The POI server's elements of one type in the asked-for area. */
class JSON_PoiMapElementsListByTypeData(
    @SerializedName("type") private val type: String?,
    @SerializedName("elements") private val elements: List<JSON_PoiMapElementData>?,
) {
    /** The elements' type. */
    fun getType(): Poi.PoiType = Poi.PoiType.fromCode(type)

    fun getElements(): List<JSON_PoiMapElementData> = elements ?: emptyList()

    /** Elements were sent. */
    fun hasElements(): Boolean = !elements.isNullOrEmpty()

    /** The type is one the app knows. */
    fun hasKnownType(): Boolean = Poi.PoiType.isKnownCode(type)
}
