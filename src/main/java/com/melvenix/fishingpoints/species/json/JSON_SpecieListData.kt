/*
 * Holds one entry of a species list as Gson reads it, and answers two kinds of query on it:
 * water-type checks against short codes and a text search that ignores case. The text search tries
 * list_name, common_name, scientificName and synonyms in that order and stops at the first hit.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import java.util.ArrayList
import java.util.Locale
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_SpecieListData {
    @Expose
    @SerializedName("latin_name")
    @Keep
    val scientificName: String? = null

    @Expose
    @SerializedName("sid")
    @Keep
    val specieId: String? = null

    @Expose
    @SerializedName("thumbnail_url")
    @Keep
    val thumbnailUrl: String? = null

    @Expose
    @SerializedName("water_type")
    @Keep
    val waterType: String? = null

    @Expose
    @Keep
    private val list_name: String? = null

    @Expose
    @SerializedName("synonyms")
    @Keep
    private val synonyms: ArrayList<String>? = null

    /**
     * iucn has no SerializedName key and only a private setter, so code outside this class can read it but
     * not change it.
     */
    @Expose
    @Keep
    var iucn: String? = null
        private set

    @Expose
    @SerializedName("common_name")
    @Keep
    private val common_name: String? = null

    @get:JvmName("getListName")
    val listName: String?
        get() = list_name

    /**
     * False for a null or empty waterType, which also makes each of the three water checks below
     * false.
     */
    @get:JvmName("hasWaterType")
    val hasWaterType: Boolean
        get() = waterType != null && waterType.length > 0

    /**
     * The comparison ignores case, so "SW" and "sw" both match.
     */
    @get:JvmName("isSaltwater")
    val isSaltwater: Boolean
        get() = hasWaterType && waterType.equals("sw", ignoreCase = true)

    @get:JvmName("isMixedWater")
    val isMixedWater: Boolean
        get() = hasWaterType && waterType.equals("mx", ignoreCase = true)

    @get:JvmName("isFreshwater")
    val isFreshwater: Boolean
        get() = hasWaterType && waterType.equals("fw", ignoreCase = true)

    /**
     * The query is lowercased with Locale.ROOT, and each contains below also ignores case. An
     * empty query matches as soon as any searched field is non-null, because every string contains
     * the empty string. For example, "bass" matched against common_name "Largemouth Bass" returns
     * true before the synonyms are reached.
     */
    fun matchesText(containsText: String): Boolean {
        val text = containsText.lowercase(Locale.ROOT)
        if (list_name != null && list_name.contains(text, ignoreCase = true)) return true
        return if (common_name != null && common_name.contains(text, ignoreCase = true)) true else scientificName != null && scientificName.contains(
            text,
            ignoreCase = true
        ) || synonyms != null && containsSynonym(text)
    }

    /**
     * Returns true at the first synonym that contains text, and false for a null or empty list.
     */
    private fun containsSynonym(text: String): Boolean {
        var s: String? = null
        if (synonyms != null) {
            for (value in synonyms) {
                if (value.contains(text, ignoreCase = true)) {
                    s = value
                    break
                }
            }
        }
        return s != null
    }
}
