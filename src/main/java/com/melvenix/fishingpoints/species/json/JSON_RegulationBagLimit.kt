/*
 * Gson model for one bag-limit rule. It holds minimum and maximum sizes with notes, daily bag and
 * possession limits kept as strings with notes, a prohibited flag, extra text and the unit for the
 * sizes. The getters return the raw nullable values, and hasLengthUnits and isCentimeters tell the
 * caller how to read the size numbers.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import java.util.Locale

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_RegulationBagLimit {

    /**
     * Sizes are Doubles, so fractional lengths are kept. Their unit comes from length_units.
     */
    @Expose
    @SerializedName("min_size_limit")
    @Keep
    private var min_size_limit: Double? = null
    @Expose
    @SerializedName("min_size_limit_note")
    @Keep
    private var min_size_limit_note: String? = null
    @Expose
    @SerializedName("max_size_limit")
    @Keep
    private var max_size_limit: Double? = null
    @Expose
    @SerializedName("max_size_limit_note")
    @Keep
    private var max_size_limit_note: String? = null
    @Expose
    @SerializedName("daily_bag_limit")
    @Keep
    private var daily_bag_limit: String? = null
    @Expose
    @SerializedName("daily_bag_limit_note")
    @Keep
    private var daily_bag_limit_note: String? = null
    @Expose
    @SerializedName("prohibited")
    @Keep
    private var prohibited: Boolean? = null
    @Expose
    @SerializedName("possession_limit")
    @Keep
    private var possession_limit: String? = null
    @Expose
    @SerializedName("possession_limit_note")
    @Keep
    private var possession_limit_note: String? = null
    @Expose
    @SerializedName("length_units")
    @Keep
    private var length_units: String? = null
    @Expose
    @SerializedName("extra_info")
    @Keep
    private var extra_info: String? = null
    @Expose
    @SerializedName("extra_name")
    @Keep
    private var extra_name: String? = null
    var isFederal: Boolean? = null
        private set


    fun getMinSizeLimit() = min_size_limit
    fun getMinSizeLimitNote() = min_size_limit_note
    fun getMaxSizeLimit() = max_size_limit
    fun getMaxSizeLimitNote() = max_size_limit_note
    fun getDailyBagLimit() = daily_bag_limit
    fun getDailyBagLimitNote() = daily_bag_limit_note
    /**
     * Returns the nullable Boolean as stored, so a missing prohibited key gives null rather than
     * false.
     */
    fun isProhibited() = prohibited
    fun getPossessionLimit() = possession_limit
    fun getPossessionLimitNote() = possession_limit_note
    fun getExtraInfo() = extra_info
    fun getExtraName() = extra_name

    fun hasLengthUnits() = (length_units != null)
    fun isCentimeters(): Boolean {
        // Lowercases with Locale.ROOT before comparing. "CM" and "Cm" count as centimeters, while
        // " cm" or "centimeters" do not.
        if (hasLengthUnits() && length_units!!.lowercase(Locale.ROOT).equals("cm"))
            return true
        else
            return false
    }
}
