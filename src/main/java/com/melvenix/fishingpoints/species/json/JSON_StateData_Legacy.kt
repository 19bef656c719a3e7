package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The SerializedName keys "id" and "name" fill state_id and state_name.
 */
class JSON_StateData_Legacy {
    @Expose
    @SerializedName("id")
    @Keep
    private val state_id: String? = null

    @Expose
    @SerializedName("name")
    @Keep
    private val state_name: String? = null
}
