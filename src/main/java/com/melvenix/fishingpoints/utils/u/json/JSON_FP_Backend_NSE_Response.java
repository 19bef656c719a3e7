/*
 * Gson model of a response carrying a code, a list of processed ids, and nested end-user and
 * registered-user statuses that reuse the same models as other responses.
 */
package com.melvenix.fishingpoints.utils.u.json;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class JSON_FP_Backend_NSE_Response
{
    @Expose
    @Keep
    private Integer code;

    /**
     * If the key is missing, the list stays null rather than empty.
     */
    @SerializedName(value = "processed_nsids")
    @Expose
    @Keep
    private ArrayList<Integer> processed_nsids;

    @SerializedName(value = "eu_status")
    @Expose
    @Keep
    private JSON_FP_Backend_EndUserResponse endUserStatus;

    @SerializedName(value = "ru_status")
    @Expose
    @Keep
    private JSON_FP_Backend_RegisteredUserResponse regUserStatus;

}
