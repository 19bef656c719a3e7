package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A cut-out of a photo around one fish, with the fish's outline as points relative to the cut-out
 * (0..1 on each axis). Its companion holds the photo work of fish identification: scaling and JPEG
 * payloads for the server, the cut-out of a detected fish, and the photo kept in the app's cache.
 */
class ThumbnailRenderer(val bitmap: Bitmap, val points: List<PointF>) {

    /** A photo scaled down, with the factors that take its pixel coordinates back to the original. */
    class Scaled(val bitmap: Bitmap, val scaleX: Float, val scaleY: Float)

    companion object {
        private const val AUTHORITY = "com.melvenix.fishingpoints.provider"
        private const val CACHE_DIR = "fishid"

        /** The photo with its longer side at most [maxDimension] pixels (the same photo when it is smaller). */
        fun scale(bitmap: Bitmap, maxDimension: Int): Scaled {
            val longer = max(bitmap.width, bitmap.height)
            if (longer <= maxDimension) return Scaled(bitmap, 1f, 1f)
            val factor = maxDimension.toFloat() / longer
            val width = max(1, (bitmap.width * factor).roundToInt())
            val height = max(1, (bitmap.height * factor).roundToInt())
            val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
            return Scaled(scaled, bitmap.width.toFloat() / width, bitmap.height.toFloat() / height)
        }

        fun compress(bitmap: Bitmap, quality: Int): ByteArray =
            ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()

        /** SHA-256 of the bytes, in hex. */
        fun digest(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

        /** x, y pairs (a polygon, or a box's corners) taken back to the original photo's pixels. */
        fun scaleCoordinates(values: List<Int>, scaleX: Float, scaleY: Float): List<Number> =
            values.mapIndexed { index, value -> (value * if (index % 2 == 0) scaleX else scaleY).roundToInt() }

        /**
         * The fish as a JPEG for the species prediction: the photo cut to the outline's bounds (the
         * polygon's, else the box's), at most [maxDimension] pixels on its longer side. Null when
         * neither gives an area inside the photo.
         */
        fun cutout(bitmap: Bitmap, polygon: List<Number>?, bbox: List<Number>?, maxDimension: Int): ByteArray? {
            val area = bounds(polygon, bitmap) ?: bounds(bbox, bitmap) ?: return null
            val crop = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height())
            return compress(scale(crop, maxDimension).bitmap, 90)
        }

        private fun bounds(values: List<Number>?, bitmap: Bitmap): Rect? {
            if (values == null || values.size < 4) return null
            val xs = values.filterIndexed { index, _ -> index % 2 == 0 }.map { it.toFloat() }
            val ys = values.filterIndexed { index, _ -> index % 2 == 1 }.map { it.toFloat() }
            val area = Rect(
                xs.min().toInt().coerceIn(0, bitmap.width), ys.min().toInt().coerceIn(0, bitmap.height),
                xs.max().toInt().coerceIn(0, bitmap.width), ys.max().toInt().coerceIn(0, bitmap.height),
            )
            return if (area.width() > 0 && area.height() > 0) area else null
        }

        /** The file of the app's cache where fish identification keeps a photo under [fileName]. */
        fun cacheFile(context: Context, fileName: String): File = File(File(context.cacheDir, CACHE_DIR).apply { mkdirs() }, fileName)

        /** Writes the photo to that file as JPEG; its content Uri (the app's FileProvider), or null when it can't be written. */
        fun saveBitmap(bitmap: Bitmap, context: Context, fileName: String): Uri? = try {
            val file = cacheFile(context, fileName)
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            FileProvider.getUriForFile(context, AUTHORITY, file)
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * The part of a photo around a detected fish, for the feedback card's thumbnail: the bounds of the
 * outline (points relative to the photo, 0..1; the preview's points, else the source view's), widened by
 * [padding] of the thumbnail's size on each side. Null without an outline of three points.
 */
fun createDetectionThumbnail(
    bitmap: Bitmap,
    previewPoints: List<PointF>?,
    sourceViewPoints: List<PointF>?,
    padding: Float,
): ThumbnailRenderer? {
    val points = previewPoints?.takeIf { it.size >= 3 } ?: sourceViewPoints?.takeIf { it.size >= 3 } ?: return null
    val minX = points.minOf { it.x }
    val maxX = points.maxOf { it.x }
    val minY = points.minOf { it.y }
    val maxY = points.maxOf { it.y }
    val padX = (maxX - minX) * padding
    val padY = (maxY - minY) * padding
    val left = (max(0f, minX - padX) * bitmap.width).toInt()
    val top = (max(0f, minY - padY) * bitmap.height).toInt()
    val right = (min(1f, maxX + padX) * bitmap.width).toInt()
    val bottom = (min(1f, maxY + padY) * bitmap.height).toInt()
    if (right <= left || bottom <= top) return null
    val crop = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
    return ThumbnailRenderer(
        crop,
        points.map { PointF((it.x * bitmap.width - left) / crop.width, (it.y * bitmap.height - top) / crop.height) },
    )
}
