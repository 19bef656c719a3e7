/*
 * Receives a registration condition: registration, trial, activity and premium flags, two counts
 * and three times. The times stay as strings, since no parsing happens here.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_NRU_Cond_dev {
    /**
     * Filled from the key "status", not "registered", so renaming the field keeps the mapping.
     */
    @SerializedName(value = "status")
    @Expose
    private val registered: Boolean? = null
    @Expose
    private val reg_time: String? = null
    @Expose
    private val in_trial: Boolean? = null
    @Expose
    private val ns_count: Int? = null
    @Expose
    private val active: Boolean? = null
    @Expose
    private val exp_time: String? = null
    @Expose
    private val active_premium: Boolean? = null
    @Expose
    private val non_trial_ns_count: Int? = null
    @Expose
    private val first_non_trial_ns_reg_time: String? = null
}
