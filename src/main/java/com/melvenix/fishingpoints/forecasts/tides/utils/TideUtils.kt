/*
 * Builds a one-day tide curve and its high and low turning points from tide data. parseJson turns
 * the JSON text into JSON_TideData, and toTideData turns that into TideData. getDailyTideForDate
 * and getDailyTide pass the TideData to getDailyTideInternal. That method samples heights at a
 * fixed step, then calls findCorrectedExtremes or findExtremes depending on which constituent
 * model the data carries. Both extreme finders split the day into windows and, in each window,
 * solve for a zero of the height's first derivative. getDailyTideInternal also writes the datum
 * offset and MSL flag back into the TideData it is given, so later readers of that object see the
 * values from the last call.
 */
package com.melvenix.fishingpoints.forecasts.tides.utils

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData
import com.melvenix.fishingpoints.forecasts.tides.models.Constituent
import com.melvenix.fishingpoints.forecasts.tides.models.Constituents
import com.melvenix.fishingpoints.forecasts.tides.models.CorrectedConstituent
import com.melvenix.fishingpoints.forecasts.tides.models.CorrectedConstituents
import com.melvenix.fishingpoints.forecasts.tides.models.Datum
import com.melvenix.fishingpoints.forecasts.tides.models.Datums
import com.melvenix.fishingpoints.forecasts.tides.models.FP_DailyExtremes
import com.melvenix.fishingpoints.forecasts.tides.models.FP_TideExtreme
import com.melvenix.fishingpoints.forecasts.tides.models.FP_TideHeight
import com.melvenix.fishingpoints.forecasts.tides.models.FP_TideHeightsList
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import unnamed.RawTideExtreme
import unnamed.UnitsHelper
import java.util.ArrayList
import java.util.TreeSet
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Only holds functions in its companion. None of them keeps state, and the only object they change
 * is the TideData passed to getDailyTideInternal.
 */
