/*
 * Request body that holds three optional identifiers and a fixed lowercase platform value; Gson
 * drops any identifier left null by default.
 */
package com.melvenix.fishingpoints.utils.u.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_DeleteRequest internal constructor(@SerializedName("af_id") @Expose private var af_id: String? = null, @SerializedName("adj_id") @Expose private var adj_id: String? = null, @SerializedName("rc_id") @Expose private var rc_id: String? = null) {
    @SerializedName("platform")
    @Expose
    private var platform: String? = "android"

}
