package com.melvenix.fishingpoints.database.s.json

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The server's answer to a sync push (POST sync/v1/data/{userId}). */
@Keep
class FP_PushResponseJson(
    @SerializedName("user_id") private val userId: String? = null,
    @SerializedName("server_time") private val serverTime: Long? = null
) {
    fun getUserId(): String? = userId

    fun getServerTime(): Long? = serverTime
}
