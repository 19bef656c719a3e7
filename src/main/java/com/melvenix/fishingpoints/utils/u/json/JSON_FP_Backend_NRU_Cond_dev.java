/*
 * Gson model of a registration condition snapshot: a trial flag, registration and expiry time
 * strings, two counts, a registration status, and active and premium flags.
 */
package com.melvenix.fishingpoints.utils.u.json;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class JSON_FP_Backend_NRU_Cond_dev
{
    //DEV ONLY
    @Expose
    @Keep
    private Boolean in_trial;

    /**
     * The times stay as strings here, with no parsing.
     */
    @Expose
    @Keep
    private String reg_time;

    @Expose
    @Keep
    private String exp_time;

    @Expose
    @Keep
    private Integer ns_count;

    /**
     * Bound to the JSON key "status", so renaming the field keeps the binding.
     */
    @SerializedName(value = "status")
    @Expose
    @Keep
    private Boolean registered;

    @Expose
    @Keep
    private Boolean active;

    @Expose
    @Keep
    private Boolean active_premium;

    @Expose
    @Keep
    private Integer non_trial_ns_count;

    @Expose
    @Keep
    private String first_non_trial_ns_reg_time;

}
