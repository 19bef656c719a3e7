/*
 * Holds a kotlinx-serializable report about a fish identification prediction.
 */
package com.melvenix.fishingpoints.fishid.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only reason has no default, so decoding fails without it; predictionId is read and written under
 * the key prediction_id.
 */
@Serializable
data class FishIdPredictionReportDTO(
    val email: String? = null,
    val description: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,

    @SerialName("prediction_id")
    val predictionId: String? = null,

    val reason: String
)
