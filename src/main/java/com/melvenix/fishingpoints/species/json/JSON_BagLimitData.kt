/*
 * Holds one bag-limit record read by Gson: daily, size and possession limits, each with a note,
 * plus federal variants, area and state ids, and prohibited and federal flags. Fields are private
 * and read through getters. Only the two local flags at the end can be changed after parsing, and
 * setRegLocMatch is the only way to set them.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_BagLimitData {

    @Expose
    @Keep
    private var area_id: String? = null

    @Expose
    @Keep
    private var daily_bag_limit: String? = null

    @Expose
    @Keep
    private var daily_bag_limit_note: String? = null

    @Expose
    @Keep
    private var extra_info: String? = null

    @Expose
    @Keep
    private var extra_info_2: String? = null

    @Expose
    @Keep
    private var fed_daily_bag_limit: String? = null

    @Expose
    @Keep
    private var fed_max_size_limit: Int? = null

    @Expose
    @Keep
    private var fed_min_size_limit: Int? = null

    @Expose
    @Keep
    private var fed_min_size_limit_note: String? = null

    /**
     * Defaults to false, and stays false when the key is missing, because Gson builds this class
     * through its no-argument constructor.
     */
    @Expose
    @Keep
    private var is_fed = false

    @Expose
    @Keep
    private var length_unit: String? = null

    @Expose
    @Keep
    private var max_size_limit: Int? = null

    @Expose
    @Keep
    private var max_size_limit_note: String? = null

    @Expose
    @Keep
    private var min_size_limit: Int? = null

    @Expose
    @Keep
    private var min_size_limit_note: String? = null

    /**
     * Reads the "pos_limit" key. The Kotlin name differs from the key, so this annotation must
     * stay if the field is renamed.
     */
    @Expose
    @Keep
    @SerializedName("pos_limit")
    private var possession_limit: Int? = null

    @Expose
    @Keep
    @SerializedName("pos_limit_meaning")
    private var possession_limit_meaning: String? = null

    @Expose
    @Keep
    @SerializedName("pos_limit_note")
    private var possession_limit_note: String? = null

    @Expose
    @Keep
    private var priority: Int? = null

    /**
     * Defaults to false like is_fed, so a record without the key counts as not prohibited.
     */
    @Expose
    @Keep
    private var prohibited = false

    @Expose
    @Keep
    private var source: String? = null

    @Expose
    @Keep
    private var special_area_name: String? = null

    @Expose
    @Keep
    private var state_id: String? = null

    fun getAreaId(): String? {
        return area_id
    }

    fun getDailyBagLimit(): String? {
        return daily_bag_limit
    }

    fun getDailyBagLimitNote(): String? {
        return daily_bag_limit_note
    }

    fun getExtraInfo(): String? {
        return extra_info
    }

    fun getExtraInfo2(): String? {
        return extra_info_2
    }

    fun getFedDailyBagLimit(): String? {
        return fed_daily_bag_limit
    }

    fun getFedMaxSizeLimit(): Int? {
        return fed_max_size_limit
    }

    fun getFedMinSizeLimit(): Int? {
        return fed_min_size_limit
    }

    fun getFedMinSizeLimitNote(): String? {
        return fed_min_size_limit_note
    }

    fun getMaxSizeLimit(): Int? {
        return max_size_limit
    }

    fun getMaxSizeLimitNote(): String? {
        return max_size_limit_note
    }

    fun getMinSizeLimit(): Int? {
        return min_size_limit
    }

    fun getMinSizeLimitNote(): String? {
        return min_size_limit_note
    }

    fun getPossessionLimit(): Int? {
        return possession_limit
    }

    fun getPossessionLimitMeaning(): String? {
        return possession_limit_meaning
    }

    fun getPossessionLimitNote(): String? {
        return possession_limit_note
    }

    fun isFed(): Boolean {
        return is_fed == true
    }

    fun isProhibited(): Boolean {
        return prohibited == true
    }

    fun getSpecialAreaName(): String? {
        return special_area_name
    }

    fun getStateId(): String? {
        return state_id
    }

    /**
     * Only null counts as missing here, whereas hasStateId also treats an empty string as missing.
     */
    fun hasLengthUnit(): Boolean {
        return length_unit != null
    }

    /**
     * A null or empty state_id gives false.
     */
    fun hasStateId(): Boolean {
        return state_id?.isNotEmpty() == true
    }

    /**
     * The check ignores case, so "CM" and "cm" both give true, while "mm" or a null unit gives
     * false.
     */
    fun isLengthUnitCm(): Boolean {
        return hasLengthUnit() && length_unit?.lowercase() == "cm"
    }

    // set locally, not part of the JSON
    private var reg_loc_match: Boolean = false
    /**
     * Tells "not yet checked" apart from "checked, no match", because reg_loc_match is false in
     * both cases.
     */
    private var processed: Boolean = false

    fun isRegLocMatch(): Boolean {
        return reg_loc_match
    }

    /**
     * Marks the record as processed even when regLocMatch is false.
     */
    fun setRegLocMatch(regLocMatch: Boolean) {
        this.processed = true
        this.reg_loc_match = regLocMatch
    }

    /**
     * Stays false until setRegLocMatch has been called at least once.
     */
    fun isProcessed(): Boolean {
        return processed
    }
}
