/*
 * Reads an error body's code and reason, and reports whether the reason signals expiry.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import com.google.gson.annotations.Expose

internal class JSON_FP_Backend_AuthError {
    @Expose
    private val code: Int? = null
    @Expose
    private val reason: String? = null

    /**
     * False when reason is absent; the match ignores case, so "Token EXPIRED" counts.
     */
    internal val isExpired: Boolean
        get() = reason != null && reason.contains("expired", ignoreCase = true)
}
