/*
 * Pairs the regulated species rules with an optional unregulated block, and lets callers check
 * each part separately.
 */
package com.melvenix.fishingpoints.species.dto

import kotlinx.serialization.Serializable

@Serializable
data class SpeciesRegulationsListDTO(
    // Regulated species regulations
    val regulations: ArrayList<SpeciesRegulationDTO>? = null,
    val unregulated: SpeciesRegulationUnregulatedDTO? = null
) {

    fun hasRegulations(): Boolean {
        return regulations != null && regulations.isNotEmpty()
    }

    fun hasUnregulatedContent(): Boolean {
        // A null unregulated block yields null, and comparing to true turns that into false.
        return unregulated?.hasAnyData() == true
    }
}
