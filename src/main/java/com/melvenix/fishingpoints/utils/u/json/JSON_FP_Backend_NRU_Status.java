/*
 * Gson model holding a registration date string and a status type, bound to the JSON keys
 * "reg_date" and "status".
 */
package com.melvenix.fishingpoints.utils.u.json;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class JSON_FP_Backend_NRU_Status
{
    @SerializedName(value = "reg_date")
    @Expose
    @Keep
    private String potential_reg_date_str;

    @SerializedName(value = "status")
    @Expose
    @Keep
    private String status_type;
}
