/*
 * Gson response with species, states and regions lists and a status. The two has-checks treat a
 * null list and an empty list alike, so either one gives false.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

class JSON_SpeciesList {

    @Expose
    @Keep
    private var regions: ArrayList<JSON_RegionData>? = null

    @Expose
    @Keep
    val species: ArrayList<JSON_SpecieListData>? = null


    @Expose
    @Keep
    val status: Int? = null

    @Expose
    @Keep
    val states: ArrayList<JSON_StateData>? = null

    fun hasSpecies() : Boolean {
        return !species.isNullOrEmpty()
    }

    fun hasStates() : Boolean {
        return !states.isNullOrEmpty()
    }
}
