/*
 * Holds species details in the older format, read by Gson from shorter keys such as "cmn_name",
 * "lng_max" and "dpth_min". Every field is a private val with no accessor in this class, so code
 * outside it can reach the values only by reflection. Compared with JSON_SpecieDetailsData,
 * synonyms and similar species arrive as single strings rather than lists, and regions, bag limits
 * and regulations come as lists of their own.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import java.util.ArrayList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_SpecieDetailsData_Legacy {
    /**
     * Regions are plain strings here, not objects with an id and a display name.
     */
    @Expose
    @SerializedName("regions")
    @Keep
    private val regions: ArrayList<String?>? = null

    @Expose
    @SerializedName("bag_limit")
    @Keep
    private val bag_limits: ArrayList<JSON_BagLimitData_Legacy?>? = null

    @Expose
    @SerializedName("reg")
    @Keep
    private val regulations: ArrayList<JSON_RegulationData_Legacy?>? = null

    /**
     * A single string, where the newer format uses a list under "synonyms".
     */
    @Expose
    @SerializedName("syn")
    @Keep
    private val synonyms: String? = null

    @Expose
    @Keep
    private val list_name: Boolean? = null

    @Expose
    @SerializedName("cmn_name")
    @Keep
    private val common_name: String? = null

    @Expose
    @SerializedName("sci_name")
    @Keep
    private val scientific_name: String? = null

    @Expose
    @SerializedName("sid")
    @Keep
    private val specie_id: String? = null

    @Expose
    @SerializedName("bio")
    @Keep
    private val biology: String? = null

    @Expose
    @SerializedName("s_desc")
    @Keep
    private val short_desc: String? = null

    @Expose
    @SerializedName("w_type")
    @Keep
    private val water_type: String? = null

    @Expose
    @SerializedName("iucn")
    @Keep
    private val iucn_status: String? = null

    @Expose
    @SerializedName("habitat")
    @Keep
    private val habitat: String? = null

    @Expose
    @SerializedName("dist")
    @Keep
    private val distribution: String? = null

    @Expose
    @SerializedName("edib_rate")
    @Keep
    private val edibility_rating: Int? = null

    @Expose
    @SerializedName("edib_info")
    @Keep
    private val edibility: String? = null

    @Expose
    @SerializedName("lng_max")
    @Keep
    private val length_max: Double? = null

    @Expose
    @SerializedName("lng_type")
    @Keep
    private val length_type: String? = null

    @Expose
    @SerializedName("age_max")
    @Keep
    private val age_max: Double? = null

    /**
     * The key "wg_max" has no unit in its name, unlike "weight_max_g" in the newer class.
     */
    @Expose
    @SerializedName("wg_max")
    @Keep
    private val weight_max: Double? = null

    /**
     * Keyed "temp_min" and "temp_max", where the newer class uses "water_temp_min" and
     * "water_temp_max".
     */
    @Expose
    @SerializedName("temp_min")
    @Keep
    private val temp_min: Double? = null

    @Expose
    @SerializedName("temp_max")
    @Keep
    private val temp_max: Double? = null

    @Expose
    @SerializedName("ph_min")
    @Keep
    private val ph_min: Double? = null

    /**
     * Similar species as one string, not a list of objects as in the newer class.
     */
    @Expose
    @SerializedName("sim_s")
    @Keep
    private val similar_species: String? = null

    @Expose
    @SerializedName("ph_max")
    @Keep
    private val ph_max: Double? = null

    @Expose
    @SerializedName("lure_sug")
    @Keep
    private val lure_suggestion: String? = null

    @Expose
    @SerializedName("dpth_min")
    @Keep
    private val depth_min: Double? = null

    @Expose
    @SerializedName("dpth_max")
    @Keep
    private val depth_max: Double? = null

    @Expose
    @SerializedName("cmn_lng_max")
    @Keep
    private val common_length_max: Double? = null
}
