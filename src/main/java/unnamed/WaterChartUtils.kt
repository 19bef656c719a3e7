/*
 * Builds data for water station charts: per-measurement entries that carry formatted time and day
 * labels plus a height or flow value, and limit lines for the current time and for warning, alarm
 * or historic-maximum levels. resolveLabelCollision compares where two limit lines fall on the
 * left axis and returns a pair of flags for the lower and upper line; it may also move the upper
 * label above its line. getAllowedDayOrTime uses each entry's strings to decide which entries get
 * an axis label and whether that label is bold, depending on the interval.
 */
package unnamed

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.utils.Utils
import androidx.core.graphics.ColorUtils
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMeasurement
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import unnamed.WaterMeasurement.MeasurementType
import unnamed.WaterMeasurement.WaterInterval
import unnamed.WaterMeasurement.WaterInterval.DAYS_2
import unnamed.WaterMeasurement.WaterInterval.DAYS_7
import unnamed.WaterMeasurement.WaterInterval.HOURS_24
import unnamed.WaterMeasurement.WaterInterval.HOURS_48
import java.util.Locale
import kotlin.math.abs

abstract class WaterChartUtils {

	/**
	 * createEntryData sets exactly one of the two value fields, matching the measurement type, and
	 * getValueFor reads it back by the same type.
	 */
	data class WaterStationChartEntryData(
		val time: DateTime?,
		val timeString: String?,
		val dayString: String?,
		val waterHeightInCentimeters: Double?,
		val waterFlowInCubicMeters: Double?,
		val xValue: Float
	) {

		companion object EntryDataFactory {
			const val ENTRY_SIZE = 8

			fun createEntryData(
				x: Float, jsonWaterStationMeasurement: JSON_WaterStationMeasurement,
				measurementType: WaterMeasurement.MeasurementType, waterInterval: WaterMeasurement.WaterInterval,
				dateTimeZone: DateTimeZone, context: Context, paintForTextWidthCheck: Paint, maxTextWidth: Float
			): WaterStationChartEntryData? {

				val use12HourFormat = RelativeDateFormatter.is12HourFormat(context)
				@Suppress("LocalVariableName") val _timeStringFull: String?
				@Suppress("LocalVariableName") val _dayStringFull: String?
				@Suppress("LocalVariableName") val _dayStringShort: String?
				run {
					val time: DateTime? = jsonWaterStationMeasurement.getTime(dateTimeZone)
					// A measurement without a time gets null label strings, and
					// getAllowedDayOrTime later returns null for such entries.
					if (time != null) {
						val withZones = time.withZone(dateTimeZone)
						// 12-hour clocks use "h:mm a" (e.g. 3:05 PM), others use "HH:mm" (15:05);
						// "kk" prints hours 1 to 24 instead of 0 to 23.
						_timeStringFull = withZones.toString(DateTimeFormat.forPattern(if (withZones.hourOfDay == 24 && !use12HourFormat) "kk:mm" else if (use12HourFormat) "h:mm a" else "HH:mm"))
						val relativeDateFormatter = RelativeDateFormatter(context)
						// Both a full and a short day string are prepared; the short one is used
						// only when the full one is wider than maxTextWidth.
						_dayStringFull = relativeDateFormatter.formatDateTimeFlags(withZones.millis, false, false, false, dateTimeZone)
						_dayStringShort = relativeDateFormatter.formatDateTimeFull(withZones.millis, false, true, false, false, dateTimeZone)
					} else {
						_timeStringFull = null
						_dayStringFull = null
						_dayStringShort = null
					}
				}
				// A null day string measures as 0, so it never selects the short form.
				val dayFullTextWidth = if (_dayStringFull == null) {
					0.0f
				} else {
					paintForTextWidthCheck.measureText(_dayStringFull)
				}
				val _dayString: String?
				if (dayFullTextWidth > maxTextWidth) {
					_dayString = _dayStringShort
				} else {
					_dayString = _dayStringFull
				}
				// The value goes into the height or the flow field by measurement type. Any other
				// type calls Assertions.fail and, if that returns, produces no entry.
				return when (measurementType) {
					WaterMeasurement.MeasurementType.HEIGHT -> WaterStationChartEntryData(
						jsonWaterStationMeasurement.getTime(dateTimeZone),
						_timeStringFull,
						_dayString,
						jsonWaterStationMeasurement.getValue(),
						null,
						x
					)

					WaterMeasurement.MeasurementType.FLOW -> WaterStationChartEntryData(
						jsonWaterStationMeasurement.getTime(dateTimeZone),
						_timeStringFull,
						_dayString,
						null,
						jsonWaterStationMeasurement.getValue(),
						x
					)

					else -> {
						Assertions.fail()
						null
					}
				}

			}
		}

		/**
		 * Any type other than HEIGHT or FLOW calls Assertions.fail and, if that returns, gives
		 * null.
		 */
		fun getValueFor(type: WaterMeasurement.MeasurementType): Double? {
			return when (type) {
				WaterMeasurement.MeasurementType.HEIGHT -> waterHeightInCentimeters
				WaterMeasurement.MeasurementType.FLOW -> waterFlowInCubicMeters
				else -> {
					Assertions.fail()
					null
				}
			}
		}

		override fun toString(): String {
			return "WaterStationMeasurementChartEntryData(time=$time, timeString=$timeString, dayString=$dayString, waterHeightInCentimeters=$waterHeightInCentimeters, waterFloInCubicMeters=$waterFlowInCubicMeters, x=$xValue)"
		}

	}

