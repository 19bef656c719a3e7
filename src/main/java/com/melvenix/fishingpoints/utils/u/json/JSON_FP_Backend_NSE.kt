/*
 * Carries an id, a millisecond timestamp and a trial flag for Gson, writing the id under the key
 * nsid. The three-argument constructor sets all three, and any field left null is omitted under
 * Gson's default settings.
 */
package com.melvenix.fishingpoints.utils.u.json

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import session.NSession

class JSON_FP_Backend_NSE {

    @Keep
    @Expose
    @SerializedName("nsid")
    private var nsID: Int? = null
    @Keep
    @Expose
    private var timestamp_ms: Long? = null
    @Keep
    @Expose
    private var trial: Boolean? = null

    constructor(nsId: Int, timestampMs: Long, isTrial: Boolean) {
        nsID = nsId
        timestamp_ms = timestampMs
        trial = isTrial
    }

    constructor(dbNSession: NSession) {
        throw NullPointerException()
    }
}
