/*
 * Collects usage counts for a user-update request when constructed. Location and category totals
 * come from the database, and view and action counters come from stored settings. Each value is
 * read once in the init block, so the object records the counts at build time.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import android.content.Context
import com.melvenix.fishingpoints.database.BaseBuilder
import unnamed.AppSettingsStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_UserProperty(context: Context) {


    @SerializedName(value = "forloc_cnt")
    @Expose
    private val forloc_cnt: Int? = null
    @SerializedName(value = "loc_cnt")
    @Expose
    private var loc_cnt: Int? = null
    @SerializedName(value = "cat_cnt")
    @Expose
    private var cat_cnt: Int? = null

    @SerializedName(value = "fa_v_cnt")
    @Expose
    private var fa_v_cnt: Int? = null
    @SerializedName(value = "td_v_cnt")
    @Expose
    private var td_v_cnt: Int? = null
    /**
     * Sent under "mw_v_cnt" and filled from marineWeatherCount below.
     */
    @SerializedName(value = "mw_v_cnt")
    @Expose
    private var mv_v_cnt: Int? = null
    @SerializedName(value = "w_v_cnt")
    @Expose
    private var w_v_cnt: Int? = null
    @SerializedName(value = "s_v_cnt")
    @Expose
    private var s_v_cnt: Int? = null
    @SerializedName(value = "fbkp_cnt")
    @Expose
    private var fbkp_cnt: Int? = null
    @SerializedName(value = "navi_cnt")
    @Expose
    private var navi_cnt: Int? = null
    @SerializedName(value = "rec_cnt")
    @Expose
    private var rec_cnt: Int? = null

    @SerializedName(value = "mapt_naut_cnt")
    @Expose
    private var mapt_naut_cnt: Int? = null

    init {
        val appSettings = AppSettingsStore(context)

        // Both database counts are read during construction, on whichever thread builds this
        // object.
        loc_cnt = BaseBuilder.getDatabase(context).locationCount
        cat_cnt = BaseBuilder.getDatabase(context).categoryCount

        fa_v_cnt = appSettings.forecastCount
        td_v_cnt = appSettings.tideCount
        mv_v_cnt = appSettings.marineWeatherCount
        w_v_cnt = appSettings.weatherCount
        s_v_cnt = appSettings.sunmoonCount
        fbkp_cnt = appSettings.fbkpCount
        navi_cnt = appSettings.naviCount
        rec_cnt = appSettings.recordCount

        // Only the count for map type 40 is sent, under "mapt_naut_cnt".
        mapt_naut_cnt = appSettings.getMapTypeCount(40)
    }
}
