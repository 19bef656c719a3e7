/*
 * Gson wrapper pairing a response code with a registered-user status.
 */
package com.melvenix.fishingpoints.utils.u.json;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class JSON_FP_Backend_NRU {

    @Expose
    @Keep
    private Integer code;

    /**
     * The field name differs from the JSON key, so this mapping is what binds "ru".
     */
    @SerializedName(value = "ru")
    @Expose
    @Keep
    private JSON_FP_Backend_RegisteredUserResponse regUserStatus;
}
