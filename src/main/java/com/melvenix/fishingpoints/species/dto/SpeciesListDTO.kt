/*
 * Holds one species list entry decoded by kotlinx serialization, mapping JSON keys such as sid and
 * latin_name onto differently named properties, plus helpers that classify water type codes and
 * match search text.
 */
package com.melvenix.fishingpoints.species.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SpeciesListDTO(
    @SerialName("sid")
    var specie_id: String? = null,

    @SerialName("common_name")
    var common_name: String? = null,

    @SerialName("latin_name")
    var scientific_name: String? = null,

    @SerialName("list_name")
    var list_name: String? = null,

    @SerialName("water_type")
    var water_type: String? = null,

    @SerialName("synonyms")
    var synonyms: ArrayList<String>? = null,

    @SerialName("iucn")
    var iucn: String? = null,

    @SerialName("thumbnail_url")
    var thumbnail_url: String? = null,

    @SerialName("favourite")
    var favourite: Boolean? = null
) {
    fun hasWaterType(): Boolean = water_type?.isNotEmpty() == true

    /**
     * Codes compare ignoring case, so "FW" also counts; a null or empty water_type makes all three
     * checks false.
     */
    fun isFreshwater(): Boolean = hasWaterType() && water_type.equals("fw", true)

    fun isBrackish(): Boolean = hasWaterType() && water_type.equals("mx", true)

    fun isSaltwater(): Boolean = hasWaterType() && water_type.equals("sw", true)

    private fun containsSynonym(text: String): Boolean =
        synonyms?.any { it.contains(text, true) } == true

    /**
     * True if the list, common or scientific name, or any synonym contains the text ignoring case;
     * null fields never match.
     */
    fun matchesText(containsText: String): Boolean {
        val text = containsText.lowercase()
        return list_name?.contains(text, true) == true ||
            common_name?.contains(text, true) == true ||
            scientific_name?.contains(text, true) == true ||
            synonyms?.let { containsSynonym(text) } == true
    }
}
