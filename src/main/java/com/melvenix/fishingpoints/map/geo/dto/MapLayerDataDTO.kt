/*
 * Holds the decoded layer list and source URLs, letting callers add validated layers, look one up
 * by type, and pick the base URL matching a layer's source.
 */
package com.melvenix.fishingpoints.map.geo.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.GeoLayers.LayerSource
import unnamed.GeoLayers.LayerType

@Serializable
data class MapLayerDataDTO(@SerialName("urls")private val urls: MapUrlsDataDTO?,
                           @SerialName("layers")private var mapLayerDTOS: MutableList<MapLayerDTO>?)
{
    fun getLayers() = mapLayerDTOS

    // Only complete layers are added, and at most one per layer type
    fun addLayer(geoLayerMetadata: MapLayerDTO)
    {
        if (geoLayerMetadata.isComplete && geoLayerMetadata.hasValidLayerType)
        {
            val type = geoLayerMetadata.layerType
            if (findLayer(type) == null)
            {
                // The list may be null after decoding, so it is created on the first accepted add.
                mapLayerDTOS = mapLayerDTOS ?: ArrayList<MapLayerDTO>()
                mapLayerDTOS?.add(geoLayerMetadata)
            }
        }
    }
    fun findLayer(forLayerType: LayerType): MapLayerDTO?
    {
        // Layers with an unknown id are skipped, and if the decoded JSON holds duplicates, the
        // first match wins.
        return mapLayerDTOS?.firstOrNull { it.hasValidLayerType && it.layerType == forLayerType }
    }
    fun getUrl(forLayerSourceType: LayerSource?): String?
    {
        return when(forLayerSourceType)
        {
            LayerSource.GEO -> urls?.geo
            LayerSource.EXT -> urls?.ext
            LayerSource.UNDEFINED -> null
            null -> null
        }
    }
}
