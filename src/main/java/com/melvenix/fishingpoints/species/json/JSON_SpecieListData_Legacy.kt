package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import mj.a_2
import mj.c_2

/**
 * All fields are private, and this class exposes no getters or methods.
 */
class JSON_SpecieListData_Legacy {
    @a_2
    @Keep
    private val season: String? = null

    @a_2
    @c_2("syn")
    @Keep
    private val synonyms: String? = null

    @a_2
    @Keep
    private val list_name: String? = null

    @a_2
    @c_2("cmn_name")
    @Keep
    private val common_name: String? = null

    @a_2
    @c_2("sci_name")
    @Keep
    private val scientific_name: String? = null

    @a_2
    @c_2("sid")
    @Keep
    private val specie_id: String? = null

    @a_2
    @c_2("w_type")
    @Keep
    private val water_type: String? = null

    /**
     * Here iucn is a private val with no c_2 key, unlike the settable iucn in JSON_SpecieListData.
     */
    @a_2
    @Keep
    private val iucn: String? = null
}