abstract class TideUtils {
    companion object {
        /**
         * Samples one day starting at midnight of forDate, with a 30-minute step.
         */
        fun getDailyTideForDate(tideData: TideData, forDate: DateTime, unitString: String, timeFormat: Boolean, isDotsAndDashes: Boolean, datumStringId: Int): FP_DailyTide {
            if (!tideData.hasDataForLocation) return FP_DailyTide.NoTideDataForLocation

            // withTime keeps forDate's own zone, so the day starts at midnight in that zone, not
            // in tideData.timeZone.
            val dayStart = forDate.withTime(0, 0, 0, 0)
            // withZone(UTC) leaves the instant unchanged, so this is simply the epoch millis of
            // that midnight.
            val timestamp = dayStart.withZone(DateTimeZone.UTC).toDate().time
            return getDailyTideInternal(tideData, timestamp, 30 * 60, false, unitString, timeFormat, isDotsAndDashes, datumStringId)
        }

        /**
         * Passes a null timestamp, so the day sampled is tideData.day in the data's own time zone.
         */
        fun getDailyTide(tideData: TideData, unitString: String, timeFormat: Boolean, isDotsAndDashes: Boolean, datumStringId: Int): FP_DailyTide {
            return getDailyTideInternal(tideData, null, 30 * 60, false, unitString, timeFormat, isDotsAndDashes, datumStringId)
        }

        // A null timestamp means the start of the tide data's day in its own time zone.
        fun getDailyTideInternal(tideData: TideData, timestamp: Long? = null, offset: Int, extendRange: Boolean, unitString: String, timeFormat: Boolean, isDotsAndDashes: Boolean, datumStringId: Int): FP_DailyTide {
            val startTimestamp = timestamp ?: tideData.day.withZone(tideData.timeZone).withTimeAtStartOfDay().getMillis()
            // With extendRange, one extra step past 24 hours is sampled, so the curve can run past
            // midnight.
            val endOffset = if (extendRange) offset else 0

            val localTideData = tideData
            val isCorrectedData = tideData.hasCorrectedData
            val hasDataForLocation = tideData.hasDataForLocation
            // Checked here as well because getDailyTideInternal is public and can be called
            // without going through the wrappers.
            if (!hasDataForLocation) return FP_DailyTide.NoTideDataForLocation

            val tideHeights = ArrayList<FP_TideHeight>()
            // Nodal arguments are built only for the harmonic model. They are built once from the
            // day start and reused for every sample and extreme that day.
            val baseAstro = if (!isCorrectedData) {
                TidalConstituent.AstroArgs(startTimestamp)
            } else {
                null
            }

            val precomputed = if (!isCorrectedData) {
                TideUtils.createAstroArgs(startTimestamp)
            } else {
                null
            }

            val startDt = localTideData.startDt
            var datumOffset = localTideData.datumOffset
            // This overwrites datumOffset and isMSL on the shared TideData, here with unitString
            // used as the datum name. A later call with a different string replaces both values.
            if (localTideData.hasDatumData) {
                datumOffset = TideUtils.computeDatumOffset(unitString, localTideData)
                localTideData.datumOffset = datumOffset
                localTideData.isMSL = !TideUtils.isMllwOrLatDatum(unitString)
            }

            // A true timeFormat gives 12-hour labels such as 3:30 PM, and false gives 24-hour
            // labels.
            var formatter = if (timeFormat) {
                DateTimeFormat.forPattern("h:mm a")
            } else {
                DateTimeFormat.forPattern("HH:mm")
            }

            var index = -1
            var timezoneOffset: String? = null
            var timezoneOffsetTimestamp: Long? = null
            var timezoneOffsetDate: String? = null

            // i counts seconds from the start. With offset 1800 it takes the values 0, 1800, …,
            // 86400, which is 49 samples. With extendRange it runs to 88200, which is 50 samples.
            for (i in 0..(endOffset + 86400) step offset) {
                // i * 1000 is Int arithmetic. The largest value reached with a 30-minute step,
                // 88,200,000, fits in an Int.
                val currentTimeMs = i * 1000 + startTimestamp
                val dt = DateTime(currentTimeMs, localTideData.timeZone)
                val time = dt.toDate().time

                var prevCheck: Double
                val nextCheck: Double

                if (isCorrectedData) {
                    // The corrected model needs startDt and datumOffset to be non-null, or this
                    // throws. Heights are shifted by the datum offset.
                    val h1 = TidalConstituent.correctedHeight(currentTimeMs, startDt!!, localTideData.correctedConstituents)
                    prevCheck = h1 - datumOffset!!
                    nextCheck = TidalConstituent.correctedHeight(offset * 1000 + currentTimeMs, startDt, localTideData.correctedConstituents) - datumOffset
                } else {
                    // Harmonic heights are used as computed, without subtracting datumOffset.
                    prevCheck = TidalConstituent.height(currentTimeMs, localTideData.constituents, localTideData.tideConstants, precomputed)
                    nextCheck = TidalConstituent.height(offset * 1000 + currentTimeMs, localTideData.constituents, localTideData.tideConstants, precomputed)
                }

                // Rate of change per hour. For example, with offset 1800, heights of 1.00 and 1.25
                // give 3600/1800 × 0.25 = 0.5.
                var speed = 3600.0f / offset * abs(nextCheck - prevCheck).toFloat()
                // In this display mode, every sample keeps its time and label but has zero height
                // and speed.
                if (isDotsAndDashes) {
                    prevCheck = 0.0
                    speed = 0f
                }

                // Captures the zone id and date at the sample 8 hours after the start. With the
                // defaults, this is 08:00 local time on the day shown.
                if (i < 24 * 60 * 60 && i == 8 * 60 * 60) {
                    timezoneOffset = localTideData.timeZone?.id
                    timezoneOffsetTimestamp = currentTimeMs
                    timezoneOffsetDate = UnitsHelper.formatDate(dt)
                }

                index++
                if (i == 24 * 60 * 60 && !timeFormat) {
                    formatter = DateTimeFormat.forPattern("kk:mm")
                }

                val timeLabel = dt.toString(formatter)
                val th = FP_TideHeight(time, prevCheck.toFloat(), timeLabel, speed, index)

                tideHeights.add(th)
            }

            // Reflects the isMSL value just written above when datum data exists. Otherwise it is
            // whatever the TideData already held.
            val isMeanSeaLevel = localTideData.isMSL

            // ---------------------------------------------------
            // Calculate extremes
            // ---------------------------------------------------
            val e = ArrayList<RawTideExtreme>()
            if (isCorrectedData) {
                val startFixed = localTideData.startDt!!
                val correctedConstituents = localTideData.correctedConstituents!!
                val offFixed = datumOffset!!
                // The span is 24 hours in millis. Corrected extremes come back with the datum
                // offset already subtracted.
                e.addAll(TideUtils.findCorrectedExtremes(startTimestamp, 24L * 60 * 60 * 1000, startFixed, correctedConstituents, offFixed))
            } else {
                val constituents = localTideData.constituents!!
                e.addAll(TideUtils.findExtremes(startTimestamp, 24L * 60 * 60 * 1000, constituents, localTideData.tideConstants, baseAstro!!))
            }

            val highs = ArrayList<FP_TideExtreme>()
            val lows = ArrayList<FP_TideExtreme>()
            // Highs and lows keep the order of the extreme array they came from.
            for (a in e) {
                val extreme = FP_TideExtreme(a.time, a.height, a.isHigh)
                if (extreme.isHigh) {
                    highs.add(extreme)
                } else {
                    lows.add(extreme)
                }
            }

            return FP_DailyTide.DailyTideData(FP_TideHeightsList(tideHeights), timezoneOffset, timezoneOffsetTimestamp,
                    timezoneOffsetDate, FP_DailyExtremes(highs, lows), isMeanSeaLevel, datumStringId)
        }

        /**
         * Gives the named datum's height minus mean sea level. For example, a datum at 0.3 with
         * MSL at 1.5 gives −1.2. Subtracting that from an MSL-relative height of 0.5 yields 1.7. A
         * missing or empty name, or no datum data, gives 0.
         */
        fun computeDatumOffset(datumString: String?, tideData: TideData): Float {
            return if (tideData.hasDatumData && datumString != null && datumString.isNotEmpty()) {
                (tideData.datums!!.heightOf(datumString).toDouble() - tideData.datums!!.meanSeaLevel()).toFloat()
            } else {
                0f
            }
        }

        /**
         * A case-insensitive substring test, so "MLLW", "lat" or any name containing either one
         * matches.
         */
        fun isMllwOrLatDatum(datumString: String): Boolean {
            return (datumString.contains("mllw", ignoreCase = true)
                    || datumString.contains("lat", ignoreCase = true))
        }

        fun createAstroArgs(startTimestamp: Long): TidalConstituent.AstroArgs {
            return TidalConstituent.AstroArgs(startTimestamp)
        }

        /**
         * Returns null when Gson rejects the text as malformed JSON. Other exceptions propagate to
         * the caller.
         */
        suspend fun parseJson(json: String?): JSON_TideData? {
            val tideData = JSON_TideData()

            return try {
                val gson = Gson()
                gson.fromJson(json, JSON_TideData::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * A null input gives null. A 400 status or an inland location gives a TideData that holds
         * only the requested coordinates.
         */
        fun toTideData(json: JSON_TideData?, datumString: String): TideData? {
            if (json == null) return null

            val requestCoordinates = LatLng(json.requestLat.toDouble(), json.requestLon
                    .toDouble())
            if (json.status != null && json.status == 400
                    || json.isLocationInland) {
                return TideData(requestCoordinates)
            } else {
                val coords = LatLng(json.responseLat.toDouble(), json.responseLon.toDouble())

                val start = json.start_dt
                val end = json.end_dt

                val jsonConstituents = json.constituents
                val constituents = Constituents()
                val tideConstants = ArrayList<TidalConstituent>()

                // The constituents and tideConstants lists are filled together. Index n in one
                // always matches index n in the other, which findExtreme relies on. Entries
                // missing their real or imaginary part are skipped in both lists.
                for (jsonConstituent in jsonConstituents) {
                    if (jsonConstituent.real != null && jsonConstituent.imaginary != null) {
                        val constituent = Constituent(jsonConstituent.real
                                .toDouble(), jsonConstituent.imaginary.toDouble())
                        constituents.add(constituent)
                        // A name for which fromName yields null throws a NullPointerException and
                        // aborts the whole conversion.
                        val tideConstant = TidalConstituent.fromName(jsonConstituent.name)!!
                        tideConstants.add(tideConstant)
                    }

                }

                val jsonCorrectedConstituents = json.correctedConstituents
                val correctedConstituents = CorrectedConstituents()
                for (jsonCorrectedConstituent in jsonCorrectedConstituents) {
                    // Only entries whose hasData() is true are kept, and their speed, phase and
                    // amplitude are dereferenced with !!.
                    if (jsonCorrectedConstituent.hasData()) {
                        val correctedConstituent = CorrectedConstituent(jsonCorrectedConstituent.speed!!
                                .toDouble(), jsonCorrectedConstituent.phase!!
                                .toDouble(), jsonCorrectedConstituent.amplitude!!
                                .toDouble())
                        correctedConstituents.add(correctedConstituent)
                    }
                }

                val jsonDatums = json.datums
                var isMllwLatDatum = true
                var datumOffset = 0f
                val datums = Datums()
                for (jsonDatum in jsonDatums) {
                    if (jsonDatum.hasData()) {
                        val datum = Datum(jsonDatum.name, jsonDatum.height!!.toFloat())
                        datums.add(datum)
                    }
                }

                // Without datums, the flag stays true and the offset stays 0. With datums, the
                // flag is true only for a datum string that is neither MLLW nor LAT, which matches
                // isMSL in getDailyTideInternal.
                if (json.hasDatums()) {
                    isMllwLatDatum = !TideUtils.isMllwOrLatDatum(datumString)
                    datumOffset = json.getDatumOffset(datumString) - json.meanSeaLevelOffset
                }

                return TideData(requestCoordinates, constituents, tideConstants,
                        correctedConstituents, datums, coords, start, end,
                        datumOffset, isMllwLatDatum, datumString)
            }
        }

        /**
         * Works in seconds: t0, spanSec and the returned delta are all in seconds, and only the
         * result time is converted to millis. It finds at most one turning point in [t0, t0 +
         * spanSec].
         */
        private fun findCorrectedExtreme(
            t0: Long,
            spanSec: Long,
            tolerance: Long,
            maxIter: Int,
            startDt: Long,
            constituents: CorrectedConstituents,
            datumOffset: Float
        ): RawTideExtreme? {
            // Returns height, first derivative and second derivative of the sum of A·cos(speed·dt
            // + phase). The derivatives are −A·speed·sin and −A·speed²·cos.
            val state = { ts: Long ->
                val dt = (ts - startDt).toDouble()
                var height = 0.0
                var firstDerivative = 0.0
                var secondDerivative = 0.0
                for (h in constituents.items) {
                    val angle = dt * h.speed + h.phase
                    val cosA = cos(angle)
                    val sinA = sin(angle)
                    height += h.amplitude * cosA
                    val speedRad = h.amplitude * -h.speed
                    firstDerivative += sinA * speedRad
                    secondDerivative += speedRad * h.speed * cosA
                }
                doubleArrayOf(height, firstDerivative, secondDerivative)
            }

            var tLow = t0
            var tHigh = tLow + spanSec

            var sLow = state(tLow)
            // A zero slope at either end is itself an extreme. A negative second derivative marks
            // it as a high.
            if (sLow[1] == 0.0) {
                return RawTideExtreme(tLow * 1000L, sLow[0] - datumOffset, sLow[2] < 0.0, 0, 0)
            }
            val sHigh = state(tHigh)
            if (sHigh[1] == 0.0) {
                return RawTideExtreme(tHigh * 1000L, sHigh[0] - datumOffset, sHigh[2] < 0.0, 0, 0)
            }

            // Matching slope signs at both ends mean there is no single sign change to bracket, so
            // the window yields nothing.
            if (sLow[1] * sHigh[1] > 0.0) {
                return null
            }

            // Newton steps on the first derivative, falling back to bisection when a step leaves the bracket
            var tMid = (tLow + tHigh) / 2
            var iter = 0
            while (true) {
                val s = state(tMid)
                // Keeps [tLow, tHigh] around the sign change of the slope. sLow always holds the
                // state at tLow.
                if (sLow[1] * s[1] < 0.0) {
                    tHigh = tMid
                } else {
                    tLow = tMid
                    sLow = s
                }

                // This is the Newton step for f′ = 0, truncated to whole seconds. A step that
                // lands outside the bracket is replaced by the midpoint.
                var tNew = tMid - (s[1] / s[2]).toLong()
                if (tNew < tLow || tNew > tHigh) tNew = (tLow + tHigh) / 2

                iter++
                val delta = tNew - tMid
                // With tolerance 0, the loop stops when a step no longer moves the time, or after
                // maxIter steps.
                if (abs(delta) <= tolerance || iter >= maxIter) {
                    val sNew = state(tNew)
                    return RawTideExtreme(tNew * 1000L, sNew[0] - datumOffset, sNew[2] < 0.0, delta, iter)
                }
                tMid = tNew
            }
        }

        /**
         * Takes t0 and spanMillis in millis, searches in seconds, and keeps only extremes that
         * dominate their neighbours.
         */
        fun findCorrectedExtremes(
            t0: Long,
            spanMillis: Long,
            startDt: Long,
            constituents: CorrectedConstituents,
            datumOffset: Float
        ): Array<RawTideExtreme> {
// All extremes
            val extremes = TreeSet<RawTideExtreme>()
            // The TreeSet orders extremes by RawTideExtreme's own ordering and drops any that
            // compare equal.
            var tMin = t0 / 1000L
            val spanMin = 3726
            val tMax = (t0 + spanMillis) / 1000L
            while (tMin < tMax) {
                // A 24-hour span gives 24 windows. The first 23 are 3726 seconds long, and the
                // last covers the remaining 86400 − 85698 = 702 seconds.
                val tOk = min(spanMin.toLong(), tMax - tMin)
                val extreme = findCorrectedExtreme(tMin, tOk, (0).toLong(), 10, startDt, constituents, datumOffset)
                if (extreme != null) extremes.add(extreme)
                tMin += spanMin.toLong()
            }

// Filter out meaningless extremes
            val tEx: Long = 22356L

            val it = extremes.toTypedArray()
            val e = mutableListOf<RawTideExtreme>()

// i: index of extreme we are testing
            var i = 0
            while (i < it.size) {
                var ok = true

// j: for each extreme from index i
                var j = i + 1
                // The early breaks assume the array is in ascending time order. Only neighbours
                // less than tEx seconds away are compared.
                while (j < it.size) {
// Bail test if we're outside the boundaries of tExtreme
                    if (it[i].timeSeconds + tEx <= it[j].timeSeconds) break

                    // A high is dropped if any nearby extreme of either kind is higher, and a low
                    // is dropped if any is lower. For example, two highs 1800 s apart at 1.8 and
                    // 1.9 keep only the 1.9.
                    if (it[i].isHigh) {
                        if (it[i].height < it[j].height) ok = false
                    } else {
                        if (it[i].height > it[j].height) ok = false
                    }

                    j++
                }

                j = i - 1
                // Same test run backwards over earlier extremes.
                while (j >= 0) {
                    if (it[i].timeSeconds - tEx >= it[j].timeSeconds) break
                    if (it[i].isHigh) {
                        if (it[i].height < it[j].height) ok = false
                    } else {
                        if (it[i].height > it[j].height) ok = false
                    }

                    j--
                }

                // An extreme with no neighbours within tEx is always kept.
                if (ok) e.add(it[i])
                i++
            }

            return e.toTypedArray()
        }

        /**
         * Works in millis throughout and returns every extreme found, with no neighbour filtering
         * and no datum offset.
         */
        fun findExtremes(
            t0: Long,
            spanMillis: Long,
            constituents: Constituents,
            tideConstants: List<TidalConstituent>,
            baseAstro: TidalConstituent.AstroArgs
        ): Array<RawTideExtreme> {
// All extremes
            val extremes = TreeSet<RawTideExtreme>()
            var tMin = t0
            // A 3-hour window in millis, so a 24-hour span splits into exactly 8 windows.
            val spanMin = 3L * 60 * 60 * 1000
            val tMax = t0 + spanMillis
            while (tMin < tMax) {
                val tOk = min(spanMin, tMax - tMin)
                val extreme = findExtreme(tMin, tOk,
                    0L, 10,
                    constituents, tideConstants,
                    baseAstro)
                if (extreme != null) extremes.add(extreme)
                tMin += spanMin
            }

            return extremes.toTypedArray()
        }

        private fun findExtreme(
            t0: Long,
            span: Long,
            tolerance: Long,
            maxIter: Int,
            constituents: Constituents,
            tideConstants: List<TidalConstituent>,
            baseAstro: TidalConstituent.AstroArgs
        ): RawTideExtreme? {
            // t is in seconds since the reference time, but the search variable ts is in millis.
            // So each derivative is divided by 1000 per order, which makes the Newton step below
            // come out in millis.
            val state = { ts: Long ->
                val t = (ts.toDouble() - TidalConstituent.REFERENCE_TIME_MILLIS) / 1000.0
                val nc = constituents.count()

                var height = 0.0
                var firstDerivative = 0.0
                var secondDerivative = 0.0
                for (n in 0..nc-1) {
                    val h = constituents.get(n)
                    val tc = tideConstants.get(n)
                    // The nodal factor and phase adjustment come from the day-start arguments for
                    // the same constituent as the complex amplitude at index n.
                    val nf = baseAstro.nodalFor(tc.ordinal)
                    val angle = tc.speed * t + tc.phase + nf.phaseAdj
                    val cosA = cos(angle)
                    val sinA = sin(angle)

                    // This is the real part of (real + i·imaginary)·e^(i·angle), scaled by the
                    // nodal factor.
                    height += nf.factor * (h.real * cosA - h.imaginary * sinA)
                    val speed = -h.real * sinA - h.imaginary * cosA
                    firstDerivative += speed * (tc.speed * nf.factor / 1000.0)
                    val speedDerivative = -h.real * cosA + h.imaginary * sinA
                    secondDerivative += nf.factor * tc.speed * tc.speed / 1000.0 / 1000.0 * speedDerivative
                }

                doubleArrayOf(height, firstDerivative, secondDerivative)
            }

            var tLow = t0
            var tHigh = tLow + span

            var sLow = state(tLow)
            if (sLow[1] == 0.0) {
                // Times here are already in millis, so no conversion is applied.
                return RawTideExtreme(tLow, sLow[0], sLow[2] < 0.0, 0, 0)
            }

            val sHigh = state(tHigh)
            if (sHigh[1] == 0.0) {
                return RawTideExtreme(tHigh, sHigh[0], sHigh[2] < 0.0, 0, 0)
            }

            // As in the corrected model, a window without a slope sign change returns null.
            if (sLow[1] * sHigh[1] > 0.0) {
                return null
            }

            // Newton steps on the first derivative, falling back to bisection when a step leaves the bracket
            var tMid = (tLow + tHigh) / 2
            var iter = 0
            while (true) {
                val s = state(tMid)
                if (sLow[1] * s[1] < 0.0) {
                    tHigh = tMid
                } else {
                    tLow = tMid
                    sLow = s
                }

                // s[1]/s[2] is in millis because of the derivative scaling above. A step outside
                // the bracket falls back to bisection.
                var tNew = tMid - (s[1] / s[2]).toLong()
                if (tNew < tLow || tNew > tHigh) tNew = (tLow + tHigh) / 2

                iter++
                val delta = tNew - tMid
                if (abs(delta) <= tolerance || iter >= maxIter) {
                    val sNew = state(tNew)
                    // Heights are returned as computed, with no datum offset subtracted.
                    return RawTideExtreme(tNew, sNew[0], sNew[2] < 0.0, delta, iter)
                }
                tMid = tNew
            }
        }
    }
}
