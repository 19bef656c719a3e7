package unnamed

import android.graphics.Bitmap

/** Written from its users, FallbackLoadRequest and PhotoLoader. */
interface ResourceProvider {
    fun getCachedBitmap(url: String): Bitmap?

    fun loadBitmap(url: String): Bitmap?
}
