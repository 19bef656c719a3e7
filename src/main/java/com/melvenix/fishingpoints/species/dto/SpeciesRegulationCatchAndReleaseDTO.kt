/*
 * Carries one catch-and-release rule decoded from JSON whose keys match the snake_case property
 * names. Getters return the raw strings, and the date getters parse them into Joda DateTime values
 * anew on each call.
 */
package com.melvenix.fishingpoints.species.dto

import kotlinx.serialization.Serializable
import org.joda.time.DateTime

@Serializable
data class SpeciesRegulationCatchAndReleaseDTO(
    private var region_id_car: String? = null,
    private var in_effect_date_from: String? = null,
    private var in_effect_date_to: String? = null,
    private var extra_info: String? = null
) {

    fun getRegionIdCar(): String? {
        return region_id_car
    }

    fun hasRegionId(): Boolean {
        return region_id_car?.isNotEmpty() == true
    }

    fun getEffectiveFromDateTime(): DateTime? {
        // Joda parsing expects an ISO 8601 string and throws IllegalArgumentException on a
        // malformed one. A null field yields null.
        return in_effect_date_from?.let { DateTime.parse(it) }
    }

    fun getEffectiveToDateTime(): DateTime? {
        return in_effect_date_to?.let { DateTime.parse(it) }
    }

    fun getExtraInfo(): String? {
        return extra_info
    }

    fun hasAnyInfo(): Boolean {
        // The region id is not counted here, so an entry holding only a region id returns false.
        return in_effect_date_to != null || in_effect_date_from != null || extra_info != null
    }
}
