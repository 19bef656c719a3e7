/*
 * Holds one similar-species entry decoded with kotlinx.serialization: the JSON keys sid,
 * common_name, latin_name and thumbnail_url fill private properties, which callers read through
 * the getters below.
 */
package com.melvenix.fishingpoints.species.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SpeciesSimilarDTO (
        @SerialName("sid") private val specie_id: String? = null,
        @SerialName("common_name") private val common_name: String? = null,
        @SerialName("latin_name") private val scientific_name: String? = null,
        @SerialName("thumbnail_url") private val thumbnail_url: String? = null
) {

    public fun getSpecieId(): String? {
        return specie_id
    }

    public fun getCommonName(): String? {
        return common_name
    }

    public fun getScientificName(): String? {
        return scientific_name
    }

    public fun getThumbnailUrl() : String? {
        return thumbnail_url
    }

}
