/*
 * Holds one region's regulations for a species, decoded by kotlinx.serialization. Plain snake_case
 * keys map straight onto properties, while the singular JSON keys fishing_season, bag_limit and
 * catch_and_release fill the three plural list properties. Getters return the stored values
 * unchanged.
 */
package com.melvenix.fishingpoints.species.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SpeciesRegulationDTO(
    private var region_id: String? = null,
    private var region_display_name: String? = null,
    private var federal: Boolean? = null,
    @SerialName("fishing_season")
    private var fishing_seasons: List<SpeciesRegulationFishingSeasonDTO>? = null,
    @SerialName("bag_limit")
    private var bag_limits: List<SpeciesRegulationBagLimitDTO>? = null,
    @SerialName("catch_and_release")
    private var catch_and_releases: List<SpeciesRegulationCatchAndReleaseDTO>? = null
) {

    fun getRegionId(): String? {
        return region_id
    }

    fun getRegionDisplayName(): String? {
        return region_display_name
    }

    /**
     * A missing key leaves this null rather than an empty list, so callers must handle both.
     */
    fun getFishingSeasons(): List<SpeciesRegulationFishingSeasonDTO>? {
        return fishing_seasons
    }

    fun getBagLimits(): List<SpeciesRegulationBagLimitDTO>? {
        return bag_limits
    }

    fun getCatchAndReleases(): List<SpeciesRegulationCatchAndReleaseDTO>? {
        return catch_and_releases
    }
}
