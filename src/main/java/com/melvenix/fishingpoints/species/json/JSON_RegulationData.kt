/*
 * Holds one regulation record, with its season start and end, status, federal gear and permit
 * text, and area, sub-area and state ids. The dates are kept as strings and parsed into Joda
 * DateTime objects on every call. Records come either from Gson or from the constructor, and
 * setRegLocMatch records the local match result.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import org.joda.time.DateTime

class JSON_RegulationData {
    /**
     * Sets only the dates and the status; every other field keeps its default of null or false.
     */
    constructor(start_date: String, end_date: String, status: String) {
        this.start_date = start_date
        this.end_date = end_date
        this.status = status
    }

    @Expose
    @Keep
    private var area_id: String? = null

    @Expose
    @Keep
    private var end_date: String? = null

    @Expose
    @Keep
    private var extra_info: String? = null

    @Expose
    @Keep
    private var fed_reg_gear: String? = null

    @Expose
    @Keep
    private var fed_reg_permit: String? = null

    @Expose
    @Keep
    private var is_car = false

    @Expose
    @Keep
    private var is_fed = false

    @Expose
    @Keep
    private var source: String? = null

    @Expose
    @Keep
    private var start_date: String? = null

    @Expose
    @Keep
    private var state_id: String? = null

    @Expose
    @Keep
    private var sub_area_id: String? = null

    /**
     * Anyone can read status, but it can be assigned only inside this class, so after construction
     * only Gson can change it.
     */
    @Expose
    @Keep
    var status: String? = null
        private set

    /**
     * Parses an ISO 8601 string on each call; a malformed string makes DateTime.parse throw
     * instead of returning null.
     */
    fun getEndDateTime(): DateTime? {
        return if (end_date != null) DateTime.parse(end_date!!) else null
    }

    fun getAreaId(): String? {
        return area_id
    }

    fun getExtraInfo(): String? {
        return extra_info
    }


    fun getFedRegGear(): String? {
        return fed_reg_gear
    }

    fun getFedRegPermit(): String? {
        return fed_reg_permit
    }

    fun getStateId() : String? {
        return state_id
    }


    fun getSubAreaId(): String? {
        return sub_area_id
    }

    fun hasStateId(): Boolean {
        return state_id?.isNotEmpty() == true
    }

    fun isCar(): Boolean {
        return is_car == true
    }

    fun isFed(): Boolean {
        return is_fed == true
    }

    /**
     * Gives the same result as isFed.
     */
    fun isFederal(): Boolean {
        return is_fed == true
    }

    fun getStartDateTime(): DateTime? {
        return if (start_date != null) DateTime.parse(start_date!!) else null
    }

    /**
     * True when both dates are present; it does not compare their order, and a malformed date
     * throws here rather than giving false.
     */
    fun hasValidDates(): Boolean {
        return getStartDateTime() != null && getEndDateTime() != null
    }

    // set locally, not part of the JSON
    private var reg_loc_match: Boolean =false
    /**
     * Becomes true on the first setRegLocMatch call, whatever value is passed.
     */
    private var processed: Boolean = false

    fun isProcessed(): Boolean {
        return processed
    }

    fun isRegLocMatch(): Boolean {
        return reg_loc_match
    }

    fun setRegLocMatch(regLocMatch: Boolean) {
        this.processed = true
        this.reg_loc_match = regLocMatch
    }
}
