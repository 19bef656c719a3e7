/*
 * Receives a registration status. It holds a date string under "reg_date" and a type string under
 * "status", both kept unparsed.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_NRU_Status {
    @SerializedName(value = "reg_date")
    @Expose
    private val potential_reg_date_str: String? = null
    @SerializedName(value = "status")
    @Expose
    private val status_type: String? = null

}
