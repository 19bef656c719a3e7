/*
 * Receives one record: a Long time, a token id, a product sku string and a current flag.
 */
package com.melvenix.fishingpoints.utils.u.json.legacy

import com.google.gson.annotations.Expose

internal class JSON_FP_Backend_PI {


    @Expose
    private val a_time: Long? = null
    @Expose
    private val a_token_id: String? = null
    @Expose
    private val a_product_sku: String? = null
    @Expose
    private val a_current: Boolean? = null
}
