package com.melvenix.fishingpoints.utils.u.json

import java.util.ArrayList

import unnamed.JsonExposed
import unnamed.JsonKey

/**
 * Every field is nullable. A missing devices key leaves null, which is distinct from an empty
 * list.
 */
internal class JSON_FP_Backend_GetUser {
    @JsonKey("id")
    @JsonExposed
    private var id: String? = null
    @JsonKey("name")
    @JsonExposed
    private var name: String? = null
    @JsonKey("email")
    @JsonExposed
    private var email: String? = null
    @JsonKey("avatar_url")
    @JsonExposed
    private var avatar_url: String? = null
    @JsonKey("language")
    @JsonExposed
    private var language: String? = null
    @JsonKey("timezone")
    @JsonExposed
    private var timezone: String? = null
    @JsonKey("devices")
    @JsonExposed
    private var devices: ArrayList<JSON_FP_Backend_GetDevice>? = null

}
