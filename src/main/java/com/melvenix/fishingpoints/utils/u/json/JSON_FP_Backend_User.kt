package com.melvenix.fishingpoints.utils.u.json

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The user's profile as the backend's user update takes it. */
@Keep
data class JSON_FP_Backend_User(
    @Expose @SerializedName("name") val name: String?,
    @Expose @SerializedName("surname") val surname: String?,
    @Expose @SerializedName("avatar_url") val avatar_url: String?,
)
