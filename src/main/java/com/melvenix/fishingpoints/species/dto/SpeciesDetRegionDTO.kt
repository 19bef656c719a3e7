/*
 * Holds a region's id and display name for JSON binding via Gson annotations or kotlinx
 * serialization, with checks for non-empty fields and for matching an id.
 */
package com.melvenix.fishingpoints.species.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class SpeciesDetRegionDTO(
    @SerializedName("region_id")
    @Expose
    var region_id: String? = null,

    // Display name for region
    @SerializedName("region_display_name")
    @Expose
    var region_display_name: String? = null
) {
    fun hasRegionDisplayName(): Boolean = region_display_name?.isNotEmpty() == true

    fun hasRegionId(): Boolean = region_id?.isNotEmpty() == true

    /**
     * A null on either side gives false; otherwise ids compare ignoring case, so "ab" matches
     * "AB".
     */
    fun matchesRegionId(matchingRegionId: String?): Boolean =
        region_id != null && matchingRegionId != null && region_id.equals(matchingRegionId, true)
}
