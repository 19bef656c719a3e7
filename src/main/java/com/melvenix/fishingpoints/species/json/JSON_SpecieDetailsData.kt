/*
 * Holds one species' detail record as Gson reads it from JSON, with each field filled from the key
 * in its SerializedName annotation. Most fields are private and read through read-only properties
 * whose JvmName annotations fix the getter names Java callers see. Three nested classes model list
 * entries: detection regions, media items and similar species. The derived members,
 * primaryMediaUrl and the similar-species checks, only read the parsed fields, so before Gson
 * fills the object they return null or false.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import java.util.ArrayList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any key missing from the JSON leaves its field null, and each
 * getter below can return null.
 */
class JSON_SpecieDetailsData {
    @Expose
    @SerializedName("behaviour")
    @Keep
    val behaviour: String? = null

    /**
     * Both the list and its elements may be null, because a null entry in the JSON array is kept
     * as a null element; the same holds for the other lists typed with nullable elements.
     */
    @Expose
    @SerializedName("detection_regions")
    @Keep
    private val detection_regions: ArrayList<JSON_SpeciesDetRegion?>? = null

    /**
     * Unlike its neighbours, list_name has no SerializedName key. It is Boolean here but String in
     * JSON_SpecieListData.
     */
    @Expose
    @Keep
    private val list_name: Boolean? = null

    /**
     * Scanned by primaryMediaUrl, which reads each item's primary flag and url directly because
     * the element type is non-null.
     */
    @Expose
    @SerializedName("media")
    @Keep
    private val media: ArrayList<JSON_SpeciesMedia>? = null

    @Expose
    @SerializedName("similar_species")
    @Keep
    private val similar_species: ArrayList<JSON_SimilarSpecie?>? = null

    @Expose
    @SerializedName("similar_species_other")
    @Keep
    private val similar_species_other: ArrayList<String?>? = null

    @Expose
    @SerializedName("synonyms")
    @Keep
    private val synonyms: ArrayList<String?>? = null

    @Expose
    @SerializedName("common_name")
    @Keep
    private val common_name: String? = null

    /**
     * The SerializedName key "latin_name" differs from the field name. The scientificName getter exposes this
     * field.
     */
    @Expose
    @SerializedName("latin_name")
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
    @SerializedName("description_short")
    @Keep
    private val short_desc: String? = null

    @Expose
    @SerializedName("water_type")
    @Keep
    private val water_type: String? = null

    @Expose
    @SerializedName("iucn_status")
    @Keep
    private val iucn_status: String? = null

    @Expose
    @SerializedName("habitat")
    @Keep
    val habitat: String? = null

    @Expose
    @SerializedName("thumbnail_image_url")
    @Keep
    private val thumbnail_image_url: String? = null

    @Expose
    @SerializedName("distribution")
    @Keep
    val distribution: String? = null

    @Expose
    @SerializedName("edibility_rate")
    @Keep
    private var edibility_rating: Int? = null

    @Expose
    @SerializedName("edibility_info")
    @Keep
    val edibility: String? = null

    @Expose
    @SerializedName("length_max_cm")
    @Keep
    private var length_max: Double? = null

    @Expose
    @SerializedName("length_type")
    @Keep
    private val length_type: String? = null

    @Expose
    @SerializedName("age_max")
    @Keep
    private var age_max: Double? = null

    @Expose
    @SerializedName("weight_max_g")
    @Keep
    private var weight_max_g: Double? = null

    @Expose
    @SerializedName("water_temp_min")
    @Keep
    private var temp_min: Double? = null

    @Expose
    @SerializedName("water_temp_max")
    @Keep
    private var temp_max: Double? = null

    @Expose
    @SerializedName("ph_min")
    @Keep
    private var ph_min: Double? = null

    @Expose
    @SerializedName("ph_max")
    @Keep
    private var ph_max: Double? = null

    @Expose
    @SerializedName("lure_suggestion")
    @Keep
    private val lure_suggestion: String? = null

    @Expose
    @SerializedName("depth_min")
    @Keep
    private var depth_min: Double? = null

    @Expose
    @SerializedName("depth_max")
    @Keep
    private var depth_max: Double? = null

    @Expose
    @SerializedName("length_common_cm")
    @Keep
    private var common_length_max: Double? = null

    /**
     * Each getter below returns its backing field unchanged, and the JvmName pins the getter name
     * that Java code sees.
     */
    @get:JvmName("getIucnStatus")
    val iucnStatus: String?
        get() = iucn_status

    // URL of the first media item flagged as primary that has a non-empty URL
    val primaryMediaUrl: String?
        get() {
            var primary: JSON_SpeciesMedia? = null
            if (media != null) for (mediaItem in media) {
                // An item whose primary flag is null is skipped outright, and a false flag fails
                // the test on the next line.
                val isPrimary = mediaItem.primary ?: continue
                // An item flagged primary but with a null or empty url is passed over, so the
                // search continues. With media [{primary: null}, {primary: true, url: null},
                // {primary: true, url: "b"}], the first item is skipped, the second has no usable
                // url and the third is chosen, giving "b".
                if (isPrimary && mediaItem.hasUrl()) {
                    primary = mediaItem
                    break
                }
            }
            // Null when media is null or empty, or when no primary item has a url.
            return primary?.url
        }

