package unnamed

import com.melvenix.fishingpoints.map.geo.dto.MapLayerDataDTO
import kotlinx.serialization.json.Json
import unnamed.MapSettings.LayerType

class MapLayerRepository(private val store: CacheStore) : BaseRepository(store) {

    /**
     * Null when the layer has no layerName or nothing is stored under it; a stored null reads as
     * false.
     */
    private suspend fun findCachedLayer(layer: LayerType): Boolean? {
        val key = layer.layerName ?: return null
        if (!store.containsBoolean(key)) return null
        return store.readBoolean(key) ?: false
    }

    /**
     * Null when the layer has no alphaLayerName or no int is stored; a stored null falls back to
     * 0.8.
     */
    private suspend fun findOpacity(layer: LayerType): Float? {
        val key = layer.alphaLayerName ?: return null
        if (!store.containsInt(key)) return null
        return store.readInt(key) ?: 0.8f
    }

    /**
     * Deletes the key from the store.
     */
    private suspend fun readCached(key: String): Any? = store.remove(key)

    /**
     * Removes the stored values of every layer.
     */
    suspend fun prefetchLayers() {
        LayerType.entries.forEach { layer ->
            layer.layerName?.let { k -> readCached(k) }
            layer.alphaLayerName?.let { k -> readCached(k) }
        }
    }

    /**
     * Includes a layer whenever any visibility value is stored, whether true or false.
     */
    suspend fun filterCachedLayers(): HashSet<LayerType> {
        val set: HashSet<LayerType> = HashSet()
        LayerType.entries.forEach { layer ->
            if (findCachedLayer(layer) != null) {
                set.add(layer)
            }
        }
        return set
    }

    suspend fun isLayerCached(layer: LayerType): Boolean {
        // A layer with no stored value counts as not cached.
        return findCachedLayer(layer) ?: false
    }

    suspend fun getLayerOpacity(layer: LayerType): Float {
        // Default opacity is 0.8 when nothing is stored.
        return findOpacity(layer) ?: 0.8f
    }

    suspend fun loadMapLayerDto(): MapLayerDataDTO? {
        val jsonString = store.readString("map_dto") ?: return null
        // Malformed or incompatible JSON gives null instead of throwing.
        return try {
            Json.decodeFromString(MapLayerDataDTO.serializer(), jsonString)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun readMapLayerDto(): Any? {
        // Deletes the stored DTO JSON.
        return readCached("map_dto")
    }

    suspend fun saveMapLayerDto(dto: MapLayerDataDTO) {
        // Stored under the same "map_dto" key that loadMapLayerDto reads.
        val jsonString = Json.encodeToString(MapLayerDataDTO.serializer(), dto)
        store.putString("map_dto", jsonString)
    }

    suspend fun setLayerVisible(layer: LayerType, visible: Boolean) {
        // A layer without layerName is ignored.
        layer.layerName?.let { k -> store.putBoolean(k, visible) }
    }

    suspend fun setLayerOpacity(layer: LayerType, opacity: Float) {
        layer.alphaLayerName?.let { k -> store.putFloat(k, opacity) }
    }

}
