/*
 * Maps a species' Red List category to its badge. fromString turns a two-letter code into a
 * constant, and each constant gives a background colour, a text colour and a localized label, all
 * null for UNDEFINED.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import com.melvenix.fishingpoints.R

/**
 * IUCN Red List category of a species, shown as a badge in the species list.
 */
enum class IucnStatus {
    LEAST_CONCERN,
    NEAR_THREATENED,
    VULNERABLE,
    ENDANGERED,
    CRITICALLY_ENDANGERED,
    EXTINCT_IN_WILD,
    EXTINCT,
    DATA_DEFICIENT,
    UNDEFINED;

    /**
     * UNDEFINED shows no badge and has no colours.
     */
    val backgroundColor: Int?
        get() = when (this) {
            // The getter is computed on every read, so each access parses the hex string again
            // instead of keeping an int.
            LEAST_CONCERN -> Color.parseColor("#60C659")
            NEAR_THREATENED -> Color.parseColor("#CCE226")
            VULNERABLE -> Color.parseColor("#F9E814")
            ENDANGERED -> Color.parseColor("#FC7F3F")
            CRITICALLY_ENDANGERED -> Color.parseColor("#D81E05")
            EXTINCT_IN_WILD -> Color.parseColor("#542344")
            EXTINCT -> Color.parseColor("#000000")
            DATA_DEFICIENT -> Color.parseColor("#D1D1C6")
            UNDEFINED -> null
        }

    val textColor: Int?
        get() = when (this) {
            // The three lightest backgrounds take black text. Every other defined category,
            // including the black EXTINCT badge, takes white.
            NEAR_THREATENED, VULNERABLE, DATA_DEFICIENT -> Color.BLACK
            UNDEFINED -> null
            else -> Color.WHITE
        }

    /**
     * Each label is read from the app's string resources through the given context, so it follows
     * the device language; UNDEFINED has no string.
     */
    fun getLabel(context: Context): String? = when (this) {
        LEAST_CONCERN -> context.getString(R.string.string_species_iucn_least_concern)
        NEAR_THREATENED -> context.getString(R.string.string_species_iucn_near_threatened)
        VULNERABLE -> context.getString(R.string.string_species_iucn_vulnerable)
        ENDANGERED -> context.getString(R.string.string_species_iucn_endangered)
        CRITICALLY_ENDANGERED -> context.getString(R.string.string_species_iucn_critically_endangered)
        EXTINCT_IN_WILD -> context.getString(R.string.string_species_iucn_extinct_in_wild)
        EXTINCT -> context.getString(R.string.string_species_iucn_extinct)
        DATA_DEFICIENT -> context.getString(R.string.string_species_iucn_data_deficient)
        UNDEFINED -> null
    }

    /**
     * Surrounding spaces are trimmed and uppercase() is locale-independent, so " vu " gives
     * VULNERABLE, while a full name like "Vulnerable" gives UNDEFINED.
     */
    companion object {
        /**
         * Takes the two-letter Red List code, ignoring case; null or any other text gives UNDEFINED.
         */
        fun fromString(value: String?): IucnStatus = when (value?.trim()?.uppercase()) {
            "LC" -> LEAST_CONCERN
            "NT" -> NEAR_THREATENED
            "VU" -> VULNERABLE
            "EN" -> ENDANGERED
            "CR" -> CRITICALLY_ENDANGERED
            "EW" -> EXTINCT_IN_WILD
            "EX" -> EXTINCT
            "DD" -> DATA_DEFICIENT
            else -> UNDEFINED
        }
    }
}
