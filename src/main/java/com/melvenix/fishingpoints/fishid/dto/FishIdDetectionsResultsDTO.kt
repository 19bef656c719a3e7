/*
 * Serializable result pairing an optional id with detections keyed by string, which default to an
 * empty map when absent.
 */
package com.melvenix.fishingpoints.fishid.dto

import kotlinx.serialization.Serializable

@Serializable
data class FishIdDetectionsResultsDTO(
    val id: String? = null,
    val detections: Map<String, FishIdDetectionDTO> = emptyMap()
)
