package com.melvenix.fishingpoints.utils.u.json.legacy

import unnamed.JsonExposed

/**
 * Every field stays null when its key is missing from the response.
 */
internal class JSON_FP_Backend_EndUserResponse {


    @JsonExposed
    private val is_active: Boolean? = null
    @JsonExposed
    private val start_time_ms: Long? = null
    @JsonExposed
    private val expire_time_ms: Long? = null
    @JsonExposed
    private val error_reason: String? = null
}
