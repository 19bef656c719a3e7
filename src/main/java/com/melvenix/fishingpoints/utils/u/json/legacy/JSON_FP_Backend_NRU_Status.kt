package com.melvenix.fishingpoints.utils.u.json.legacy

import unnamed.JsonExposed
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_NRU_Status {
    /**
     * Wire keys differ from property names, so rename the key only together with the backend.
     */
    @SerializedName(value = "reg_date")
    @JsonExposed
    private val potential_reg_date_str: String? = null
    @SerializedName(value = "status")
    @JsonExposed
    private val status_type: String? = null

}
