/*
 * Persists per-layer visibility flags, per-layer opacities and one JSON-encoded map layer DTO in a
 * preferences DataStore. Keys come from each LayerType's layer name and alpha layer name; a layer
 * without one is skipped on writes and reads as absent. Reads take the first snapshot of
 * store.data, and deletions go through readCached.
 */
package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.melvenix.fishingpoints.map.geo.dto.MapLayerDataDTO
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json
import unnamed.GeoLayers.LayerType

class MapLayerRepository(private val store: DataStore<Preferences>) {

    /**
     * Null means the layer has no name or no flag is stored yet, which lets filterCachedLayers
     * tell an absent flag from a false one.
     */
    private suspend fun findCachedLayer(layer: LayerType): Boolean? {
        val key = booleanPreferencesKey(layer.getLayerName() ?: return null)
        val stored = store.data.first()
        if (!stored.contains(key)) return null
        return stored[key] ?: false
    }

    private suspend fun findOpacity(layer: LayerType): Float? {
        val key = floatPreferencesKey(layer.getAlphaLayerName() ?: return null)
        val stored = store.data.first()
        if (!stored.contains(key)) return null
        return stored[key] ?: 0.8f
    }

    /**
     * Despite the name, this removes in one edit every entry whose key name matches, whatever its
     * value type, and returns the last removed value, or null if none matched.
     */
    private suspend fun readCached(key: String): Any? {
        var removed: Any? = null
        store.edit { prefs -> prefs.asMap().keys.filter { it.name == key }.forEach { removed = prefs.remove(it) } }
        return removed
    }

    /**
     * Removes the stored values of every layer.
     */
    suspend fun prefetchLayers() {
        LayerType.entries.forEach { layer ->
            layer.getLayerName()?.let { k -> readCached(k) }
            layer.getAlphaLayerName()?.let { k -> readCached(k) }
        }
    }

    /**
     * Collects layers with any stored flag, true or false, so a layer saved as hidden is still
     * included.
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
        return findCachedLayer(layer) ?: false
    }

    /**
     * Falls back to 0.8 when no opacity is stored or the layer has no alpha name.
     */
    suspend fun getLayerOpacity(layer: LayerType): Float {
        return findOpacity(layer) ?: 0.8f
    }

    suspend fun loadMapLayerDto(): MapLayerDataDTO? {
        val jsonString = store.data.first()[stringPreferencesKey("map_dto")] ?: return null
        // Malformed or mismatched JSON yields null rather than an exception.
        return try {
            Json.decodeFromString(MapLayerDataDTO.serializer(), jsonString)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Deletes the stored DTO string and returns it, or null if none was saved.
     */
    suspend fun readMapLayerDto(): Any? {
        return readCached("map_dto")
    }

    suspend fun saveMapLayerDto(dto: MapLayerDataDTO) {
        val jsonString = Json.encodeToString(MapLayerDataDTO.serializer(), dto)
        store.edit { it[stringPreferencesKey("map_dto")] = jsonString }
    }

    suspend fun setLayerVisible(layer: LayerType, visible: Boolean) {
        layer.getLayerName()?.let { k -> store.edit { it[booleanPreferencesKey(k)] = visible } }
    }

    suspend fun setLayerOpacity(layer: LayerType, opacity: Float) {
        layer.getAlphaLayerName()?.let { k -> store.edit { it[floatPreferencesKey(k)] = opacity } }
    }

}
