/*
 * Gson model of a user update response, with two strings, several boolean flags, and nested
 * end-user and registered-user statuses under the keys "eu" and "ru". Only four of the flags have
 * getters. These return the boxed value, so callers must handle null when a key was absent.
 */
package com.melvenix.fishingpoints.utils.u.json;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class JSON_FP_Backend_UpdateUserResponse
{
    @Expose
    @Keep
    private String fp_a2_u;

    @Expose
    @Keep
    private String fp_ca2_u;

    @Expose
    @Keep
    private Boolean t;

    @Expose
    @Keep
    private Boolean t_fnc;

    @Expose
    @Keep
    private Boolean used_trial;

    @Expose
    @Keep
    private Boolean acc_hold;

    @Expose
    @Keep
    private Boolean in_trial;


    @SerializedName(value = "eu")
    @Expose
    @Keep
    private JSON_FP_Backend_EndUserResponse endUserResponse;

    @SerializedName(value = "ru")
    @Expose
    @Keep
    private JSON_FP_Backend_RegisteredUserResponse regUserResponse;


    public final Boolean getAccHold() { return acc_hold; }
    public final Boolean getInTrial() { return in_trial; }
    /**
     * Returns the t_fnc field under a different name.
     */
    public final Boolean getFncFlag() { return t_fnc; }
    public final Boolean getUsedTrial() { return used_trial; }
}
