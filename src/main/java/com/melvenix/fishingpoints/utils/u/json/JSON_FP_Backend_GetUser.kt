/*
 * Response model for a user profile, which Gson fills from string keys plus a nested devices
 * array.
 */
package com.melvenix.fishingpoints.utils.u.json

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_GetUser {
    @SerializedName("id")
    @Expose
    private var id: String? = null
    @SerializedName("name")
    @Expose
    private var name: String? = null
    @SerializedName("email")
    @Expose
    private var email: String? = null
    @SerializedName("avatar_url")
    @Expose
    private var avatar_url: String? = null
    @SerializedName("language")
    @Expose
    private var language: String? = null
    @SerializedName("timezone")
    @Expose
    private var timezone: String? = null
    /**
     * Each array element is decoded as a JSON_FP_Backend_GetDevice. If the key is absent, this
     * stays null rather than becoming an empty list.
     */
    @SerializedName("devices")
    @Expose
    private var devices: ArrayList<JSON_FP_Backend_GetDevice>? = null

}