	companion object ChartLineFactory {
		fun createNowLine(xValue: Float, context: Context): LimitLine2 {
			val nowLineColor = context.resources.getColor(R.color.water_station_now_axis)
			val nowLine = LimitLine2(xValue, context.getString(R.string.string_common_now))
			nowLine.labelPosition = LimitLine.LimitLabelPosition.LEFT_BOTTOM
			nowLine.lineWidth = 1.5f
			// The line is drawn at half opacity (alpha 128 of 255), while the label background
			// uses the full colour.
			nowLine.lineColor = ColorUtils.setAlphaComponent(nowLineColor, 128)
			nowLine.xOffset = 0f
			nowLine.yOffset = 0f
			nowLine.setLabelBackgroundColor(nowLineColor)
			// -0x1 is the colour int 0xFFFFFFFF, opaque white.
			nowLine.textColor = -0x1
			nowLine.typeface = Typeface.DEFAULT_BOLD
			return nowLine
		}

		/**
		 * historicMax takes precedence over alarmLine when both are set; alarm and warning lines
		 * differ only in title and colour and share the RIGHT_BOTTOM label position.
		 */
		fun createLimitLine(measurementType: MeasurementType, alarmLine: Boolean, historicMax: Boolean, limit: Double, context: Context): LimitLine {
			val title: String
			val lineColor: Int
			val labelPosition: LimitLine.LimitLabelPosition
			if (historicMax) {
				title = context.getString(R.string.string_water_station_details_max_historic_data_chart_line_limit_label)
				lineColor = context.resources.getColor(R.color.black)
				labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
			} else if (alarmLine) {
				title = context.getString(R.string.string_water_flooding_line_alarm)
				lineColor = context.resources.getColor(R.color.water_station_alarm)
				labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
			} else {
				title = context.getString(R.string.string_water_near_flooding_line_warning)
				lineColor = context.resources.getColor(R.color.water_station_warning)
				labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
			}
			// The title is upper-cased with Locale.ROOT, so the result does not depend on the
			// device language.
			val floodingLine = LimitLine(limit.toFloat(), title.uppercase(Locale.ROOT))
			floodingLine.labelPosition = labelPosition
			// Dashes are 4 dp long with 3 dp gaps, starting at phase 0.
			floodingLine.enableDashedLine(Utils.convertDpToPixel(4.0f), Utils.convertDpToPixel(3.0f), 0.0f)
			floodingLine.lineWidth = 1.5f
			floodingLine.lineColor = lineColor
			floodingLine.xOffset = 0f
			floodingLine.yOffset = 2f
			floodingLine.textColor = lineColor
			floodingLine.typeface = Typeface.DEFAULT_BOLD
			return floodingLine
		}

		/**
		 * Resolve collision between labels for chart lines
		 */
		fun resolveLabelCollision(
			lowerBoundLimitLine: LimitLine?, upperBoundLimitLine: LimitLine?, axisLeft: YAxis,
			collisionMarginInPx: Float,
		): Pair<Boolean, Boolean> {
			// With both lines present, positions are compared on a 0 to 100 scale of the axis
			// range.
			if (lowerBoundLimitLine != null && upperBoundLimitLine != null) {
				val axisMin = axisLeft.axisMinimum
				val axisMax = axisLeft.axisMaximum
				val axisInterval = axisMax - axisMin
				val graphLength = 100.0f
				// Positions are percentages of the axis range, e.g. limit 150 on an axis from 0 to
				// 300 gives 50.
				val minLimitInGraphCoordinatePosition = ((lowerBoundLimitLine.limit - axisMin) / axisInterval) * graphLength
				val maxLimitInGraphCoordinatePosition = ((upperBoundLimitLine.limit - axisMin) / axisInterval) * graphLength
				// Like the two positions, the gap between the lines is scaled by the axis
				// range.
				val labelDifferenceInGraphCoordinatePosition = ((upperBoundLimitLine.limit - lowerBoundLimitLine.limit) / axisInterval) * 100.0f
				// Label height in pixels (twice yOffset, plus text size, plus 4) is taken as a
				// percentage of collisionMarginInPx. E.g. yOffset 2, text size 10 and margin 200
				// give (4 + 10 + 4) / 200 × 100 = 9.
				val labelHeightInGraphCoordinatePosition = ((lowerBoundLimitLine.yOffset * 2 + lowerBoundLimitLine.textSize + 4) / collisionMarginInPx) * 100.0f
				val graphEndInGraphCoordinatePosition = graphLength - labelHeightInGraphCoordinatePosition
				// With a label height of 9 the top band starts at 91: a lower line above 91 gives
				// (true, false); otherwise an upper line above 91 gives (false, true).
				if (minLimitInGraphCoordinatePosition > graphEndInGraphCoordinatePosition) {
					return Pair(true, false)
				} else if (maxLimitInGraphCoordinatePosition > graphEndInGraphCoordinatePosition) {
					return Pair(false, true)
				}
				// True when the upper line is below the top but its label would extend past 100.
				val labelInTheSameSpotInGraph = maxLimitInGraphCoordinatePosition < graphLength
					&& (maxLimitInGraphCoordinatePosition + labelHeightInGraphCoordinatePosition > graphLength)
				// E.g. line width 1.5 with margin 200 gives 1.5 × 3 / 200 × 100 = 2.25.
				val labelHorizontalMarginInGraphCoordinatePosition = (lowerBoundLimitLine.lineWidth * 3) / collisionMarginInPx * 100.0f
				// Away from the top, a gap smaller than the label height moves the upper label
				// above its line and the result is (false, false). Near the top, a gap smaller
				// than either margin gives (true, false).
				val labelInRangesThatLookBad = if (!labelInTheSameSpotInGraph) {
					if (labelDifferenceInGraphCoordinatePosition < labelHeightInGraphCoordinatePosition) {
						// Labels are too close to each other, move the upper label above its line
						upperBoundLimitLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
					}
					false
				} else {
					if (labelDifferenceInGraphCoordinatePosition < labelHorizontalMarginInGraphCoordinatePosition) {
						return Pair(true, false)
					}
					if (labelDifferenceInGraphCoordinatePosition < labelHeightInGraphCoordinatePosition) {
						return Pair(true, false)
					}
					false
				}
				if (!labelInRangesThatLookBad) {
					return Pair(false, false)
				}
			} else {
				// With at most one line present, a flag is true only for a present line whose
				// limit is above the axis maximum; lines below the axis minimum are not flagged.
				val isLowerLabelOutsideOfRange =
					lowerBoundLimitLine != null && lowerBoundLimitLine.limit > axisLeft.axisMaximum
				val isUpperLabelOutsideOfRange =
					upperBoundLimitLine != null && upperBoundLimitLine.limit > axisLeft.axisMaximum
				return Pair(isLowerLabelOutsideOfRange, isUpperLabelOutsideOfRange)
			}
			return Pair(false, false)
		}

		@Suppress("CyclomaticComplexMethod", "ReturnCount")
		fun getAllowedDayOrTime(
			start: DateTime?, time: DateTime, interval: WaterInterval, data: WaterStationChartEntryData
		): AllowedDayOrTimeString? {

			// Shows the day on midnight or when there is no start, and the time on
			// 04:00, 08:00, 12:00, 16:00, 20:00 for the 24 hour interval
			// or on 08:00, 16:00 for the 48 hour and 2 day intervals

			val hours = listOf(4, 8, 12, 16, 20)
			val halfHours = listOf(8, 16)
			val hour = time.hourOfDay
			val minute = time.minuteOfHour
			val timeString = data.timeString
			val dayString = data.dayString

			// Entries with x below 4 never get a label.
			if (data.xValue < 4) {
				return null
			}

			// Only whole hours qualify; e.g. 08:30 gives null.
			if (minute != 0) {
				return null
			}

			if (timeString == null || dayString == null) {
				return null
			}

			return when (interval) {
				HOURS_24, HOURS_48, DAYS_2 -> {
					// E.g. with start on day 1 at 14:00, an entry on day 2 at 00:00 gets a bold
					// day label. Midnight on the same day as start gives null, since hour 0 is in
					// neither hour list.
					if (start == null || (!isSameDay(time, start) && hour == 0)) {
						AllowedDayOrTimeString(dayString, true) // full date, bolded
					} else if (interval == HOURS_24 && hours.contains(hour)) {
						AllowedDayOrTimeString(timeString, false) // time, normal
					} else if ((interval == HOURS_48 || interval == DAYS_2) && halfHours.contains(hour)) {
						AllowedDayOrTimeString(timeString, false) // time, normal
					} else {
						null
					}
				}

				DAYS_7 -> {
					// Any whole-hour entry on a different calendar day from start qualifies here,
					// not only midnight, and its label is not bold.
					if (start == null || !isSameDay(time, start)) {
						AllowedDayOrTimeString(dayString, false)
					} else {
						null
					}
				}

				else -> {
					Assertions.fail()
					null
				}
			}
		}

		private fun isSameDay(time: DateTime, start: DateTime): Boolean {
			// Compares year and day of year as stored in each DateTime, so the result depends on
			// both values being in the same zone.
			return time.year == start.year && time.dayOfYear == start.dayOfYear
		}

		data class AllowedDayOrTimeString(val dayTimeString: String, val bolded: Boolean)
	}
}
