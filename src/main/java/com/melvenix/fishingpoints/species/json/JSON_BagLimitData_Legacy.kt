package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import mj.a_2
import mj.c_2

class JSON_BagLimitData_Legacy {

    @a_2
    @Keep
    private var state_id: String? = null
    @a_2
    @Keep
    private var area_id: String? = null
    @a_2
    @Keep
    private var daily_bag_limit: String? = null
    @a_2
    @Keep
    private var max_size_limit: Int? = null
    @a_2
    @Keep
    private var min_size_limit: Int? = null
    @a_2
    @Keep
    private var length_unit: String? = null
    @a_2
    @Keep
    private var fed_min_size_limit: Int? = null
    @a_2
    @Keep
    private var fed_max_size_limit: Int? = null
    @a_2
    @Keep
    private var fed_daily_bag_limit: String? = null
    /**
     * is_fed and prohibited are plain Booleans that start as false, unlike the nullable fields
     * around them.
     */
    @a_2
    @Keep
    private var is_fed: Boolean = false
    @a_2
    @Keep
    private var source: String? = null
    @a_2
    @Keep
    private var daily_bag_limit_note: String? = null
    @a_2
    @Keep
    private var fed_min_size_limit_note: String? = null
    @a_2
    @Keep
    private var min_size_limit_note: String? = null
    @a_2
    @Keep
    private var max_size_limit_note: String? = null
    /**
     * Possession limit is an Int here but a String in JSON_RegulationBagLimit.
     */
    @a_2
    @c_2("pos_limit")
    @Keep
    private var possession_limit: Int? = null
    @a_2
    @c_2("pos_limit_note")
    @Keep
    private var possession_limit_note: String? = null
    @a_2
    @Keep
    private var priority: Int? = null
    @a_2
    @Keep
    private var special_area_name: String? = null
    @a_2
    @Keep
    private var extra_info: String? = null
    @a_2
    @Keep
    private var extra_info_2: String? = null
    @a_2
    @Keep
    private var prohibited: Boolean = false
    @a_2
    @c_2("pos_limit_meaning")
    @Keep
    private var possession_limit_meaning: String? = null

}
