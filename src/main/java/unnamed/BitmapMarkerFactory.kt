/*
 * Draws square marker bitmaps: a rounded rectangle filled with the location's color, with the
 * location's icon drawable scaled, tinted and centered on top, plus an optional thin outline.
 * createForMarkerSize turns a MarkerSize preset into pixel dimensions and an icon scale, while
 * createWithSize takes caller-chosen values. Both lead into createMarker, which sends a null
 * LocationRef to createNoMarker for a grey placeholder. Every call allocates a new ARGB_8888
 * bitmap and Paint, and the companion keeps no fields between calls.
 */
package unnamed

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Size
import androidx.core.content.res.ResourcesCompat
import com.melvenix.fishingpoints.R

abstract class BitmapMarkerFactory {

    companion object Factory {

        fun createForMarkerSize(geoIcon: LocationRef?, markerSize: MarkerSize, density: Float, resources: Resources): Bitmap {

            // Smaller map markers give the icon a larger share of the square: MAP_SMALL uses 0.85,
            // MAP_NORMAL 0.8, and the two larger presets fall through to 0.7.
            val iconScale: Float = if (markerSize == MarkerSize.MAP_SMALL) 0.85f
            else if (markerSize == MarkerSize.MAP_NORMAL) 0.8f
            else 0.7f

            // The outline is switched off on this path, so preset-sized markers are never
            // outlined.
            return createMarker(
                size = markerSize.toSize(density),
                geoIcon = geoIcon,
                iconScale = iconScale,
                withBorder = false,
                resources = resources
            )

        }

        fun createWithSize(geoIcon: LocationRef?, size: Size, iconScale: Float, drawBorder: Boolean, resources: Resources): Bitmap {
            // The same flag fills both border parameters; whether createMarker outlines the bitmap
            // is decided by withBorder.
            return createMarker(geoIcon, size, iconScale, drawBorder, drawBorder, resources)
        }

        fun createMarker(geoIcon: LocationRef?,
                         size: Size,
                         iconScale: Float = 0.7f,
                         drawBorder: Boolean = false,
                         withBorder: Boolean = false,
                         resources: Resources): Bitmap {

            // A missing location gives the grey placeholder, which sizes its own icon at a fixed
            // 0.85 of the canvas.
            if (geoIcon == null) {
                return createNoMarker(withBorder, size, iconScale, resources)
            }

            val output = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)

            val paintNormal = Paint()
            paintNormal.isAntiAlias = true
            paintNormal.isDither = true

            // Corner radii are 16% of each side; a 36 dp marker at density 2 is 72 px wide, giving
            // 11.52 px radii.
            val r = size.width * 0.16f
            val ry = size.height * 0.16f
            val cx: Float = 0f
            val cy: Float = 0f

            val rect = RectF(cx, cy, cx + size.width, cy + size.height)

            //create the rounded background
            paintNormal.color = Color.parseColor("#" + geoIcon.colorHex)
            canvas.drawRoundRect(rect, r, ry, paintNormal)

            //create the icon
            if (!geoIcon.isIconHidden()) {

                var iconColor = ""
                iconColor = if (geoIcon.usesPrimaryColor()) MarkerIcons.getPrimaryColor() else MarkerIcons.getSecondaryColor()

                val markerRawDrawable = resources.getDrawable(geoIcon.getDrawableRes())
                val h: Float
                val ref: Int
                // The longer intrinsic side of the drawable is fitted to iconScale of the matching
                // canvas side, so portrait or square icons scale by height and landscape ones by
                // width, keeping the aspect ratio.
                if (markerRawDrawable.intrinsicWidth <= markerRawDrawable.intrinsicHeight) {
                    h = size.height * iconScale
                    ref = markerRawDrawable.intrinsicHeight
                } else {
                    h = size.width * iconScale
                    ref = markerRawDrawable.intrinsicWidth
                }

                // For a 72 px canvas, iconScale 0.7 and a 24 x 24 drawable: h = 50.4, per = 2.1,
                // and resize becomes 50 x 50 after truncation.
                val per = h / ref
                val resize = Size((markerRawDrawable.intrinsicWidth * per).toInt(), (markerRawDrawable.intrinsicHeight * per).toInt())

                markerRawDrawable.setTint(Color.parseColor("#" + iconColor))
                // Bounds are centered with integer halves, so odd sizes shift by up to a pixel;
                // with the 72 px and 50 px example, the icon spans 11 to 61 on both axes.
                markerRawDrawable.setBounds(
                    (cx + size.width / 2 - resize.width / 2).toInt(),
                    (cy + size.height / 2 - resize.height / 2).toInt(),
                    (cx + size.width / 2 + resize.width / 2).toInt(),
                    (cy + size.height / 2 + resize.height / 2).toInt()
                )
                markerRawDrawable.draw(canvas)
            }

            //create a border, if needed
            if (withBorder) {
                // The outline is drawn last so it lies above both the fill and the icon.
                drawBorder(canvas, size, resources)
            }

            return output
        }


