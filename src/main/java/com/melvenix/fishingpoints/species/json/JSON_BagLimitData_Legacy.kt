/*
 * Gson model for one legacy bag-limit record. It holds state and federal daily bag, size and
 * possession limits for an area, each with optional note text. All fields are private and no
 * accessors are declared in this class.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_BagLimitData_Legacy {

    @Expose
    @Keep
    private var state_id: String? = null
    @Expose
    @Keep
    private var area_id: String? = null
    @Expose
    @Keep
    private var daily_bag_limit: String? = null
    /**
     * Size limits are typed Int here, while daily_bag_limit is a String. Non-numeric bag values
     * therefore fit, but fractional sizes do not.
     */
    @Expose
    @Keep
    private var max_size_limit: Int? = null
    @Expose
    @Keep
    private var min_size_limit: Int? = null
    @Expose
    @Keep
    private var length_unit: String? = null
    @Expose
    @Keep
    private var fed_min_size_limit: Int? = null
    @Expose
    @Keep
    private var fed_max_size_limit: Int? = null
    @Expose
    @Keep
    private var fed_daily_bag_limit: String? = null
    /**
     * This is a non-null Boolean with a false initializer. When the JSON omits is_fed, or
     * prohibited below, the value stays false instead of becoming null.
     */
    @Expose
    @Keep
    private var is_fed: Boolean = false
    @Expose
    @Keep
    private var source: String? = null
    @Expose
    @Keep
    private var daily_bag_limit_note: String? = null
    @Expose
    @Keep
    private var fed_min_size_limit_note: String? = null
    @Expose
    @Keep
    private var min_size_limit_note: String? = null
    @Expose
    @Keep
    private var max_size_limit_note: String? = null
    @Expose
    @SerializedName("pos_limit")
    @Keep
    private var possession_limit: Int? = null
    @Expose
    @SerializedName("pos_limit_note")
    @Keep
    private var possession_limit_note: String? = null
    @Expose
    @Keep
    private var priority: Int? = null
    @Expose
    @Keep
    private var special_area_name: String? = null
    @Expose
    @Keep
    private var extra_info: String? = null
    @Expose
    @Keep
    private var extra_info_2: String? = null
    @Expose
    @Keep
    private var prohibited: Boolean = false
    @Expose
    @SerializedName("pos_limit_meaning")
    @Keep
    private var possession_limit_meaning: String? = null

}
