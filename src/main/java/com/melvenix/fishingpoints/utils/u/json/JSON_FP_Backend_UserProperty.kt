/*
 * Gathers usage counters for the JSON that JSON_FP_Backend_UpdateUser sends, which nests this
 * object under "property". Location and catch totals come from the DatabaseHelper instance, and
 * every other count comes from an AppSettingsStore getter. Each value is read once in init, so the
 * object holds a snapshot from when it was built and does not follow later changes.
 */
package com.melvenix.fishingpoints.utils.u.json

import android.content.Context
import androidx.annotation.Keep
import com.melvenix.fishingpoints.database.DatabaseHelper
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import unnamed.AppSettingsStore

class JSON_FP_Backend_UserProperty(context: Context) {

    @Keep
    @Expose
    @SerializedName("loc_cnt")
    private var loc_cnt: Int? = null
    @Keep
    @Expose
    @SerializedName("cat_cnt")
    private var cat_cnt: Int? = null

    @Keep
    @Expose
    @SerializedName("forloc_cnt")
    private var forloc_cnt: Int? = null

    @Keep
    @Expose
    @SerializedName("fa_v_cnt")
    private var fa_v_cnt: Int? = null
    @Keep
    @Expose
    @SerializedName("td_v_cnt")
    private var td_v_cnt: Int? = null
    @Keep
    @Expose
    @SerializedName("mw_v_cnt")
    private var mv_v_cnt: Int? = null
    @Keep
    @Expose
    @SerializedName("w_v_cnt")
    private var w_v_cnt: Int? = null

    @Keep
    @Expose
    @SerializedName("s_v_cnt")
    private var s_v_cnt: Int? = null

    @Keep
    @Expose
    @SerializedName("fbkp_cnt")
    private var fbkp_cnt: Int? = null

    @Keep
    @Expose
    @SerializedName("navi_cnt")
    private var navi_cnt: Int? = null
    @Keep
    @Expose
    @SerializedName("rec_cnt")
    private var rec_cnt: Int? = null
    @Keep
    @Expose
    @SerializedName("mapt_naut_cnt")
    private var mapt_naut_cnt: Int? = null


    /**
     * Every field is assigned without a condition, so whether it reaches the JSON depends only on
     * what its source returns; Gson omits a null return.
     */
    init {
        val settings = AppSettingsStore(context)

        // Location and catch counts come from the database. The rest come from settings.
        loc_cnt = DatabaseHelper.getInstance(context).getLocationCount()
        cat_cnt = DatabaseHelper.getInstance(context).getCatchCount()
        forloc_cnt = settings.getForecastLocCount()

        fa_v_cnt = settings.getForecastCount()
        td_v_cnt = settings.getTideCount()
        mv_v_cnt = settings.getMarineWeatherCount()
        w_v_cnt = settings.getWeatherCount()
        s_v_cnt = settings.getSunmoonCount()
        fbkp_cnt = settings.getFbkpCount()

        navi_cnt = settings.getNaviCount()
        rec_cnt = settings.getRecordCount()
        mapt_naut_cnt = settings.getMapTypeCount(40)
    }
}