        fun createNoMarker(drawBorder: Boolean, size: Size, iconScale: Float, resources: Resources): Bitmap {
            val output = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)

            val paintNormal = Paint()
            paintNormal.isAntiAlias = true
            paintNormal.isDither = true

            val r = size.width * 0.16f
            val ry = size.height * 0.16f
            val cx: Float = 0f
            val cy: Float = 0f

            val rect = RectF(cx, cy, cx + size.width, cy + size.height)

            //create the rounded background
            paintNormal.color = Color.parseColor("#d5d5d5")
            canvas.drawRoundRect(rect, r, ry, paintNormal)

            var iconColor = ""
            iconColor = MarkerIcons.getPrimaryColor()

            // The placeholder always uses this drawable tinted with the primary color over a fixed
            // light-grey fill, with no LocationRef to read from.
            val markerRawDrawable = resources.getDrawable(R.drawable.ic_marker_no)
            val h: Float
            val ref: Int
            if (markerRawDrawable.intrinsicWidth <= markerRawDrawable.intrinsicHeight) {
                h = size.height * 0.85f
                ref = markerRawDrawable.intrinsicHeight
            } else {
                h = size.width * 0.85f
                ref = markerRawDrawable.intrinsicWidth
            }

            val per = h / ref
            val resize = Size((markerRawDrawable.intrinsicWidth * per).toInt(), (markerRawDrawable.intrinsicHeight * per).toInt())

            markerRawDrawable.setTint(Color.parseColor("#" + iconColor))
            markerRawDrawable.setBounds(
                (cx + size.width / 2 - resize.width / 2).toInt(),
                (cy + size.height / 2 - resize.height / 2).toInt(),
                (cx + size.width / 2 + resize.width / 2).toInt(),
                (cy + size.height / 2 + resize.height / 2).toInt()
            )
            markerRawDrawable.draw(canvas)

            if (drawBorder) {
                drawBorder(canvas, size, resources)
            }

            return output
        }

        /**
         * The stroke is one dp wide in pixels and centered on its path, so the rectangle is inset
         * by half the stroke (edge) to keep the whole line inside the bitmap; at density 2 the
         * stroke is 2 px and the inset 1 px.
         */
        private fun drawBorder(canvas: Canvas, size: Size, resources: Resources) {
            val density = resources.displayMetrics.density
            val edge = density / 2f

            val paint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = density
                color = ResourcesCompat.getColor(
                    resources,
                    R.color.dividerColor,
                    null
                )
            }

            val rect = RectF(
                edge,
                edge,
                size.width - edge,
                size.height - edge
            )

            // The radii shrink by the same inset so the outline follows the curve of the fill
            // drawn with 16% radii.
            canvas.drawRoundRect(
                rect,
                size.width * 0.16f - edge,
                size.height * 0.16f - edge,
                paint
            )
        }
    }

    /**
     * Marker presets, each a square given in dp and converted to pixels by toSize.
     */
    enum class MarkerSize {
        ICON_PICKER_PREVIEW,
        LOCATION_DETAILS,
        MAP_NORMAL,
        MAP_SMALL;

        /**
         * dp times density is truncated to whole pixels; MAP_SMALL at density 1.5 gives 27 x 1.5 =
         * 40.5, so 40 px.
         */
        fun toSize(density: Float): Size {
            return when (this) {
                ICON_PICKER_PREVIEW -> Size(
                    (96 * density).toInt(),
                    (96 * density).toInt()
                )

                LOCATION_DETAILS -> Size(
                    (48 * density).toInt(),
                    (48 * density).toInt()
                )

                MAP_NORMAL -> Size(
                    (36 * density).toInt(),
                    (36 * density).toInt()
                )

                MAP_SMALL -> Size(
                    (27 * density).toInt(),
                    (27 * density).toInt()
                )
            }
        }
    }
}
