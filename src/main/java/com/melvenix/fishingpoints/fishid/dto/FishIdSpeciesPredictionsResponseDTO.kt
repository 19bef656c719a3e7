/*
 * Models a serializable response listing species predictions.
 */
package com.melvenix.fishingpoints.fishid.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys decode to null ids or an empty predictions list.
 */
@Serializable
data class FishIdSpeciesPredictionsResponseDTO(
    val id: String? = null,

    @SerialName("detection_id")
    val detectionId: String? = null,

    val predictions: List<FishIdSpeciesResultDTO> = emptyList()
)
