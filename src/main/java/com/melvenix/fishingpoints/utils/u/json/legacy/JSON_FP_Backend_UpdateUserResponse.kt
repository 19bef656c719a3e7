/*
 * Receives the reply to a user update. It holds account-hold and trial flags, end-user and
 * registered-user statuses under "eu" and "ru", two strings and two more flags. Only acc_hold,
 * in_trial and used_trial are readable from outside. Their getters return them unchanged, and null
 * when the key was absent.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_UpdateUserResponse {
    @Expose
    private val acc_hold: Boolean? = null
    @Expose
    private val used_trial: Boolean? = null
    @Expose
    private val in_trial: Boolean? = null


    @SerializedName(value = "eu")
    @Expose
    private val endUserResponse: JSON_FP_Backend_EndUserResponse? = null
    @Expose
    private val fp_a2_u: String? = null
    @Expose
    private val fp_ca2_u: String? = null
    @Expose
    private val t_fnc: Boolean? = null
    @Expose
    private val t: Boolean? = null
    @SerializedName(value = "ru")
    @Expose
    private val regUserResponse: JSON_FP_Backend_RegisteredUserResponse? = null

    val accHold: Boolean?
        get() = acc_hold

    val inTrial: Boolean?
        get() = in_trial

    val usedTrial: Boolean?
        get() = used_trial
}
