/*
 * Gson model for an authentication error body, holding a numeric code and a reason text that can
 * be tested for expiry.
 */
package com.melvenix.fishingpoints.utils.u.json;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import kotlin.text.StringsKt;

public final class JSON_FP_Backend_AuthError
{
    @Expose
    @Keep
    private Integer code;

    @Expose
    @Keep
    private String reason;


    /**
     * The match ignores case and finds the word anywhere, so "Token Expired" gives true, and a
     * null reason gives false.
     */
    public final boolean isExpired() { String reason = this.reason; return (reason != null) ? StringsKt.contains(reason, "expired", true) : false; }

    public JSON_FP_Backend_AuthError() {}

}
