package com.melvenix.fishingpoints.utils.u.json.legacy

import unnamed.JsonExposed

/**
 * Same timing fields as the end-user response, but flagged by registered instead of is_active.
 */
internal class JSON_FP_Backend_RegisteredUserResponse {
    @JsonExposed
    private val registered: Boolean? = null
    @JsonExposed
    private val start_time_ms: Long? = null
    @JsonExposed
    private val expire_time_ms: Long? = null
    @JsonExposed
    private val error_reason: String? = null
}
