/*
 * Wraps an ordered list of tide height samples and derives chart and trend data from it. It finds
 * the sample nearest a moment, computes per-segment slopes scaled to 0..1, gives the rise/fall
 * direction at a sample, builds chart entries by list position and reports height extremes. Every
 * method reads dailyHeights by index and treats neighbouring entries as consecutive samples. The
 * parcel form writes the count and then each sample, and TideHeightsListCreator reads them back in
 * that order.
 */
package com.melvenix.fishingpoints.forecasts.tides.models

import android.os.Parcel
import android.os.Parcelable
import com.github.mikephil.charting.data.Entry
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.Date
import kotlin.math.abs

class FP_TideHeightsList(val dailyHeights: List<FP_TideHeight>) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FP_TideHeightsList> = TideHeightsListCreator()

    }

    fun getTimes(): List<Date?> {
        return dailyHeights.map { it.date }
    }

    fun nearestIndexNow(timezoneID: String): Int {
        return nearestIndex(DateTime.now(), timezoneID)
    }

    /**
     * Does a linear scan over every sample, comparing epoch milliseconds. The strict less-than
     * keeps the earliest index when two samples are equally close. The zone changes only how the
     * DateTime is presented, not its instant, and DateTimeZone.forID throws for an unknown ID.
     */
    fun nearestIndex(time: DateTime?, timezoneID: String): Int {
        val targetTime = DateTime(time, DateTimeZone.forID(timezoneID)).toDate().time
        var minDiff = targetTime
        var nearestIndex = 0

        for (i in 0 until dailyHeights.size) {
            val diff = abs(targetTime - dailyHeights[i].timeInMillis)
            if (diff < minDiff) {
                nearestIndex = i
                minDiff = diff
            }
        }

        return nearestIndex
    }

    /**
     * Segment i spans samples i and i+1, so the array has size-1 slots, or none for an empty or
     * single-sample list. Example: heights 1.0, 2.0, 1.0 with timeValue steps of 1 give raw slopes
     * 1.0 and 1.5 (the falling one is scaled by 1.5). Dividing by the maximum, 1.5, yields about
     * 0.67 and 1.0.
     */
    fun getNormalizedSlopes(): FloatArray? {

        val slopes = FloatArray((dailyHeights.size - 1).coerceAtLeast(0))
        var maxSlope = 0f

        for (i in 0 until dailyHeights.size - 1) {
            val diff = dailyHeights[i + 1].height - dailyHeights[i].height
            var slope = (diff) / (dailyHeights[i + 1].timeValue - dailyHeights[i].timeValue)

            // Falling segments are weighted 1.5 times
            slope =
                if (diff > 0) {
                    abs(slope)
                } else {
                    abs(slope) * 1.5f
                }

            slopes[i] = slope
            if (slope > maxSlope) {
                maxSlope = slope
            }
        }

        for (i in slopes.indices) {
            slopes[i] = slopes[i] / maxSlope
        }

        return slopes
    }

    /**
     * Returns 1 for rising and -1 for falling by comparing a sample with the next one, and 0 when
     * there are fewer than two samples. A negative index is treated as 0, and any index at or past
     * the last compares the last sample with the previous one. Equal heights count as falling
     * mid-list but as rising at the end.
     */
    fun getTrendDirection(at_point: Int): Int {
        if (dailyHeights.size < 2) {
            return 0
        } else
            if (at_point < 0) {
                return getTrendDirection(0)
            } else if (at_point >= dailyHeights.size - 1) {
                // Last point: compare against the previous one
                val last = dailyHeights.size - 1
                return if (dailyHeights[last].height < dailyHeights[last - 1].height) -1 else 1
            } else {
                val diff = dailyHeights[at_point].height - dailyHeights[at_point + 1].height
                return if (diff < 0) 1 else -1;
            }
    }

    /**
     * The x value is the list position, not the time, so chart x coordinates match the indices
     * used by nearestIndex and getTrendDirection.
     */
    fun toChartEntry(index: Int): Entry? {
        if (index < dailyHeights.size) {
            return Entry(index.toFloat(), dailyHeights[index].height)
        }
        return null
    }

    /**
     * Starts from zero, so the result is never above 0: when every height is positive, or the list
     * is empty, it returns 0.
     */
    fun getMinHeight(): Float {
        var minHeight = 0f
        for (h in dailyHeights) {
            if (h.height < minHeight) {
                minHeight = h.height
            }
        }

        return minHeight
    }

    /**
     * Returns the largest magnitude regardless of sign; for example, heights -2.5 and 1.8 give
     * 2.5, and an empty list gives 0.
     */
    fun getMaxAbsHeight(): Float {
        var maxHeight = 0f
        for (h in dailyHeights) {
            val abs = Math.abs(h.height)
            if (abs > maxHeight) {
                maxHeight = abs
            }
        }

        return maxHeight
    }

    /**
     * Equality and hashCode depend only on the sample list, so two wrappers over equal lists
     * behave as the same map key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FP_TideHeightsList) return false

        if (dailyHeights != other.dailyHeights) return false

        return true
    }

    override fun hashCode(): Int {
        return dailyHeights.hashCode()
    }

    override fun toString(): String {
        return "FP_TideHeightsList(dailyHeights=$dailyHeights)"
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writing the count first lets createFromParcel size its list and read exactly that many
     * samples back in order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(dailyHeights.size)
        for (h in dailyHeights) {
            h.writeToParcel(dest, flags)
        }
    }

    class TideHeightsListCreator : Parcelable.Creator<FP_TideHeightsList> {
        override fun createFromParcel(source: Parcel): FP_TideHeightsList {

            val size = source.readInt()
            val dailyH = ArrayList<FP_TideHeight>(size)
            for (i in 0 until size) {
                dailyH.add(FP_TideHeight.CREATOR.createFromParcel(source))
            }

            return FP_TideHeightsList(dailyH)
        }

        override fun newArray(size: Int): Array<FP_TideHeightsList?> {
            return arrayOfNulls(size)
        }
    }
}
