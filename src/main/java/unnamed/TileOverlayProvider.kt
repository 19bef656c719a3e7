/*
 * Serves map tiles for one named layer by downloading PNGs over HTTP and handing them to a
 * GoogleMap tile overlay. The options built at construction register this object as the provider,
 * and the map calls getTile only after addToMap. Each fetch is recorded in pendingUrls and in the
 * TileCache between startFetch and finishFetch. Meanwhile the listener hears request and
 * completion events, and a 200 or 400 result is posted to the main thread. clear removes the
 * overlay and closes out fetches still pending.
 */
package unnamed

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

class TileOverlayProvider(
    private val tileSize: Int,
    private val layerName: String,
    zIndex: Float,
    transparency: Float,
    private val listener: TileListener?,
    private val resultHandler: ResultHandler,
    private val tileCache: TileCache,
    private val httpClient: OkHttpClient
) : TileProvider {



    interface TileListener {
        fun onTileRequested(event: TileEvent)
        fun onTileCompleted(event: TileEvent)
        fun onVisibilityChanged(layerName: String, visible: Boolean)
    }

    companion object {
        fun buildUrl(baseUrl: String,layerName: String, x: Int, y: Int, zoom: Int): String = "$baseUrl${layerName}/${zoom}/${x}/${y}.png"

        fun tileUrl(layerName: String, x: Int, y: Int, zoom: Int): String {
            return buildUrl("https://tiles.example/", layerName, x, y, zoom)
        }
    }

    var overlay: TileOverlay? = null
        private set

    /**
     * A concurrent set because the map can call getTile from several worker threads at once.
     */
    private val pendingUrls = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    /**
     * Built once here, so later transparency changes go through the overlay itself.
     */
    private var overlayOptions = createOverlayOptions(zIndex, transparency)

    /**
     * Adds the tile overlay to the map unless it has already been added.
     */
    fun addToMap(map: GoogleMap) {
        // Guards against adding a second overlay; after removeOverlay it can be added again.
        if (overlay == null) {
            overlay = map.addTileOverlay(overlayOptions)
        }
    }

    fun clear() {
        removeOverlay()
        // Each URL still in flight is finished in the cache so it is not left marked as fetching.
        pendingUrls.forEach { url -> tileCache.finishFetch(url) }
        pendingUrls.clear()
    }



    /**
     * Blocks while downloading; a failed download returns NO_TILE so the map leaves that tile
     * empty.
     */
    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val data = fetchTile(x, y, zoom)
        return if (data != null) {
            Tile(tileSize, tileSize, data)
        } else {
            TileProvider.NO_TILE
        }
    }

    /**
     * False when no overlay is on the map; otherwise true for any transparency above 0.
     */
    fun isVisible(): Boolean = overlay?.transparency?.let { it > 0f } ?: false

    fun removeOverlay() {
        overlay?.remove()
        overlay = null
    }

    fun setOverlayTransparency(transparency: Float) {
        overlay?.transparency = transparency
        listener?.onVisibilityChanged(layerName, isVisible())
    }

    private fun createOverlayOptions(zIndex: Float, transparency: Float): TileOverlayOptions {
        return TileOverlayOptions()
            .zIndex(zIndex)
            .transparency(transparency)
            .tileProvider(this)
            .fadeIn(false)
    }

    private fun fetchTile(x: Int, y: Int, zoom: Int): ByteArray? {
        val url = tileUrl(layerName, x, y, zoom)
        // A fresh id per call pairs the request and completion events even when the same URL is
        // fetched twice.
        val requestId = java.util.UUID.randomUUID().toString()
        return try {
            pendingUrls.add(url)
            tileCache.startFetch(url)
            listener?.onTileRequested(TileEvent(layerName, requestId))
            val request = Request.Builder().url(url).build()
            val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
            // use closes the response; a non-success status yields null, which is reported as 400
            // below.
            val data = response.use { if (it.isSuccessful) it.body?.bytes() else null }
            // The result is posted to the main thread, while the tile bytes return to the calling
            // thread at once.
            CoroutineScope(Dispatchers.Main).launch {
                if (data != null) {
                    resultHandler.onResult(TileResult(200))
                } else {
                    resultHandler.onResult(TileResult(400))
                }
            }
            data
        } catch (e: Exception) {
            CoroutineScope(Dispatchers.Main).launch {
                resultHandler.onResult(TileResult(400))
            }
            e.printStackTrace()
            null
        } finally {
            // Runs on success and failure alike, so each started fetch is finished and each
            // request event gets a completion event.
            pendingUrls.remove(url)
            tileCache.finishFetch(url)
            listener?.onTileCompleted(TileEvent(layerName, requestId))
        }
    }
}
