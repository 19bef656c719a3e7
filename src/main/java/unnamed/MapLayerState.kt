package unnamed

import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The tile overlay of one map layer. Its tiles come from the layer's URL (the layer server's GEO
 * tile endpoint with the layer and style, GeoLayer.appendLayerParams), asked for with the tile's
 * zoom, x, y and size and the account's backend token. The overlay is added and changed on the
 * main thread, whichever thread asks.
 */
class MapLayerState(
    private val tokenStore: FpJwtManager,
    private val layer: GeoLayers.GeoLayer,
    private var fadeIn: Boolean,
    opacity: Float,
    private val httpClient: OkHttpClient,
) : TileOverlayController() {
    private val main = Handler(Looper.getMainLooper())
    private var transparency = 1f - opacity
    private var overlay: TileOverlay? = null
    private val tileSize = 256

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val base = layer.getUrl() ?: return TileProvider.NO_TILE
        val url = base + (if (base.contains('?')) "&" else "?") + "z=$zoom&x=$x&y=$y&size=$tileSize"
        val request = Request.Builder().url(url)
        tokenStore.currentJwt()?.let { request.header("Authorization", "Bearer $it") }
        return try {
            httpClient.newCall(request.build()).execute().use { response ->
                val data = if (response.isSuccessful) response.body?.bytes() else null
                if (data != null && TileUtils.isImage(data)) Tile(tileSize, tileSize, data) else TileProvider.NO_TILE
            }
        } catch (e: Exception) {
            // Not fetched now (no network, timed out): null, not NO_TILE, so the map asks for it again.
            null
        }
    }

    /** Shows the layer on the map (enabled) or takes it off. */
    override fun attachToMap(enabled: Boolean, map: GoogleMap?) {
        main.post {
            if (enabled && map != null) {
                if (overlay == null) {
                    overlay = map.addTileOverlay(
                        TileOverlayOptions().tileProvider(this).zIndex(20f)
                            .transparency(transparency).fadeIn(fadeIn)
                    )
                }
            } else {
                overlay?.remove()
                overlay = null
            }
        }
    }

    fun add(enabled: Boolean, map: GoogleMap?) = attachToMap(enabled, map)

    /** Tiles drawn so far are dropped and asked for again (the layer's URL changed). */
    override fun clearCache() {
        main.post { overlay?.clearTileCache() }
    }

    override fun setFadeIn(fadeIn: Boolean) {
        this.fadeIn = fadeIn
        main.post { overlay?.fadeIn = fadeIn }
    }

    override fun setTransparency(transparency: Float) {
        this.transparency = transparency
        main.post { overlay?.transparency = transparency }
    }
}
