package com.melvenix.fishingpoints.map.nc

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/**
 * The nautical-chart tiles' access token, as the "getNCAT" function answers it and as
 * NcatTokenStore keeps it: the token, when it was issued (ms since the epoch) and how long it
 * holds (seconds; may be missing).
 */
class JSON_FP_NCAT(
    @Keep @Expose @SerializedName("at") private val token: String?,
    @Keep @Expose @SerializedName("iss") private val iss: Long?,
    @Keep @Expose @SerializedName("exp") private val exp: Int?
) {
    fun getToken(): String? = token

    fun accessToken(): String? = token

    fun issuedAt(): Long? = iss

    fun expiry(): Int? = exp

    /** A token and its issue time are there. */
    fun isValid(): Boolean = !token.isNullOrEmpty() && iss != null && iss > 0

    /** The lifetime is known too. */
    fun isComplete(): Boolean = exp != null && exp > 0

    /** When the token stops holding; null when the lifetime is unknown. */
    fun getExpiresAt(): DateTime? = if (iss != null && exp != null) DateTime(iss).plusSeconds(exp) else null
}