    @get:JvmName("getEdibilityRating")
    val edibilityRating: Int?
        get() = edibility_rating

    @get:JvmName("getTempMin")
    val tempMin: Double?
        get() = temp_min

    @get:JvmName("getTempMax")
    val tempMax: Double?
        get() = temp_max

    @get:JvmName("getPhMin")
    val phMin: Double?
        get() = ph_min

    @get:JvmName("getPhMax")
    val phMax: Double?
        get() = ph_max

    @get:JvmName("getAgeMax")
    val ageMax: Double?
        get() = age_max

    @get:JvmName("getLengthMax")
    val lengthMax: Double?
        get() = length_max

    @get:JvmName("getCommonName")
    val commonName: String?
        get() = common_name

    @get:JvmName("getScientificName")
    val scientificName: String?
        get() = scientific_name

    @get:JvmName("getSpecieId")
    val specieId: String?
        get() = specie_id

    @get:JvmName("getShortDesc")
    val shortDesc: String?
        get() = short_desc

    @get:JvmName("getWeightMaxG")
    val weightMaxG: Double?
        get() = weight_max_g

    @get:JvmName("getWaterType")
    val waterType: String?
        get() = water_type

    @get:JvmName("getLengthType")
    val lengthType: String?
        get() = length_type

    @get:JvmName("getLureSuggestion")
    val lureSuggestion: String?
        get() = lure_suggestion

    @get:JvmName("getDepthMin")
    val depthMin: Double?
        get() = depth_min

    @get:JvmName("getDepthMax")
    val depthMax: Double?
        get() = depth_max

    @get:JvmName("getCommonLengthMax")
    val commonLengthMax: Double?
        get() = common_length_max

    val detectionRegions: ArrayList<JSON_SpeciesDetRegion?>?
        get() = detection_regions

    @get:JvmName("getSynonymsList")
    val synonymsList: ArrayList<String?>?
        get() = synonyms
    val similarSpeciesOther: ArrayList<String?>?
        get() = similar_species_other
    val similarSpecies: ArrayList<JSON_SimilarSpecie?>?
        get() = similar_species

    /**
     * True only when the list exists and has at least one element, so a list that holds only null
     * entries still counts as non-empty.
     */
    @JvmName("hasSimilarSpecies")
    fun hasSimilarSpecies(): Boolean {
        return similar_species != null && !similar_species.isEmpty()
    }

    /**
     * Java callers reach this as hasSimilarSpeciesORhasSimilarSpeciesOther. It is true if either
     * similar_species or similar_species_other has an element, and it checks the first list before
     * the second.
     */
    @JvmName("hasSimilarSpeciesORhasSimilarSpeciesOther")
    fun hasAnySimilarSpecies(): Boolean {
        return hasSimilarSpecies() || hasSimilarSpeciesOther()
    }

    @JvmName("hasSimilarSpeciesOther")
    fun hasSimilarSpeciesOther(): Boolean {
        return similar_species_other != null && !similar_species_other.isEmpty()
    }

    /**
     * One region where the species is recorded; the has checks treat an empty string the same as
     * null.
     */
    class JSON_SpeciesDetRegion {
        @Expose
        @SerializedName("region_id")
        @Keep
        val regionId: String? = null

        @Expose
        @SerializedName("region_display_name")
        @Keep
        val regionDisplayName: String? = null
        fun hasRegionId(): Boolean {
            return regionId != null && regionId.length > 0
        }

        fun hasRegionDisplayName(): Boolean {
            return regionDisplayName != null && regionDisplayName.length > 0
        }

        /**
         * Compares ignoring case and returns false whenever either side is null, so two null ids
         * never match; regionId "ab" matches target "AB".
         */
        fun matchesRegionId(target: String?): Boolean {
            return regionId != null && target != null && regionId.equals(target, ignoreCase = true)
        }
    }

    /**
     * One media entry; primaryMediaUrl uses primary and hasUrl together to choose the main item.
     */
    class JSON_SpeciesMedia {
        @Expose
        @SerializedName("primary")
        @Keep
        val primary: Boolean? = null

        @Expose
        @SerializedName("url")
        @Keep
        val url: String? = null
        /**
         * True only for a non-null, non-empty url; a url made only of spaces still counts.
         */
        fun hasUrl(): Boolean {
            return url != null && url!!.length > 0
        }
    }

    /**
     * One entry of similar_species, using the same sid, common_name and latin_name keys as the top
     * level plus its own thumbnail_url key.
     */
    class JSON_SimilarSpecie {
        @Expose
        @SerializedName("sid")
        @Keep
        val specieId: String? = null

        @Expose
        @SerializedName("common_name")
        @Keep
        val commonName: String? = null

        @Expose
        @SerializedName("latin_name")
        @Keep
        val scientificName: String? = null

        @Expose
        @SerializedName("thumbnail_url")
        @Keep
        val thumbnailUrl: String? = null
    }
}
