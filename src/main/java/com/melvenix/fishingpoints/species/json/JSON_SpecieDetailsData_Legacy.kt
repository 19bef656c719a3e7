package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import java.util.ArrayList
import mj.a_2
import mj.c_2

/**
 * This uses shorter keys than JSON_SpecieDetailsData, for example "cmn_name" instead of
 * "common_name" and "sci_name" instead of "latin_name". Synonyms and similar species are single
 * strings here, not lists.
 */
class JSON_SpecieDetailsData_Legacy {
    @a_2
    @c_2("regions")
    @Keep
    private val regions: ArrayList<String?>? = null

    /**
     * This list and regulations have no counterpart in JSON_SpecieDetailsData.
     */
    @a_2
    @c_2("bag_limit")
    @Keep
    private val bag_limits: ArrayList<JSON_BagLimitData_Legacy?>? = null

    @a_2
    @c_2("reg")
    @Keep
    private val regulations: ArrayList<JSON_RegulationData_Legacy?>? = null

    /**
     * Here synonyms is one String, while the newer class holds a list of strings.
     */
    @a_2
    @c_2("syn")
    @Keep
    private val synonyms: String? = null

    @a_2
    @Keep
    private val list_name: Boolean? = null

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
    @c_2("bio")
    @Keep
    private val biology: String? = null

    @a_2
    @c_2("s_desc")
    @Keep
    private val short_desc: String? = null

    @a_2
    @c_2("w_type")
    @Keep
    private val water_type: String? = null

    @a_2
    @c_2("iucn")
    @Keep
    private val iucn_status: String? = null

    @a_2
    @c_2("habitat")
    @Keep
    private val habitat: String? = null

    @a_2
    @c_2("dist")
    @Keep
    private val distribution: String? = null

    @a_2
    @c_2("edib_rate")
    @Keep
    private val edibility_rating: Int? = null

    @a_2
    @c_2("edib_info")
    @Keep
    private val edibility: String? = null

    @a_2
    @c_2("lng_max")
    @Keep
    private val length_max: Double? = null

    @a_2
    @c_2("lng_type")
    @Keep
    private val length_type: String? = null

    @a_2
    @c_2("age_max")
    @Keep
    private val age_max: Double? = null

    /**
     * The key "wg_max" carries no unit in its name, unlike "weight_max_g" in the newer class.
     */
    @a_2
    @c_2("wg_max")
    @Keep
    private val weight_max: Double? = null

    @a_2
    @c_2("temp_min")
    @Keep
    private val temp_min: Double? = null

    @a_2
    @c_2("temp_max")
    @Keep
    private val temp_max: Double? = null

    @a_2
    @c_2("ph_min")
    @Keep
    private val ph_min: Double? = null

    /**
     * Similar species arrive as one String here, not as a list of JSON_SimilarSpecie.
     */
    @a_2
    @c_2("sim_s")
    @Keep
    private val similar_species: String? = null

    @a_2
    @c_2("ph_max")
    @Keep
    private val ph_max: Double? = null

    @a_2
    @c_2("lure_sug")
    @Keep
    private val lure_suggestion: String? = null

    @a_2
    @c_2("dpth_min")
    @Keep
    private val depth_min: Double? = null

    @a_2
    @c_2("dpth_max")
    @Keep
    private val depth_max: Double? = null

    @a_2
    @c_2("cmn_lng_max")
    @Keep
    private val common_length_max: Double? = null
}
