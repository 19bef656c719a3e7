/*
 * Gson model of a registered-user status with a registered flag, an error reason, and start and
 * expiry times in milliseconds, the same shape as the end-user model.
 */
package com.melvenix.fishingpoints.utils.u.json;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

public final class JSON_FP_Backend_RegisteredUserResponse
{
    @Expose
    @Keep
    private Boolean registered;

    @Expose
    @Keep
    private String error_reason;

    @Expose
    @Keep
    private Long start_time_ms;

    @Expose
    @Keep
    private Long expire_time_ms;

}
