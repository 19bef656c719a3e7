/*
 * Carries one entry for upload: an id sent as "nsid", a millisecond timestamp and a trial flag.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import unnamed.DbNSession
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class JSON_FP_Backend_NSE {

    @SerializedName(value = "nsid")
    @Expose
    private var nsID: Int? = null
    @Expose
    private var timestamp_ms: Long? = null
    @Expose
    private var trial: Boolean? = null

    /**
     * Stores the three values as given; timestamp should be in milliseconds to match the
     * timestamp_ms key.
     */
    constructor(nsID: Int, timestamp: Long, trial: Boolean) {
        this.nsID = nsID
        timestamp_ms = timestamp
        this.trial = trial
    }

    constructor(session: DbNSession?) {
        throw NullPointerException()
    }
}
