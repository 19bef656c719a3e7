/*
 * Gson model of an end-user status: an active flag, an error reason, and start and expiry times in
 * milliseconds. All fields are boxed, so a key absent from the JSON leaves null.
 */
package com.melvenix.fishingpoints.utils.u.json;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

public final class JSON_FP_Backend_EndUserResponse
{
    @Expose
    @Keep
    private Boolean is_active;

    @Expose
    @Keep
    private String error_reason;

    @Expose
    @Keep
    private Long start_time_ms;

    @Expose
    @Keep
    private Long expire_time_ms;

    public JSON_FP_Backend_EndUserResponse() {}

}
