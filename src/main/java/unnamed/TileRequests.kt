package unnamed

import java.util.concurrent.ConcurrentHashMap
import okhttp3.Interceptor

/** One tile request of a layer: the requested and completed events of a fetch share its id. */
data class TileEvent(val layerName: String, val requestId: String)

/** How a tile request ended: 200 a tile, 400 none. */
data class TileResult(val code: Int)

/** Hears how each tile request of a provider ended (on the main thread). */
fun interface ResultHandler {
    fun onResult(result: TileResult)
}

/** The tile URLs being fetched: each startFetch is matched by a finishFetch. */
class TileCache {
    private val pending = ConcurrentHashMap.newKeySet<String>()

    fun startFetch(url: String) {
        pending.add(url)
    }

    fun finishFetch(url: String) {
        pending.remove(url)
    }

    fun isFetching(url: String): Boolean = pending.contains(url)
}

/** Helpers of the map tile downloads. */
object TileUtils {
    /** Lets the HTTP cache keep tiles for a day, whatever the tile server says. */
    fun networkInterceptor(): Interceptor = Interceptor { chain ->
        chain.proceed(chain.request()).newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", "public, max-age=86400")
            .build()
    }

    /** The bytes are a PNG or JPEG image (a server's error page is not a tile). */
    fun isImage(data: ByteArray): Boolean {
        val png = data.size > 8 && data[0] == 0x89.toByte() && data[1] == 'P'.code.toByte() && data[2] == 'N'.code.toByte() && data[3] == 'G'.code.toByte()
        val jpeg = data.size > 3 && data[0] == 0xFF.toByte() && data[1] == 0xD8.toByte()
        return png || jpeg
    }
}
