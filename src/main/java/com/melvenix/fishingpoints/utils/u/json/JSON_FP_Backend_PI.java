/*
 * Gson model of one record with a token id, a time as Long, a product SKU string and a current
 * flag.
 */
package com.melvenix.fishingpoints.utils.u.json;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

public final class JSON_FP_Backend_PI
{
    @Expose
    @Keep
    private String a_token_id;

    @Expose
    @Keep
    private Long a_time;

    @Expose
    @Keep
    private String a_product_sku;

    @Expose
    @Keep
    private Boolean a_current;

}
