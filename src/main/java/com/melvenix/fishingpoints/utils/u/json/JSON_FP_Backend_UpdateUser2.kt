/*
 * Holds five optional user attributes under their Gson key names; every field starts null, and
 * Gson's default settings drop null fields when encoding.
 */
package com.melvenix.fishingpoints.utils.u.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_UpdateUser2 {
    @SerializedName("timezone")
    @Expose
    private var timezone: String? = null
    @SerializedName("language")
    @Expose
    private var language: String? = null
    @SerializedName("campaign")
    @Expose
    private var campaign: String? = null
    @SerializedName("media_source")
    @Expose
    private var media_source: String? = null
    @SerializedName("country_abbr")
    @Expose
    private var country_abbr: String? = null

    companion object
}
