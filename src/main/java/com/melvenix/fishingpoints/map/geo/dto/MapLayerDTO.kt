/*
 * Describes one map layer decoded from JSON, keeping the raw id, source type, sizes and styles,
 * and derives typed enums and validity checks from them again on every access.
 */
package com.melvenix.fishingpoints.map.geo.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.GeoLayers.LayerSource
import unnamed.GeoLayers.LayerType

@Serializable
data class MapLayerDTO(
    @SerialName("layer_id") val layer_id: String?,
    @SerialName("type") private val layer_source_type: String?,
    @SerialName("sizes") private val sizes: List<Int>?,
    @SerialName("styles") private val styles: List<String>?
) {

    val firstStyle: String? get() = styles?.first()

    val sourceType: LayerSource get() = LayerSource.fromValue(layer_source_type)
    val layerType: LayerType get() = LayerType.fromValue(layer_id)

    val hasLayerId: Boolean get() = !layer_id.isNullOrEmpty()
    /**
     * Does not check the layer type, so MapLayerDataDTO.addLayer also checks hasValidLayerType
     * before it accepts a layer.
     */
    val isComplete: Boolean get() = hasLayerId && hasValidSourceType && !sizes.isNullOrEmpty() && !styles.isNullOrEmpty()
    val hasValidSourceType: Boolean get() = LayerSource.isKnownValue(layer_source_type)
    val hasValidLayerType: Boolean get() = LayerType.isKnown(layer_id)

}
