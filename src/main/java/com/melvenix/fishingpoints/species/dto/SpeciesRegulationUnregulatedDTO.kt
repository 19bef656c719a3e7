/*
 * Carries serializable data for unregulated species; every field is nullable and defaults to null,
 * so keys missing from the input decode as null.
 */
package com.melvenix.fishingpoints.species.dto

import kotlinx.serialization.Serializable

@Serializable
data class SpeciesRegulationUnregulatedDTO(
    val region_id: String? = null,
    val region_display_name: String? = null,
    val water_type: String? = null,

    val descriptions: ArrayList<SpeciesRegulationUnregulatedDescriptionDTO>? = null,

    val extra_info: String? = null
) {

    fun hasAnyData(): Boolean {
        // Data counts as present if the description list is non-empty or extra_info is non-empty.
        return hasDescriptions() || hasExtraInfo()
    }

    fun hasDescriptions(): Boolean {
        return descriptions != null && descriptions.isNotEmpty()
    }

    fun hasExtraInfo(): Boolean {
        return !extra_info.isNullOrEmpty()
    }

    @Serializable
    data class SpeciesRegulationUnregulatedDescriptionDTO(
        val title: String? = null,
        val text: String? = null
    ) {
        /**
         * True only when both fields are non-null and non-empty; a value of only spaces still
         * passes.
         */
        fun hasTitleAndText(): Boolean {
            return !title.isNullOrEmpty() && !text.isNullOrEmpty()
        }
    }
}
