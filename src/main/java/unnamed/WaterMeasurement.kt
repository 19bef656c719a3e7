/*
 * Turns parsed water-station measurements into chart points, formats update times, and picks map
 * marker icons, colours and labels for a station's state and trend. toChartEntries builds
 * per-measurement entry data whose x values are seconds since the first timed measurement, and
 * buildEntries then reduces that list to chart Entry points for one measurement type. iconKey
 * builds the string that iconResource looks up in the small or big drawable map. MarkerIconCache
 * decodes that drawable, optionally overlays a favorite badge, and keeps the resulting map
 * descriptor in an LRU cache. The nested enums decode string keys or integer codes, falling back
 * to UNDEFINED or null when nothing matches.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.LruCache
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.Entry
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils.DateTimeFormatHelper
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMeasurementsData
import unnamed.WaterChartUtils.WaterStationChartEntryData
import kotlin.math.absoluteValue
import kotlin.math.roundToInt
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Hours
import org.joda.time.ReadableDateTime

abstract class WaterMeasurement {
    companion object {
        /**
         * Keys follow the pattern iconKey produces: "ws_", a state group (above, flooding, normal,
         * outdated, unknown), then a trend word. Every one of the 20 combinations iconKey can
         * return has an entry here.
         */
        private val smallIconMap = mapOf(
            "ws_above_constant" to R.drawable.ws_above_constant,
            "ws_above_falling" to R.drawable.ws_above_falling,
            "ws_above_rising" to R.drawable.ws_above_rising,
            "ws_above_unknown" to R.drawable.ws_above_unknown,
            "ws_flooding_constant" to R.drawable.ws_flooding_constant,
            "ws_flooding_falling" to R.drawable.ws_flooding_falling,
            "ws_flooding_rising" to R.drawable.ws_flooding_rising,
            "ws_flooding_unknown" to R.drawable.ws_flooding_unknown,
            "ws_normal_constant" to R.drawable.ws_normal_constant,
            "ws_normal_falling" to R.drawable.ws_normal_falling,
            "ws_normal_rising" to R.drawable.ws_normal_rising,
            "ws_normal_unknown" to R.drawable.ws_normal_unknown,
            "ws_outdated_constant" to R.drawable.ws_outdated_constant,
            "ws_outdated_falling" to R.drawable.ws_outdated_falling,
            "ws_outdated_rising" to R.drawable.ws_outdated_rising,
            "ws_outdated_unknown" to R.drawable.ws_outdated_unknown,
            "ws_unknown_constant" to R.drawable.ws_unknown_constant,
            "ws_unknown_falling" to R.drawable.ws_unknown_falling,
            "ws_unknown_rising" to R.drawable.ws_unknown_rising,
            "ws_unknown_unknown" to R.drawable.ws_unknown_unknown
        )

        /**
         * Uses the same 20 keys as smallIconMap, each mapped to the "_big" variant of the
         * drawable.
         */
        private val bigIconMap = mapOf(
            "ws_above_constant" to R.drawable.ws_above_constant_big,
            "ws_above_falling" to R.drawable.ws_above_falling_big,
            "ws_above_rising" to R.drawable.ws_above_rising_big,
            "ws_above_unknown" to R.drawable.ws_above_unknown_big,
            "ws_flooding_constant" to R.drawable.ws_flooding_constant_big,
            "ws_flooding_falling" to R.drawable.ws_flooding_falling_big,
            "ws_flooding_rising" to R.drawable.ws_flooding_rising_big,
            "ws_flooding_unknown" to R.drawable.ws_flooding_unknown_big,
            "ws_normal_constant" to R.drawable.ws_normal_constant_big,
            "ws_normal_falling" to R.drawable.ws_normal_falling_big,
            "ws_normal_rising" to R.drawable.ws_normal_rising_big,
            "ws_normal_unknown" to R.drawable.ws_normal_unknown_big,
            "ws_outdated_constant" to R.drawable.ws_outdated_constant_big,
            "ws_outdated_falling" to R.drawable.ws_outdated_falling_big,
            "ws_outdated_rising" to R.drawable.ws_outdated_rising_big,
            "ws_outdated_unknown" to R.drawable.ws_outdated_unknown_big,
            "ws_unknown_constant" to R.drawable.ws_unknown_constant_big,
            "ws_unknown_falling" to R.drawable.ws_unknown_falling_big,
            "ws_unknown_rising" to R.drawable.ws_unknown_rising_big,
            "ws_unknown_unknown" to R.drawable.ws_unknown_unknown_big
        )
        /**
         * Returns an empty list for null or invalid data. A measurement with no time is skipped,
         * and so is one for which createEntryData returns null. For example, with times at epoch
         * seconds 1000 and 1800, the x values are 0 and 800.
         */
        fun toChartEntries(
            data: JSON_WaterStationMeasurementsData?,
            kind: MeasurementType,
            intervalEnum: WaterInterval,
            zone: DateTimeZone,
            context: Context,
            textSizePx: Float,
            labelFitWidth: Float
        ): List<WaterStationChartEntryData> {
            if (data == null || !data.valid) return emptyList()
            val entries = ArrayList<WaterStationChartEntryData>()
            var firstX = 0L

            // A single Paint is shared by every entry so that createEntryData can measure label
            // widths against labelFitWidth at this text size.
            val textPaint = Paint().apply { textSize = textSizePx }

            for (m in data.getMeasurements()) {
                val dt = m.getTime(zone) ?: continue
                // Integer division drops the millisecond part, so every x value is a whole number
                // of seconds.
                val x = (dt.millis / 1000)  // epoch seconds
                // Only the first measurement that has a time sets the origin, and each later x is
                // measured from it.
                if (firstX == 0L) firstX = x
                entries.add(
                    WaterStationChartEntryData.createEntryData(
                        x = (x - firstX).toFloat(),
                        jsonWaterStationMeasurement = m,
                        measurementType = kind,
                        waterInterval = intervalEnum,
                        dateTimeZone = zone,
                        context = context,
                        paintForTextWidthCheck = textPaint,
                        maxTextWidth = labelFitWidth
                    ) ?: continue
                )
            }
            return entries
        }


        /**
         * Entries whose value for this kind is null are dropped, and each kept Entry carries its
         * source data object as its payload. If no value is present, or the values add up to
         * exactly zero, the result is empty. For example, values 2.0 and -2.0 sum to 0 and give no
         * points, while 0.0 and 1.5 give two points.
         */
        fun buildEntries(
            chartData: List<WaterStationChartEntryData>,
            kind: MeasurementType
        ): List<Entry> {
            val discarded = ArrayList<Entry>()
            val result = ArrayList<Entry>()
            var found = false
            var sum = 0.0

            for (d in chartData) {
                val v = d.getValueFor(kind)
                val entry = Entry(d.xValue, (v ?: 0.0).toFloat(), d)
                if (v != null) {
                    sum += v
                    result.add(entry)
                    found = true
                }
            }
            return if (found && sum != 0.0) result else emptyList()
        }

        fun formatTimestamp(time: DateTime, zone: DateTimeZone, context: Context): String {
            val now = DateTime.now(zone)
            // The difference is taken as an absolute value, so times in the future are treated the
            // same as times in the past. hoursBetween counts whole hours, so 11 h 59 min gives 11
            // and still uses the relative-minutes text.
            val diffH = Hours.hoursBetween(time, now).hours.absoluteValue
            return if (diffH < 12) formatRelativeMinutes(now, time, context)
            else RelativeDateFormatter(context).formatDateTimeZone(time.millis, false, true, zone)
        }

        fun formatRelativeMinutes(now: DateTime, time: DateTime, context: Context): String =
            DateTimeFormatHelper(context).getRelativeMinutesString(now, time, false)

        /**
         * The fallback drawables are only used if the key is missing from the map.
         */
        fun iconResource(trend: WaterTrend, state: WaterState, big: Boolean): Int {
            val key = iconKey(trend, state)
            return if (big) bigIcons().getOrElse(key) { R.drawable.ws_outdated_unknown_big }
            else smallIcons().getOrElse(key) { R.drawable.ws_outdated_unknown }
        }

        fun isRecent(time: DateTime, zone: DateTimeZone): Boolean {
            val now = DateTime.now(zone)
            // The result is true when the time is less than 6 hours before now, and also for any
            // future time. A time exactly 6 hours old gives plusHours(6) equal to now, so isAfter
            // returns false.
            return time.plusHours(6).isAfter(now)
        }

        // False only when the update lies in the current hour of today and the half-hour mark was not passed since.
        fun isNearHalfHour(updateTime: DateTime?): Boolean {
            // A missing update time is always treated as due.
            if (updateTime == null) return true
            val uH = updateTime.hourOfDay; val uM = updateTime.minuteOfHour
            // The current time is read in the default zone, while the hour and day of updateTime
            // are read in that value's own zone.
            val nowRt: ReadableDateTime = DateTime.now()
            val nH = nowRt.hourOfDay; val nM = nowRt.minuteOfHour
            val sameDay = nowRt.dayOfYear == updateTime.dayOfYear &&
                    nowRt.monthOfYear == updateTime.monthOfYear &&
                    nowRt.year == updateTime.year
            if (!(sameDay && uH == nH)) return true
            // Update at 10:10 with now 10:40 gives true, because the half-hour mark was crossed.
            // Update at 10:10 with now 10:20 gives false. Update at 10:35 with now 10:50 also
            // gives false, because the update was already past :30.
            return uM < 30 && nM >= 30
        }



        fun bigIcons() = bigIconMap
        fun smallIcons() = smallIconMap

        fun iconKey(trend: WaterTrend, state: WaterState): String {
            // UNKNOWN and UNDEFINED trends both map to "unknown".
            val trendKey = when (trend) {
                WaterTrend.RISING -> "rising"
                WaterTrend.FALLING -> "falling"
                WaterTrend.CONSTANT -> "constant"
                else -> "unknown"
            }
            // This when has no else branch, so adding a WaterState constant will not compile until
            // it is given an icon group here. BELOW_NORMAL shares the normal icons, UNDEFINED
            // shares the outdated icons, and all four flood levels share one group. For example,
            // RISING with NATIONAL_FLOOD gives "ws_flooding_rising".
            return when (state) {
                WaterState.ABOVE_NORMAL, WaterState.FIRST_CRITICAL -> "ws_above_$trendKey"
                WaterState.NORMAL, WaterState.BELOW_NORMAL -> "ws_normal_$trendKey"
                WaterState.REGIONAL_FLOOD, WaterState.CROSS_REGIONAL_FLOOD,
                WaterState.NATIONAL_FLOOD, WaterState.INTERNATIONAL_FLOOD -> "ws_flooding_$trendKey"
                WaterState.UNKNOWN -> "ws_unknown_$trendKey"
                WaterState.OUTDATED, WaterState.UNDEFINED -> "ws_outdated_$trendKey"
            }
        }
    }

    /**
     * The integer code is what fromCode matches on, and fromCode returns null for a code that
     * matches no constant. apiName gives the lowercase name for each type.
     */
    enum class MeasurementType(val code: Int) {
        HEIGHT(0),
        FLOW(1);

        fun apiName() = when (this) {
            HEIGHT -> "height"
            FLOW   -> "flow"
        }
        companion object {
            fun fromCode(code: Int) = entries.firstOrNull { it.code == code }

        }

    }

    /**
     * Every key equals the constant's name except UNDEFINED. fromKey matches keys ignoring case
     * and returns UNDEFINED for a null key or one with no match.
     */
    enum class WaterState(val key: String) {
        BELOW_NORMAL("BELOW_NORMAL"),
        NORMAL("NORMAL"),
        ABOVE_NORMAL("ABOVE_NORMAL"),
        FIRST_CRITICAL("FIRST_CRITICAL"),
        REGIONAL_FLOOD("REGIONAL_FLOOD"),
        CROSS_REGIONAL_FLOOD("CROSS_REGIONAL_FLOOD"),
        NATIONAL_FLOOD("NATIONAL_FLOOD"),
        INTERNATIONAL_FLOOD("INTERNATIONAL_FLOOD"),
        UNKNOWN("UNKNOWN"),
        OUTDATED("OUTDATED"),
        UNDEFINED("");

        fun colorFor(context: Context): Int? {
            // ABOVE_NORMAL and FIRST_CRITICAL share the critical colour, the four flood levels
            // share one flooding colour, and BELOW_NORMAL uses the normal colour.
            val res = when (this) {
                ABOVE_NORMAL, FIRST_CRITICAL -> R.color.water_station_state_critical
                REGIONAL_FLOOD, CROSS_REGIONAL_FLOOD, NATIONAL_FLOOD, INTERNATIONAL_FLOOD -> R.color.water_station_state_flooding
                UNDEFINED -> R.color.black
                UNKNOWN -> R.color.water_station_state_unknown
                OUTDATED -> R.color.water_station_state_outdated
                NORMAL, BELOW_NORMAL -> R.color.water_station_state_normal
            }
            return context.resources.getColor(res)
        }

        /**
         * The four flood levels share one label, and UNDEFINED yields no text.
         */
        fun label(context: Context): String = when (this) {
            ABOVE_NORMAL -> context.getString(R.string.string_water_state_above)
            FIRST_CRITICAL -> context.getString(R.string.string_water_state_critical)
            REGIONAL_FLOOD, CROSS_REGIONAL_FLOOD, NATIONAL_FLOOD, INTERNATIONAL_FLOOD ->
                context.getString(R.string.string_water_state_flooding)
            NORMAL -> context.getString(R.string.string_water_state_normal)
            BELOW_NORMAL -> context.getString(R.string.string_water_state_below)
            UNKNOWN -> context.getString(R.string.string_water_state_unknown)
            OUTDATED -> context.getString(R.string.string_water_state_outdated)
            UNDEFINED -> ""
        }

        companion object {
            fun fromKey(key: String?): WaterState {
                return key?.let { k -> values().firstOrNull { it.key.equals(k, ignoreCase = true) } }
                    ?: UNDEFINED
            }

        }
    }

    /**
     * As with WaterState, fromKey ignores case and returns UNDEFINED when the key is null or
     * matches no constant.
     */
    enum class WaterTrend(val key: String) {
        FALLING("FALLING"),
        RISING("RISING"),
        CONSTANT("CONSTANT"),
        UNKNOWN("UNKNOWN"),
        UNDEFINED("");

        /**
         * isKnown is true only for FALLING, RISING and CONSTANT, and these are also the only
         * trends for which arrowRes returns a drawable. Callers must handle a null arrow for the
         * other two.
         */
        fun isKnown(): Boolean = this == FALLING || this == RISING || this == CONSTANT
        fun arrowRes(): Int? = when (this) {
            RISING -> R.drawable.arrow_up
            FALLING -> R.drawable.arrow_down
            CONSTANT -> R.drawable.minus
            UNKNOWN, UNDEFINED -> null
        }

        companion object {
            fun fromKey(key: String?): WaterTrend {
                return key?.let { k -> values().firstOrNull { it.key.equals(k, ignoreCase = true) } }
                    ?: UNDEFINED
            }

        }
    }

    enum class WaterInterval(val code: Int) {
        HOURS_24(0),
        HOURS_48(1),
        DAYS_2(2),
        DAYS_7(3);

        /**
         * The zone argument does not affect the result. HOURS_48 and DAYS_2 both give 48 hours.
         */
        fun hoursFor(zone: DateTimeZone): Int = when (this) {
            HOURS_24 -> 24
            HOURS_48 -> 48
            DAYS_2   -> 48
            DAYS_7   -> 168
        }
        /**
         * Only DAYS_7 uses the one-hour resolution; the shorter intervals use thirty minutes.
         */
        fun resolution(): String = when (this) {
            HOURS_24 -> THIRTY_MINUTES
            HOURS_48 -> THIRTY_MINUTES
            DAYS_2   -> THIRTY_MINUTES
            DAYS_7   -> ONE_HOUR
        }
        fun label(context: Context): String = when (this) {
            HOURS_24 -> context.getString(R.string.string_water_interval_24h)
            HOURS_48 -> context.getString(R.string.string_water_interval_48h)
            DAYS_2   -> context.getString(R.string.string_water_interval_2d)
            DAYS_7   -> context.getString(R.string.string_water_interval_7d)
        }
        companion object {
            private const val THIRTY_MINUTES = "30m"
            private const val ONE_HOUR = "1h"
            /**
             * Returns null when no interval has the given code.
             */
            fun fromCode(code: Int) = values().firstOrNull { it.code == code }
        }


    }


    /**
     * Builds marker descriptors once for each state, trend, favorite and size combination and
     * keeps them in memory.
     */
    class MarkerIconCache(private val context: Context) {
        private class DescriptorLruCache(maxSize: Int) : LruCache<String, BitmapDescriptor>(maxSize) {
            /**
             * Each descriptor counts as 16 units. With a 256 MiB heap limit, the capacity is
             * 262144 KB / 8 = 32768 units, which holds 2048 descriptors.
             */
            override fun sizeOf(key: String, value: BitmapDescriptor) = 16
        }
        private val cache = DescriptorLruCache(((Runtime.getRuntime().maxMemory() / 1024).toInt()) / 8)

        fun getDescriptor(
            trend: WaterTrend,
            state: WaterState,
            isFavorite: Boolean,
            isBig: Boolean
        ): BitmapDescriptor {
            // The key encodes all four inputs. For example, NORMAL, RISING, favorite and small
            // give "NORMAL_RISING_true_false", so big and small icons, and badged and plain ones,
            // never share an entry.
            val key = "${state.key}_${trend.key}_$isFavorite" + "_$isBig"
            getCached(key)?.let { return it }

            val bitmapRes = iconResource(trend, state, isBig)
            // The descriptor is built from the badged copy when isFavorite is set, so the cached
            // image already includes the badge.
            var bitmap = BitmapFactory.decodeResource(context.resources, bitmapRes)
            if (isFavorite) bitmap = withFavoriteBadge(bitmap)
            val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
            cacheDescriptor(key, descriptor)
            return descriptor
        }

        private fun cacheDescriptor(key: String, descriptor: BitmapDescriptor) {
            // An existing entry for the key is kept rather than replaced.
            if (getCached(key) == null) cache.put(key, descriptor)
        }

        private fun getCached(key: String): BitmapDescriptor? = cache[key]

        /**
         * The output is the base bitmap padded by a 1 dp stroke on every side. A white circle with
         * a radius of a quarter of the base width sits in the top-right corner, and on it a tinted
         * heart 35% of the base width wide. Example with a base 40 px wide at density 2: stroke 2,
         * output 44 px wide, radius 10, centre (34, 10), heart 14 px, bounds (28, 4, 42, 18) after
         * the 1 px offset.
         */
        private fun withFavoriteBadge(base: Bitmap): Bitmap {
            val stroke = (1f * context.resources.displayMetrics.density).roundToInt()
            val sizeFactor = 0.5f
            val coreWidth = base.width * sizeFactor
            val heartSizePx = coreWidth * 0.7f
            val totalWidth = base.width + stroke * 2
            val totalHeight = base.height + stroke * 2

            val out = Bitmap.createBitmap(totalWidth, totalHeight, base.config!!)
            val canvas = Canvas(out)
            canvas.drawBitmap(base, stroke.toFloat(), stroke.toFloat(), null)

            val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
            val badgeRadius = coreWidth / 2f
            // The circle touches the right edge and top edge of the padded output.
            val cx = out.width - badgeRadius
            val cy = badgeRadius
            canvas.drawCircle(cx, cy, badgeRadius, ringPaint)

            val heart = ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled_24)
            heart?.let {
                // mutate keeps the tint from reaching other users of the same drawable resource.
                it.mutate()
                it.setColorFilter(PorterDuffColorFilter(
                    ContextCompat.getColor(context, R.color.dark_yellow),
                    PorterDuff.Mode.SRC_IN
                ))
                // The heart is nudged right and down by half a dp, truncated to whole pixels.
                val heartOffset = (0.5f * context.resources.displayMetrics.density).toInt()
                val left = (cx - heartSizePx / 2f).toInt() + heartOffset
                val top = (cy - heartSizePx / 2f).toInt() + heartOffset
                it.setBounds(left, top, (left + heartSizePx).toInt(), (top + heartSizePx).toInt())
                it.draw(canvas)
            }
            return out
        }
    }
}
