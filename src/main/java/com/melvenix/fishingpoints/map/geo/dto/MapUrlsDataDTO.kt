/*
 * Carries the geo and ext base URLs that MapLayerDataDTO.getUrl chooses between by layer source.
 */
package com.melvenix.fishingpoints.map.geo.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MapUrlsDataDTO(@SerialName("geo") val geo: String?,
                          @SerialName("ext") val ext: String?
)
