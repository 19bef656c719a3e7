/*
 * Receives a registered-user status: a registered flag, start and expiry times in milliseconds,
 * and an error reason.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import com.google.gson.annotations.Expose

internal class JSON_FP_Backend_RegisteredUserResponse {
    @Expose
    private val registered: Boolean? = null
    @Expose
    private val start_time_ms: Long? = null
    @Expose
    private val expire_time_ms: Long? = null
    @Expose
    private val error_reason: String? = null
}
