/*
 * Serves map tiles downloaded over HTTP to a Google Maps tile overlay, but only with a usable,
 * unexpired token and, above zoom 3, inside a latitude/longitude box. setMap and attachOverlay
 * share the map and overlay fields: without a valid token setMap holds the map back and asks for a
 * token check, and attachOverlay adds the overlay later.
 */
package unnamed

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import com.melvenix.fishingpoints.utils.u.json.JSON_FP_Token
import kotlin.math.atan
import kotlin.math.pow
import kotlin.math.sinh
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class TileOverlayProvider2(
    private val width: Int,
    private val height: Int,
    private val settings: TokenManager,
    private val tokenStore: FpJwtManager,
    client: OkHttpClient
) : TileProvider {
    private val httpClient = client.newBuilder()
        .addNetworkInterceptor(TileUtils.networkInterceptor())
        .build()
    private var map: GoogleMap? = null
    private var overlay: TileOverlay? = null
    /**
     * Read from the store on every access, so each check sees the current token.
     */
    private val token: JSON_FP_Token?
        get() = tokenStore.currentToken()

    fun tileUrl(x: Int, y: Int, zoom: Int) =
        NcatTokenStore.buildTileUrl("https://tiles.maps.example/", x, y, zoom)

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val latLng = computeLatLng(x, y, zoom)
        // Zoom 3 and below skips the box; e.g. zoom 1, x 0, y 0 (lat ≈85.05) is still fetched.
        if(!checkLatLngBounds(latLng) && zoom > 3) return TileProvider.NO_TILE

        val data = fetchTile(x, y, zoom) ?: return TileProvider.NO_TILE
        // Reports half the constructor's width and height as the tile size.
        return Tile(width / 2, height / 2, data)
    }

    private fun fetchTile(x: Int, y: Int, zoom: Int): ByteArray? {
        val cachedToken = token
        if (cachedToken == null || !cachedToken.isUsable || cachedToken.isExpired || !settings.isFirebaseLoggedIn()) {
            return null
        } else {
            val tileRequest = Request.Builder().url(tileUrl(x, y, zoom)).build()
            try {
                // Non-success responses and bodies that fail the image check give null; use closes
                // the response either way.
                return httpClient.newCall(tileRequest).execute().use {
                    it.takeIf(Response::isSuccessful)?.body?.bytes()?.takeIf(TileUtils::isImage)
                }
            } catch (e: Exception) {
                // A failed download yields no tile.
            }
        }
        return null
    }

    fun setMap(map: GoogleMap?) {
        val cachedToken = token
        if (cachedToken == null || cachedToken.isExpired) {
            removeOverlay()
            this.map = map
            settings.checkToken()
        } else if (map != null) {
            map.takeIf { overlay == null }
                ?.run { overlay = addTileOverlay(createOverlayOptions()) }
        } else {
            overlay?.remove()
            overlay = null
        }
    }

    /**
     * Acts only on a map held back by setMap, then drops it, so each held map gets the overlay
     * once.
     */
    fun attachOverlay() {
        map?.takeIf {
            overlay == null && token?.isExpired?.not() ?: false
        }?.run {
            overlay = addTileOverlay(createOverlayOptions())
            this@TileOverlayProvider2.map = null
        }
    }

    fun release() {
        removeOverlay()
        map = null
    }

    fun clearMap() {
        map = null
    }

    fun removeOverlay() {
        overlay?.remove()
        overlay = null
    }

    fun createOverlayOptions() = TileOverlayOptions().zIndex(24F)
        .tileProvider(this)
        .fadeIn(false)


    companion object TileMath {
        private fun checkLatLngBounds(latLng: FloatArray): Boolean {
            val (lat, lng) = latLng
            // Latitude must lie strictly between 4 and 75; longitude in [-180, -63) or above 165.
            return lat > 4 && lat < 75 && (lng >= -180f && lng < -63f || lng > 165f)
        }

        // Top-left corner in Web Mercator; e.g. zoom 2, x 1, y 1 gives lng -90, lat ≈66.51.
        private fun computeLatLng(x: Int, y: Int, zoom: Int): FloatArray {
            val tilesInZoom = 2.0.pow(zoom)
            val latRad = atan(sinh(Math.PI * (1 - 2 * y / tilesInZoom)))
            return floatArrayOf(
                Math.toDegrees(latRad).toFloat(),
                (x / tilesInZoom * 360.0 - 180.0).toFloat()
            )
        }
    }
}
