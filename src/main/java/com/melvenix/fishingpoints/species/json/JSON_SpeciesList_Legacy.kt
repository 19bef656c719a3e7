package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import java.util.ArrayList
import com.google.gson.annotations.Expose

/**
 * This class has no SerializedName keys, and all four members are private with no getters.
 */
class JSON_SpeciesList_Legacy {
    @Expose
    @Keep
    private val states: ArrayList<JSON_StateData_Legacy?>? = null

    @Expose
    @Keep
    private val regions: ArrayList<JSON_RegionData_Legacy?>? = null

    @Expose
    @Keep
    private val species: ArrayList<JSON_SpecieListData_Legacy?>? = null

    @Expose
    @Keep
    private val status: Int? = null
}
