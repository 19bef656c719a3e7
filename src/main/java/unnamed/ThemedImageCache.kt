/*
 * Caches vector images per theme and resource id through weak references, so an entry can
 * disappear once nothing else holds it, and getEntry then returns null.
 */
package unnamed

import android.content.res.Configuration
import android.content.res.Resources
import java.lang.ref.WeakReference

internal class ThemedImageCache {
    private val entries = HashMap<CacheKey, WeakReference<ImageVectorEntry>>()

    fun clear() {
        entries.clear()
    }

    fun getEntry(key: CacheKey): ImageVectorEntry? = entries[key]?.get()

    /**
     * Removes collected entries and any whose stored flags Configuration.needNewResources says the
     * change flags affect; removal goes through the iterator while looping.
     */
    fun evictIncompatible(configFlags: Int) {
        val iterator = entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next().value.get()
            if (entry == null || Configuration.needNewResources(configFlags, entry.configFlags)) {
                iterator.remove()
            }
        }
    }

    fun putEntry(key: CacheKey, entry: ImageVectorEntry) {
        entries[key] = WeakReference(entry)
    }

    data class ImageVectorEntry(
        val imageVector: ImageVector,
        val configFlags: Int,
    )

    data class CacheKey(
        val theme: Resources.Theme,
        val resourceId: Int,
    ) {
        override fun toString(): String = "Key(theme=$theme, id=$resourceId)"
    }
}
