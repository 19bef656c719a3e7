package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import java.util.ArrayList
import mj.a_2

/**
 * This class has no c_2 keys, and all four members are private with no getters.
 */
class JSON_SpeciesList_Legacy {
    @a_2
    @Keep
    private val states: ArrayList<JSON_StateData_Legacy?>? = null

    @a_2
    @Keep
    private val regions: ArrayList<JSON_RegionData_Legacy?>? = null

    @a_2
    @Keep
    private val species: ArrayList<JSON_SpecieListData_Legacy?>? = null

    @a_2
    @Keep
    private val status: Int? = null
}
