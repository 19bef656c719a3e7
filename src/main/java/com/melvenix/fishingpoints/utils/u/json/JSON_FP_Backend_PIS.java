/*
 * Gson model nesting one JSON_FP_Backend_PI record as a_pi and a list of them as a_phist.
 */
package com.melvenix.fishingpoints.utils.u.json;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public final class JSON_FP_Backend_PIS
{
    @Expose
    @Keep
    private JSON_FP_Backend_PI a_pi;

    @Expose
    @Keep
    private ArrayList<JSON_FP_Backend_PI> a_phist;
}
