/*
 * Gson model for one catch-and-release rule: the region id it applies to, an in-effect date range
 * stored as strings, and extra text. The date getters parse those strings with Joda-Time on every
 * call.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

class JSON_RegulationCatchAndRelease {

    fun getInEffectDateFrom(): DateTime? {
        if (in_effect_date_from != null)
            // DateTime.parse reads ISO-8601 text. It throws IllegalArgumentException on a
            // malformed date instead of returning null.
            return DateTime.parse(in_effect_date_from)
        else return null
    }

    fun getInEffectDateTo(): DateTime? {
        if (in_effect_date_to != null)
            return DateTime.parse(in_effect_date_to)
        else return null
    }

    fun getExtraInfo() = extra_info
    fun getRegionIdCar() = region_id_car

    fun hasDates(): Boolean {
        // Returns true when either date or extra_info is present. A rule with only extra text
        // therefore still counts.
        return (in_effect_date_to != null || in_effect_date_from != null || extra_info != null)
    }

    fun hasRegionIdCar(): Boolean {
        if (region_id_car != null && region_id_car!!.length > 0)
            return true
        else
            return false
    }

    @Expose
    @SerializedName("region_id_car")
    @Keep
    private var region_id_car: String? = null
    @Expose
    @SerializedName("in_effect_date_from")
    @Keep
    private var in_effect_date_from: String? = null
    @Expose
    @SerializedName("in_effect_date_to")
    @Keep
    private var in_effect_date_to: String? = null
    @Expose
    @SerializedName("extra_info")
    @Keep
    private var extra_info: String? = null
}
