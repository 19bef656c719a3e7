/*
 * Gson model for one legacy regulation record: state and federal flags, a status, start and end
 * dates as strings, federal gear and permit text, area ids, a source and extra text.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import com.google.gson.annotations.Expose

class JSON_RegulationData_Legacy {

    /**
     * is_fed and is_car default to false when the JSON omits them.
     */
    @Expose
    @Keep
    private var is_fed: Boolean = false
    @Expose
    @Keep
    private var status: String? = null
    @Expose
    @Keep
    private var start_date: String? = null
    @Expose
    @Keep
    private var end_date: String? = null
    @Expose
    @Keep
    private var fed_reg_gear: String? = null
    @Expose
    @Keep
    private var fed_reg_permit: String? = null
    @Expose
    @Keep
    private var extra_info: String? = null
    @Expose
    @Keep
    private var state_id: String? = null
    @Expose
    @Keep
    private var sub_area_id: String? = null
    @Expose
    @Keep
    private var area_id: String? = null
    @Expose
    @Keep
    private var source: String? = null
    @Expose
    @Keep
    private var is_car: Boolean = false

}
