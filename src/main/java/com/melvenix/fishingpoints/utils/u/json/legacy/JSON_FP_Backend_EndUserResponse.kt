/*
 * Receives an end-user status: an active flag, start and expiry times in milliseconds, and an
 * error reason.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import com.google.gson.annotations.Expose

internal class JSON_FP_Backend_EndUserResponse {


    @Expose
    private val is_active: Boolean? = null
    @Expose
    private val start_time_ms: Long? = null
    @Expose
    private val expire_time_ms: Long? = null
    @Expose
    private val error_reason: String? = null
}
