package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import mj.a_2

/**
 * Dates stay raw strings here. is_fed and is_car are non-null Booleans starting at false, so an
 * unset flag reads as false rather than null.
 */
class JSON_RegulationData_Legacy {

    @a_2
    @Keep
    private var is_fed: Boolean = false
    @a_2
    @Keep
    private var status: String? = null
    @a_2
    @Keep
    private var start_date: String? = null
    @a_2
    @Keep
    private var end_date: String? = null
    @a_2
    @Keep
    private var fed_reg_gear: String? = null
    @a_2
    @Keep
    private var fed_reg_permit: String? = null
    @a_2
    @Keep
    private var extra_info: String? = null
    @a_2
    @Keep
    private var state_id: String? = null
    @a_2
    @Keep
    private var sub_area_id: String? = null
    @a_2
    @Keep
    private var area_id: String? = null
    @a_2
    @Keep
    private var source: String? = null
    @a_2
    @Keep
    private var is_car: Boolean = false

}
