/*
 * Predicate on a MIME type and source; all three presets ignore the source.
 */
package unnamed

import okio.BufferedSource

fun interface MimeTypeFilter {
    fun accepts(mimeType: String?, source: BufferedSource?): Boolean

    companion object {
        @JvmField
        val NONE: MimeTypeFilter = MimeTypeFilter { _, _ -> false }

        @JvmField
        val IMAGE_TYPES: MimeTypeFilter = MimeTypeFilter { mimeType, _ ->
            mimeType != null && (mimeType == "image/jpeg" || mimeType == "image/webp" ||
                mimeType == "image/heic" || mimeType == "image/heif")
        }

        @JvmField
        val ALL: MimeTypeFilter = MimeTypeFilter { _, _ -> true }
    }
}
