/*
 * Drives a day-by-day pager of fish activity pages, where each page's fragment gets its own
 * FP_FishActivityBuilder shifted from the current date by that page's day offset. One stored
 * builder holds the shared coordinates and tide data, and every page builder is derived from it.
 * The forecast callbacks (time zone change, weather, tides, refresh, loading start) replace or
 * clear that builder, re-push it into every cached fragment and tell the listener. At construction
 * the adapter also hashes its signing certificate and posts a sticky event plus analytics flags
 * when the hash does not match.
 */
package com.melvenix.fishingpoints.forecasts.fa.ui

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Base64
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.fa.models.FP_FishActivityBuilder
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import com.melvenix.fishingpoints.forecasts.utils.geocoder.FP_Geocoder2 as FP_Geocoder

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlin.math.abs

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import unnamed.AnalyticsManager
import unnamed.ApiConfig
import unnamed.AppSettingsStore
import unnamed.DateFormatter
import org.greenrobot.eventbus.EventBus
import unnamed.ForecastApis
import unnamed.ForecastPagerAdapter
import unnamed.WeatherForecast
import unnamed.ForecastManager
import unnamed.LoggingRepository
import unnamed.PlaceholderStub
import events.RefreshEvent
import unnamed.RelativeDateFormatter
import unnamed.SettingsHandler

