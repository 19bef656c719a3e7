package unnamed

import android.graphics.Bitmap

/** Where a fallback photo load gets its bitmap: from a cache at once, or loaded (off the main thread). */
interface ResourceProvider {
    fun getCachedBitmap(url: String): Bitmap?

    fun loadBitmap(url: String): Bitmap?
}
