/*
 * Maps the JSON keys "id" and "name" onto a state's id and name; both has-checks return false for
 * null and for empty strings.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_StateData {

    @Expose
    @SerializedName("id")
    @Keep
    private var state_id: String? = null

    @Expose
    @SerializedName("name")
    @Keep
    private var state_name: String? = null

    fun getStateId() : String? {
        return state_id
    }

    fun getStateName() : String? {
        return state_name
    }

    fun hasStateId(): Boolean {
        return state_id?.isNotEmpty() == true
    }

    fun hasStateName(): Boolean {
        return state_name?.isNotEmpty() == true
    }

}
