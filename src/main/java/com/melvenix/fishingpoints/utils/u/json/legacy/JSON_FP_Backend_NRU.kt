package com.melvenix.fishingpoints.utils.u.json.legacy

import unnamed.JsonExposed
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_NRU {
    @JsonExposed
    private val code: Int? = null
    /**
     * Read from key "ru", using the same shape as the registered-user part of other responses.
     */
    @SerializedName(value = "ru")
    @JsonExposed
    private val regUserStatus: JSON_FP_Backend_RegisteredUserResponse? = null

}
