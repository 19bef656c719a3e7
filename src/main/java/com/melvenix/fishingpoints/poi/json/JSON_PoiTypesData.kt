package com.melvenix.fishingpoints.poi.json

import com.google.gson.annotations.SerializedName
import unnamed.Poi

/** The POI types the POI server has around a place (codes the app doesn't know are left out). */
class JSON_PoiTypesData(@SerializedName("types") private val codes: List<String>?) {
    val types: List<Poi.PoiType>
        get() = codes.orEmpty().map { Poi.PoiType.fromCode(it) }.filter { Poi.PoiType.isKnownType(it) }
}
