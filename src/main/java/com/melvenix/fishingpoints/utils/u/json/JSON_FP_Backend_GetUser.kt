package com.melvenix.fishingpoints.utils.u.json

import java.util.ArrayList

import unnamed.JsonExposed
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable. A missing devices key leaves null, which is distinct from an empty
 * list.
 */
internal class JSON_FP_Backend_GetUser {
    @SerializedName("id")
    @JsonExposed
    private var id: String? = null
    @SerializedName("name")
    @JsonExposed
    private var name: String? = null
    @SerializedName("email")
    @JsonExposed
    private var email: String? = null
    @SerializedName("avatar_url")
    @JsonExposed
    private var avatar_url: String? = null
    @SerializedName("language")
    @JsonExposed
    private var language: String? = null
    @SerializedName("timezone")
    @JsonExposed
    private var timezone: String? = null
    @SerializedName("devices")
    @JsonExposed
    private var devices: ArrayList<JSON_FP_Backend_GetDevice>? = null

}
