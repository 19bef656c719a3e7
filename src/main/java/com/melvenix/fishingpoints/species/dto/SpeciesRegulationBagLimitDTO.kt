/*
 * Carries one species' bag, size and possession limits as a serializable data class whose nullable
 * fields default to null, plus helpers reading the length unit.
 */
package com.melvenix.fishingpoints.species.dto

import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable
data class SpeciesRegulationBagLimitDTO(
    val extra_name: String? = null,
    val prohibited: Boolean? = null,
    val daily_bag_limit: String? = null,
    val daily_bag_limit_note: String? = null,
    val length_units: String? = null,
    val min_size_limit: Double? = null,
    val min_size_limit_note: String? = null,
    val max_size_limit: Double? = null,
    val max_size_limit_note: String? = null,
    val possession_limit: String? = null,
    val possession_limit_note: String? = null,
    val extra_info: String? = null,
) {

    // Serialized, but left out of equals, hashCode and toString
    val isFederal: Boolean? = null

    /**
     * True for any unit string, not only "cm".
     */
    val hasLengthUnits: Boolean
        get() = length_units != null

    fun usesCentimeters(): Boolean {
        // Lowercasing with Locale.ROOT makes "CM" match; a null unit gives false.
        return length_units?.lowercase(Locale.ROOT) == "cm"
    }
}
