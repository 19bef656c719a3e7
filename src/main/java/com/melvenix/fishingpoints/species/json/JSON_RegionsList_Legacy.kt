package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import java.util.ArrayList

import mj.a_2
import mj.c_2

/**
 * Every field is nullable, and regions may be null rather than just empty.
 */
class JSON_RegionsList_Legacy {

    @a_2
    @Keep
    private var regions: ArrayList<JSON_RegionData_Legacy>? = null
    @a_2
    @Keep
    private var timestamp: Long? = null
    @a_2
    @c_2("status")
    @Keep
    private var status: Int? = null


}
