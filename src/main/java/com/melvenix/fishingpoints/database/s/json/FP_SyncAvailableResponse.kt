package com.melvenix.fishingpoints.database.s.json

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The sync ping's answer (GET sync/v1/functions): whether sync and the backend functions are on. */
@Keep
class FP_SyncAvailableResponse(
    @SerializedName("sync_available") private val syncAvailable: Boolean? = null,
    @SerializedName("functions_enabled") private val functionsEnabled: Boolean? = null
) {
    /** Null when the answer leaves the value out. */
    fun isSyncAvailable(): Boolean? = syncAvailable

    fun isFunctionsEnabled(): Boolean? = functionsEnabled
}
