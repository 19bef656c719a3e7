package com.melvenix.fishingpoints.utils.u.json.legacy

import unnamed.JsonExposed
import unnamed.JsonKey

internal class JSON_FP_Backend_NSE_Response {

    @JsonExposed
    private val code: Int? = null
    /**
     * Keys "eu_status" and "ru_status" fill these two; either stays null when absent.
     */
    @JsonKey(value = "eu_status")
    @JsonExposed
    private val endUserStatus: JSON_FP_Backend_EndUserResponse? = null
    @JsonKey(value = "ru_status")
    @JsonExposed
    private val regUserStatus: JSON_FP_Backend_RegisteredUserResponse? = null
    /**
     * Null when the key is absent, which is not the same as an empty list.
     */
    @JsonKey(value = "processed_nsids")
    @JsonExposed
    private val processed_nsids: ArrayList<Int>? = null
}
