package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import java.util.ArrayList

import mj.a_2
import mj.c_2

/**
 * Carries full region records and a list of region ids, along with state and country fields and
 * the requested latitude and longitude.
 */
class JSON_RegionsListForLocation_Legacy {

    @a_2
    @c_2("status")
    @Keep
    private var status: Int? = null
    @a_2
    @c_2("regions")
    @Keep
    private var matchedRegionsData: ArrayList<JSON_RegionData_Legacy>? = null
    @a_2
    @c_2("rids")
    @Keep
    private var matchedRegionsIds: ArrayList<String>? = null
    @a_2
    @c_2("state_id")
    @Keep
    private var state_id: String? = null
    @a_2
    @c_2("country_id")
    @Keep
    private var country_id: String? = null
    @a_2
    @c_2("state_name")
    @Keep
    private var state_name: String? = null
    @a_2
    @c_2("country_name")
    @Keep
    private var country_name: String? = null
    @a_2
    @c_2("states")
    @Keep
    private var states: ArrayList<JSON_StateData_Legacy>? = null
    /**
     * Nullable with a null default, so an unset coordinate can be told apart from 0.0.
     */
    @a_2
    @c_2("lat")
    @Keep
    private var request_lat: Double? = null
    @a_2
    @c_2("lon")
    @Keep
    private var request_lon: Double? = null

}
