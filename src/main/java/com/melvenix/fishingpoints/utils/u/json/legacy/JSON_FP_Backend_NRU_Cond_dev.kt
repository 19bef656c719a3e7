package com.melvenix.fishingpoints.utils.u.json.legacy

import unnamed.JsonExposed
import com.google.gson.annotations.SerializedName

/**
 * Times are kept as the raw strings the backend sends; nothing here parses them.
 */
internal class JSON_FP_Backend_NRU_Cond_dev {
    /**
     * The JSON key "status" fills the property named registered, so renaming the property keeps
     * the wire format.
     */
    @SerializedName(value = "status")
    @JsonExposed
    private val registered: Boolean? = null
    @JsonExposed
    private val reg_time: String? = null
    @JsonExposed
    private val in_trial: Boolean? = null
    @JsonExposed
    private val ns_count: Int? = null
    @JsonExposed
    private val active: Boolean? = null
    @JsonExposed
    private val exp_time: String? = null
    @JsonExposed
    private val active_premium: Boolean? = null
    @JsonExposed
    private val non_trial_ns_count: Int? = null
    @JsonExposed
    private val first_non_trial_ns_reg_time: String? = null
}
