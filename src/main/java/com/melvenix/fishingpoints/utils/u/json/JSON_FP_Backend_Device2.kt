/*
 * Holds device details for kotlinx.serialization, using the same JSON keys as the Gson device
 * class. Properties without @SerialName use their own names as keys. By default, values equal to
 * their defaults, including the "ANDROID" platform, are left out when encoding.
 */
package com.melvenix.fishingpoints.utils.u.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JSON_FP_Backend_Device2 (
    @SerialName("fcm_token")
    val fcm_token: String? = null,
    var app_version: String? = null,
    var app_build_code: String? = null,
    var device_name: String? = null,
    val platform: String? = "ANDROID",
    @SerialName("install_app_version")
    var install_version: String? = null,
    @SerialName("install_date")
    var install_time_ms: Long? = null,
    @SerialName("tos_accept_date")
    var tos_time_ms: Long? = null,
    var push_permission: Boolean? = null,
    var af_id: String? = null,
    @SerialName("adj_id")
    var adj_id: String? = null,
)
