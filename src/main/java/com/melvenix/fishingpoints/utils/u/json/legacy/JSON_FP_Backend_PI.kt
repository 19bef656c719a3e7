package com.melvenix.fishingpoints.utils.u.json.legacy

import unnamed.JsonExposed

/**
 * All fields are nullable and stay null for any missing key.
 */
internal class JSON_FP_Backend_PI {


    @JsonExposed
    private val a_time: Long? = null
    @JsonExposed
    private val a_token_id: String? = null
    @JsonExposed
    private val a_product_sku: String? = null
    @JsonExposed
    private val a_current: Boolean? = null
}
