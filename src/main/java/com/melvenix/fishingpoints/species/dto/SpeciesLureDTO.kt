/*
 * Decoded lure record: JSON keys product_name, image_url and url map to nullable properties
 * through kotlinx.serialization.
 */
package com.melvenix.fishingpoints.species.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SpeciesLureDTO(
    @SerialName("product_name") val name: String?,
    @SerialName("image_url") val imageUrl: String?,
    @SerialName("url") val lureUrl: String?
)
