package com.melvenix.fishingpoints.account.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's account profile, as the backend's user endpoint returns it and as
 * UserPreferencesStore keeps it (Gson). fpFnc is the backend's "t_fnc" flag.
 */
@Keep
data class UserDTO(
    @SerializedName("name") val name: String? = null,
    @SerializedName("surname") val surname: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("avatar_url") val avatarUrlString: String? = null,
    @SerializedName("t_fnc") val fpFnc: Boolean? = null,
)
