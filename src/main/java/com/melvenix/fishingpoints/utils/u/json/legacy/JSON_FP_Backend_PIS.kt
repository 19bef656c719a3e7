/*
 * Receives one JSON_FP_Backend_PI under a_pi plus a list of them under a_phist.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import com.google.gson.annotations.Expose

internal class JSON_FP_Backend_PIS {

    @Expose
    private val a_pi: JSON_FP_Backend_PI? = null
    @Expose
    private val a_phist: ArrayList<JSON_FP_Backend_PI>? = null

}
