package unnamed

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import com.melvenix.fishingpoints.R
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The radar tile layers on the weather day page's map: one tile overlay per radar frame path
 * (from the forecast server's v2/tiles/weather), of which one is visible at a time.
 */
class WeatherMapOverlaysManager(context: Context) {

    private class Layer(val type: RainPrecipitation, val overlay: TileOverlay)

    private val baseUrl: String = context.getString(R.string.forecast_server_url).ifEmpty { "https://forecasts.angler.example/" }
    private val httpClient = OkHttpClient()
    private val layers = LinkedHashMap<String, Layer>()
    private var visiblePath: String? = null

    /** Adds the layer of a frame path (hidden until setVisibleOverlay shows it); a path already added is kept. */
    fun addOverlay(path: String, tileSize: Int, map: GoogleMap, type: RainPrecipitation) {
        if (layers.containsKey(path)) return
        val overlay = map.addTileOverlay(TileOverlayOptions().tileProvider(RadarTiles(path, tileSize))) ?: return
        overlay.isVisible = false
        layers[path] = Layer(type, overlay)
    }

    /** Shows the layer of this path and kind and hides the others. */
    fun setVisibleOverlay(path: String, type: RainPrecipitation) {
        visiblePath = path
        for ((layerPath, layer) in layers) layer.overlay.isVisible = layerPath == path && layer.type == type
    }

    /** Shows the layer of this frame path, if it was added. */
    fun showRadar(path: String) {
        val layer = layers[path] ?: return
        setVisibleOverlay(path, layer.type)
    }

    /** Fetches the tiles again (after the connection came back). */
    fun reloadOverlays() {
        val visible = visiblePath
        for (layer in layers.values) layer.overlay.clearTileCache()
        if (visible != null) showRadar(visible)
    }

    /** The map settings changed (another map type, overlays switched): the layers are drawn again. */
    fun onMapSettingsChanged() = reloadOverlays()

    /** Takes every layer off the map (the map is going away). */
    fun clearOverlays() {
        for (layer in layers.values) layer.overlay.remove()
        layers.clear()
        visiblePath = null
    }

    /** Tiles of one frame: GET {forecast server}{path}/{zoom}/{x}/{y}.png; a failed fetch gives no tile. */
    private inner class RadarTiles(private val path: String, private val tileSize: Int) : TileProvider {
        override fun getTile(x: Int, y: Int, zoom: Int): Tile {
            val url = baseUrl.trimEnd('/') + "/" + path.trimStart('/') + "/$zoom/$x/$y.png"
            try {
                httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val bytes = if (response.isSuccessful) response.body?.bytes() else null
                    return if (bytes != null) Tile(tileSize, tileSize, bytes) else TileProvider.NO_TILE
                }
            } catch (e: Exception) {
                return TileProvider.NO_TILE
            }
        }
    }
}
