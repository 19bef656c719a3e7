/*
 * Reads a photo's capture location and capture time from a content URI. getLatLng first tries the
 * image's EXIF GPS tags, then falls back to the latitude and longitude columns the content
 * provider serves through readLatLngColumns. hasLatLng only tests that result. getDateTaken parses
 * the EXIF date text into epoch milliseconds. The stream-reading methods return null on
 * IOException rather than throwing.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import java.io.InputStream
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.LocalDateTime
import androidx.exifinterface.media.ExifInterface
import util.AndroidVersion

abstract class PhotoExif {
    companion object {
        /** The photo location reader that callers reach as PhotoExif.reader. */
        val reader get() = this

        public fun getLatLng(context: Context, uri: Uri): LatLng? {
            // When AndroidVersion reports photo location as restricted, nothing is read and the
            // result is null.
            if (AndroidVersion.isPhotoLocationRestricted()) return null
            return try {
                val fileInputStream: InputStream? = context.contentResolver.openInputStream(uri)
                // use closes the stream once ExifInterface has parsed it.
                val exif = fileInputStream!!.use { ExifInterface(it) }
                // getLatLong returns latitude then longitude in degrees, or null when the GPS tags
                // are missing.
                val latLng: DoubleArray? = exif.getLatLong()
                if (latLng != null) {
                    LatLng(latLng[0], latLng[1])
                } else {
                    val columnLatLng = readLatLngColumns(context, uri)
                    if (columnLatLng != null) {
                        LatLng(columnLatLng[0], columnLatLng[1])
                    } else {
                        null
                    }
                }
            } catch (e: IOException) {
                null
            }
        }

        /**
         * Queries the provider for the "latitude" and "longitude" columns and reads the first row.
         * It returns null when there is no cursor, no row or a missing column
         * (getColumnIndexOrThrow throws IllegalArgumentException).
         */
        public fun readLatLngColumns(context: Context, uri: Uri): DoubleArray? {
            val projection: Array<String> = arrayOf("latitude", "longitude")
            val cursor: Cursor? = context.contentResolver.query(uri, projection, null, null, null)
            if (cursor == null) return null
            cursor.use {
                if (cursor.moveToFirst()) {
                    try {
                        val latitudeColumn: Int = cursor.getColumnIndexOrThrow("latitude")
                        val longitudeColumn: Int = cursor.getColumnIndexOrThrow("longitude")
                        val latitude: Double = cursor.getDouble(latitudeColumn)
                        val longitude: Double = cursor.getDouble(longitudeColumn)
                        // Both values must be non-NULL, so a row with only one coordinate gives no
                        // result.
                        if (!cursor.isNull(latitudeColumn) && !cursor.isNull(longitudeColumn)) {
                            return doubleArrayOf(latitude, longitude)
                        }
                    } catch (ignored: IllegalArgumentException) {
                        return null
                    }
                }
            }
            return null
        }

        public fun hasLatLng(context: Context, uri: Uri?): Boolean {
            if (uri == null) return false
            return getLatLng(context, uri) != null
        }

        public fun getDateTaken(context: Context, uri: Uri): Long? {
            return try {
                val fileInputStream: InputStream? = context.contentResolver.openInputStream(uri)
                val exif = fileInputStream!!.use { ExifInterface(it) }
                // The pattern matches the EXIF layout of a colon-separated date followed by the
                // time. Locale.US keeps parsing independent of the device locale.
                val simpleDateFormat: DateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
                var dateText: String? = exif.getAttribute("DateTime")
                val originalDateText: String? = exif.getAttribute("DateTimeOriginal")
                // DateTime wins when both tags exist; DateTimeOriginal is only a fallback.
                if (dateText == null) dateText = originalDateText
                if (dateText != null) {
                    try {
                        // The text is read in the device's default time zone and returned as
                        // milliseconds since the epoch. Text that does not parse gives null.
                        val joda: LocalDateTime =
                            LocalDateTime(simpleDateFormat.parse(dateText))
                        joda.toDate().time
                    } catch (parseError: ParseException) {
                        null
                    }
                } else {
                    null
                }
            } catch (e: IOException) {
                null
            }
        }
    }
}
