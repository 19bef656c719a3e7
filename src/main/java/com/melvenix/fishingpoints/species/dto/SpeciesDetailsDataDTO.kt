package com.melvenix.fishingpoints.species.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A species as the species server describes it for one place: its names, water type, short
 * description and habitat, and the regulation regions it is regulated in (detection_regions).
 * Every field defaults to null, so a missing key decodes as null.
 */
@Serializable
data class SpeciesDetailsDataDTO(
    @SerialName("sid") val fpSpecieId: String? = null,
    @SerialName("slug") val slug: String? = null,
    @SerialName("common_name") val commonName: String? = null,
    @SerialName("latin_name") val latinName: String? = null,
    @SerialName("water_type") val waterType: String? = null,
    @SerialName("description_short") val description: String? = null,
    @SerialName("habitat") val habitat: String? = null,
    // How the species' size limits are measured (tl, fl, ljfl: LengthType).
    @SerialName("length_type") val lengthType: String? = null,
    @SerialName("detection_regions") val regions: List<SpeciesDetRegionDTO>? = null,
    @SerialName("favourite") var isFavourite: Boolean? = null,
) {
    /** The name the species is shown and shared under: its common name, else its latin name. */
    val speciesName: String?
        get() = commonName ?: latinName
}
