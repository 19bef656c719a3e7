/*
 * Builds a snapshot of app usage counters and one combined flag, ready for Gson to serialize. The
 * constructor reads every value once from an AppSettingsStore built on the given context, so the
 * object keeps the values of that moment and does not follow later changes. Under Gson's default
 * settings, counters left null are dropped from the output.
 */
package com.melvenix.fishingpoints.utils.u.json

import android.content.Context

import unnamed.AppSettingsStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_Analytics(context: Context) {
    @Expose
    private var override_counter = true
    @Expose
    private var dp: Boolean? = null
    @SerializedName("fish_activity_view_count")
    @Expose
    private var fish_activity_view_count: Int? = null
    @SerializedName("session_count")
    @Expose
    private var session_count: Int? = null
    @SerializedName("tides_view_count")
    @Expose
    private var tides_view_count: Int? = null
    @SerializedName("marine_weather_view_count")
    @Expose
    private var marine_weather_view_count: Int? = null
    @SerializedName("recording_count")
    @Expose
    private var recording_count: Int? = null
    @SerializedName("weather_view_count")
    @Expose
    private var weather_view_count: Int? = null
    @SerializedName("solunar_view_count")
    @Expose
    private var solunar_view_count: Int? = null
    @SerializedName("specie_details_view_count")
    @Expose
    private var specie_details_view_count: Int? = null
    @SerializedName("navigation_count")
    @Expose
    private var navigation_count: Int? = null
    @SerializedName("purchase_view_count")
    @Expose
    private var purchase_view_count: Int? = null

    init {
        val appSettingsStore = AppSettingsStore(context)
        // True when any one of the three checks is true, and the later checks are skipped once one
        // returns true; for example, with only isCatchWeatherShown true, dp is true.
        dp = appSettingsStore.hasExported() || appSettingsStore.isCalculating() || appSettingsStore.isCatchWeatherShown()
        override_counter = true

        fish_activity_view_count = appSettingsStore.getForecastCount()
        tides_view_count = appSettingsStore.getTideCount()
        marine_weather_view_count = appSettingsStore.getMarineWeatherCount()
        weather_view_count = appSettingsStore.getWeatherCount()

        solunar_view_count = appSettingsStore.getSunmoonCount()

        specie_details_view_count = appSettingsStore.getSpDetViewCount()
        // This counter is filled from getPageViewCount, so its JSON key and its source getter do
        // not share a name.
        purchase_view_count = appSettingsStore.getPageViewCount()
        navigation_count = appSettingsStore.getNaviCount()
        recording_count = appSettingsStore.getRecordCount()

        session_count = appSettingsStore.getSessionCount()
    }
}
