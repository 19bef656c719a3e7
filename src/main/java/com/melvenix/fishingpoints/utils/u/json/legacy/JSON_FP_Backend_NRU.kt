/*
 * Receives a response code and, under the key "ru", a nested registered-user status.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_NRU {
    @Expose
    private val code: Int? = null
    @SerializedName(value = "ru")
    @Expose
    private val regUserStatus: JSON_FP_Backend_RegisteredUserResponse? = null

}
