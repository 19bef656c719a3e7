/*
 * Holds one serializable detection, where confidence, polygon and bbox each default to null when
 * the field is absent.
 */
package com.melvenix.fishingpoints.fishid.dto

import kotlinx.serialization.Serializable

@Serializable
data class FishIdDetectionDTO(
    val confidence: Double? = null,
    val polygon: List<Int>? = null,
    val bbox: List<Int>? = null
)
