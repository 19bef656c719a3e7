/*
 * Receives the reply to an upload. It holds a code, end-user and registered-user statuses under
 * "eu_status" and "ru_status", and the list of ids the server reports as processed.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_NSE_Response {

    @Expose
    private val code: Int? = null
    @SerializedName(value = "eu_status")
    @Expose
    private val endUserStatus: JSON_FP_Backend_EndUserResponse? = null
    @SerializedName(value = "ru_status")
    @Expose
    private val regUserStatus: JSON_FP_Backend_RegisteredUserResponse? = null
    @SerializedName(value = "processed_nsids")
    @Expose
    private val processed_nsids: ArrayList<Int>? = null
}
