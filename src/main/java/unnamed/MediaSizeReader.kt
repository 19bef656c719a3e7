package unnamed

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import org.json.JSONObject

/** Sizes of media files, and the error codes of a photo download run for its analytics event. */
object MediaSizeReader {

    /** The size in bytes of the file at uri (0 when it can't be read). */
    fun sizeOf(uri: Uri, resolver: ContentResolver): Long = try {
        resolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        } ?: resolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: 0L
    } catch (e: Exception) {
        0L
    }

    /** Adds the error codes of the failed downloads ("error_codes": "404,399"), when any failed. */
    fun appendStats(photos: List<CatchPhoto>, attributes: JSONObject): JSONObject {
        val codes = photos.filter { it.status < 0 }.map { it.errorCode }.distinct()
        return if (codes.isEmpty()) attributes else EventLogger.putValue(attributes, "error_codes", codes.joinToString(","))
    }
}