class FishActivityPagerFragment(
    context: Context,
    forecastManager: ForecastManager,
    loggingRepository: LoggingRepository,
    relativeDateFormatter: RelativeDateFormatter,
    apiConfig: ApiConfig,
    timezoneApi: ForecastApis.TimezoneApi,
    geocoder: FP_Geocoder,
    settings: AppSettingsStore,
    analytics: AnalyticsManager,
    dateFormatter: DateFormatter,
    fragmentManager: FragmentManager?,
    callbacks: FishActivityListener?
) : ForecastPagerAdapter<FishActivityFragment>(
    context,
    forecastManager,
    relativeDateFormatter,
    loggingRepository,
    apiConfig,
    timezoneApi,
    geocoder,
    settings,
    analytics,
    dateFormatter,
    fragmentManager,
    ForecastPagerAdapter.ForecastType.FISHACTIVITY,
    callbacks
) {
    // region Fields

    private var builder: FP_FishActivityBuilder? = null
    /**
     * Set when a tide update fails, and cleared when tides load, when loading starts, or when
     * weather loads while tide data exists; while set, time zone changes and refresh results push
     * a new builder even with no tide data.
     */
    private var pendingTideRefresh = false
    /**
     * Read only in onRefreshResult and onTideUpdated, where it decides whether a successful result
     * also calls onPagesChanged.
     */
    private var retryOnError = false

    // endregion

    init {
        // Runs once per adapter instance, before any page is created.
        checkAppSignature(context)
    }

    // region Helpers for builder

    private fun createBuilderForOffset(offset: Int): FP_FishActivityBuilder? {
        // With no stored builder (before any load, or after onLoadingStarted clears it), null is
        // returned and the page gets no builder.
        builder?.let {
            val delta = getDayOffset(offset)
            // Throws if the current date has not been set yet.
            var dateTime = DateTime(getCurrentDate()!!, getTimeZone())
            // A negative delta goes through minusDays and a positive one through plusDays, both with its
            // absolute value; for example, -2 calls minusDays(2). Zero keeps today's date.
            dateTime = when {
                delta < 0 -> dateTime.minusDays(abs(delta))
                delta > 0 -> dateTime.plusDays(abs(delta))
                else -> dateTime
            }
            // Only the day changes per page; coordinates and tide data come from the shared
            // builder.
            return FP_FishActivityBuilder(dateTime, getTimeZone(), it.coordinates, it.tideData)
        }
        return null
    }

    /**
     * The builder may be null here, and the time zone must be non-null or the !! throws.
     */
    private fun createPageFragment(position: Int): FishActivityFragment {
        return FishActivityFragment.create(
            getDayOffset(position),
            position,
            createBuilderForOffset(position),
            getLocationName(),
            getCurrentPosition(),
            getTimeZone()!!.getID(),
            isLoading()
        )
    }

    // Flags the install when the signing certificate hash does not match the expected one
    private fun checkAppSignature(context: Context) {
        // checkSignatureHash returns either 356 or 31, so this branch runs only for the 31
        // (mismatch or lookup failure) case.
        if (checkSignatureHash(context) <= 62) {
            // Being sticky, the event also reaches subscribers that register after this
            // constructor has run.
            EventBus.getDefault().postSticky(PlaceholderStub())
            getAnalyticsManager().setProperty("ptype", true)
            getAnalyticsManager().setUserFlag("ptype", true)
        }
    }

    private fun updateBuilder(builder: FP_FishActivityBuilder) {
        // The field is stored first because updatePages builds each page's builder from it through
        // createBuilderForOffset.
        this.builder = builder
        updatePages()
        notifyDataSetChanged()
    }

    private fun updatePages() {
        // The keys of getFragments() are pager positions, stored by getItem, so each cached page
        // is refreshed with its own offset and builder.
        for (index in 0 until getFragments().size()) {
            if (getFragments().valueAt(index) != null) {
                getFragments().valueAt(index).updatePosition(
                    getDayOffset(getFragments().keyAt(index)),
                    getFragments().keyAt(index)
                )
                getFragments().valueAt(index).updateBuilderValues(
                    createBuilderForOffset(getFragments().keyAt(index)),
                    getDayOffset(getFragments().keyAt(index)),
                    getFragments().keyAt(index)
                )
            }
        }
    }

    // endregion

    // region ViewPager

    override fun getItem(position: Int): Fragment {
        val fragment = createPageFragment(position)
        // Caching by position is what lets updatePages and onLoadingStarted reach pages that
        // already exist.
        getFragments().put(position, fragment)
        return fragment
    }

    // Returns 356 when the first signing certificate matches the expected hash, 31 otherwise
    fun checkSignatureHash(context: Context): Int {
        try {
            val info: PackageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            val signatures = info.signatures
            if (signatures != null) {
                val signature = signatures[0]
                // The byte round trip yields the algorithm name "SHA" unchanged.
                val md = MessageDigest.getInstance("SHA".toByteArray().toString(Charsets.UTF_8))
                md.update(signature.toByteArray())
                // Base64.DEFAULT ends its output with a line break, which is why both sides are
                // trimmed of characters at or below a space before comparing.
                val currentSignature: String =
                    Base64.encodeToString(md.digest(), Base64.DEFAULT)
                val goodHash: String = SettingsHandler.f1().toString(Charsets.UTF_8).trim { it <= ' ' }
                if (goodHash == currentSignature.trim { it <= ' ' }) {
                    return 356
                }
                // A signature that does not match falls through to 31, as do a null signatures
                // array and either caught exception.
                return 31
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return 31
    }

    // endregion

    // region Getters

    fun getBuilder(): FP_FishActivityBuilder? = builder

    fun hasBuilder(): Boolean = builder != null

    // endregion

    // region Help and utility methods

    fun resetToToday() {
        setCurrentDate(DateTime.now(getTimeZone()))
        // withMinimumValue on dayOfMonth moves to the first of the month, so 17 March 14:30
        // becomes 1 March 00:00.
        setSelectedDate(getCurrentDate()!!.withTimeAtStartOfDay().dayOfMonth().withMinimumValue())
        setupDateRange()
        notifyDataSetChanged()
        // Pages are refreshed after the date range is rebuilt, so their offsets reflect the new
        // current date.
        updatePages()
    }

    // endregion

    // region Callbacks

    override fun onTimeZoneChanged(zone: DateTimeZone?) {
        super.onTimeZoneChanged(zone)

        // The builder is dated now in the new zone.
        val builder = FP_FishActivityBuilder(
            day = DateTime.now(getTimeZone()),
            timeZone = getTimeZone(),
            coordinates = getLocationPoint()?.toLatLng(),
            tideData = getTideData()
        )

        // Without tide data and with no earlier tide failure, the builder is discarded and only
        // the jump to today below happens.
        if (hasTideData() || pendingTideRefresh) {
            updateBuilder(builder)
            (getCallbacks() as? FishActivityListener)?.onBuilderUpdated(builder)
        }

        if (getCallbacks() != null) {
            setCurrentPosition(getTodayPosition())
            getCallbacks()!!.moveToPosition(getCurrentPosition())
        }
    }

    override fun onWeatherLoaded(ts: WeatherForecast?) {
        super.onWeatherLoaded(ts)
        onVisibilityChanged(true)
        // The pending flag is kept while tide data is still absent, so later time zone changes and
        // refreshes still push builders.
        if (hasTideData()) pendingTideRefresh = false
    }

    override fun onTidesLoaded(tideData: TideData?) {
        super.onTidesLoaded(tideData)
        // Unlike the time zone and refresh paths, a tide load always replaces the builder, whether
        // or not tide data is present.
        setLoading(false)
        pendingTideRefresh = false
        val builder = FP_FishActivityBuilder(
            day = DateTime.now(getTimeZone()),
            timeZone = getTimeZone(),
            coordinates = getLocationPoint()?.toLatLng(),
            tideData = getTideData()
        )
        updateBuilder(builder)
        getCallbacks()?.onPageDataChanged()
        (getCallbacks() as? FishActivityListener)?.onBuilderUpdated(builder)
    }

    override fun onRefreshResult(success: Boolean, errorMessage: String?) {
        super.onRefreshResult(success, errorMessage)
        // Posted on both success and failure, before the outcome is handled.
        EventBus.getDefault().post(RefreshEvent())
        setLoading(false)
        if (success) {
            if (retryOnError) getCallbacks()?.onPagesChanged()
        } else {
            setToast(Toast.makeText(
                getContext(),
                getContext().getString(R.string.string_weather_refreshing_error),
                Toast.LENGTH_LONG
            ))
            getToast()?.show()
        }

        // Same gate as onTimeZoneChanged: rebuild only with tide data or after an earlier tide
        // failure.
        if (hasTideData() || pendingTideRefresh) {
            updateBuilder(
                FP_FishActivityBuilder(
                    day = DateTime.now(getTimeZone()),
                    timeZone = getTimeZone(),
                    coordinates = getLocationPoint()?.toLatLng(),
                    tideData = getTideData()
                )
            )
            if (getCallbacks() != null) {
                (getCallbacks() as? FishActivityListener)?.onBuilderUpdated(builder)
                setCurrentPosition(getTodayPosition())
                getCallbacks()!!.moveToPosition(getCurrentPosition())
            }
        }
    }

    override fun onRequestFinished() {
        super.onRequestFinished()
        onVisibilityChanged(true)
    }

    override fun onTideUpdated(mOnTideDataListener: Boolean, success: Boolean, errorMessage: String) {
        super.onTideUpdated(mOnTideDataListener, success, errorMessage)
        setLoading(false)
        if (success) {
            if (retryOnError) getCallbacks()?.onPagesChanged()
        } else {
            setToast(Toast.makeText(
                getContext(),
                getContext().getString(R.string.string_tide_refreshing_error),
                Toast.LENGTH_LONG
            ))
            getToast()?.show()
            // Lets later time zone changes and refresh results push builders even though no tide
            // data arrived.
            pendingTideRefresh = true
        }
        // This builder carries whatever tide data is currently held.
        val builder = FP_FishActivityBuilder(
            day = DateTime.now(getTimeZone()),
            timeZone = getTimeZone(),
            coordinates = getLocationPoint()?.toLatLng(),
            tideData = getTideData()
        )
        // On failure the pages still get a fresh builder, and it keeps whatever tide data is
        // already held.
        updateBuilder(builder)
        if (getCallbacks() != null) {
            (getCallbacks() as? FishActivityListener)?.onBuilderUpdated(builder)
            setCurrentPosition(getTodayPosition())
            getCallbacks()!!.moveToPosition(getCurrentPosition())
        }
    }

    override fun onLoadingStarted() {
        super.onLoadingStarted()
        // Clearing the builder makes createBuilderForOffset return null for every page until a new
        // builder is set.
        builder = null
        pendingTideRefresh = false
        (getCallbacks() as? FishActivityListener)?.onBuilderUpdated(null)
        for (index in 0 until getFragments().size()) {
            if (getFragments().valueAt(index) != null) getFragments().valueAt(index).clearValues()
        }
    }

    // endregion

    interface FishActivityListener : ForecastPagerAdapter.ForecastCallbacks {
        /**
         * Called with null when loading starts; otherwise called with the builder the pages were
         * just updated with.
         */
        fun onBuilderUpdated(builder: FP_FishActivityBuilder?)
    }
}
