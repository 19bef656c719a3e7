/*
 * Turns raw point-of-interest values into display text, and maps the string keys and short codes
 * that describe points onto enums with labels, drawables and storage names. The companion
 * formatter handles free values: "true" and "false" become localized yes/no strings, and other
 * text gets its first letter uppercased. formatPoiType falls back to a PoiType label when no label
 * is given. PoiField and PoiType each resolve input case-insensitively through their own lookup
 * companion. For unmatched input they return GENERIC_OR_UNDEFINED or UNDEFINED rather than null,
 * and every per-type accessor yields null for UNDEFINED.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.R
import java.util.Locale

abstract class Poi {

    companion object PoiFormatter {

        /**
         * Returns null only for null input. The boolean words match in any case, so "TRUE" also
         * yields the yes string. Any other text keeps its own casing apart from the first
         * character, so "freshwater lake" becomes "Freshwater lake".
         */
        fun formatValue(value: String?, context: Context): String? {

            if (value == null) return null

            // Locale.ROOT keeps the comparison the same whatever the device language is.
            val valueLower = value.lowercase(Locale.ROOT)
            if (valueLower == "true") {
                return context.getString(R.string.string_dialog_yes)
            }

            val valueBucket = value.lowercase(Locale.ROOT)
            if (valueBucket == "false") {
                return context.getString(R.string.string_dialog_no)
            }

            // An empty string is returned unchanged, because substring(0, 1) would throw on it.
            return if (value.isNotEmpty()) {
                val firstLetter = value.substring(0, 1)
                firstLetter.uppercase(Locale.ROOT) + value.substring(1)
            } else {
                value
            }
        }

        /**
         * A null label is replaced by the fallback type's localized label, which is itself null
         * when the fallback is UNDEFINED. "boat ramp" in any case is swapped for the BOAT_RAMP
         * localized label. Every other label passes through untouched, so no other type name gets
         * translated here.
         */
        fun formatPoiType(label: String?, fallbackType: PoiType, context: Context): String? {

            if (label == null) {
                return fallbackType.getLabel(context)

            }

            val labelLower = label.lowercase(Locale.ROOT)
            if (labelLower == "boat ramp") {
                return PoiType.BOAT_RAMP.getLabel(context)
            }

            return label
        }
    }

    /**
     * Each field carries the string key that fromKey matches against. GENERIC_OR_UNDEFINED has an
     * empty key and is the result for null or unrecognised keys.
     */
    enum class PoiField(private val key: String) {
        NAME("name"),
        DESCRIPTION("description"),
        OPEN_HOURS("open_hours"),
        PHONE("phone"),
        EMAIL("email"),
        WEBSITE("website"),
        STREET("street"),
        STREET1("street1"),
        STREET2("street2"),
        SUBURB("suburb"),
        CITY("city"),
        COUNTY("county"),
        PROVINCE("province"),
        ZIP_CODE("zip_code"),
        POST_CODE("post_code"),
        STATE("state"),
        COUNTRY("country"),
        LATITUDE("latitude"),
        LONGITUDE("longitude"),
        WATER_TYPE("water_type"),
        WATER_NAME("water_name"),
        GENERIC_OR_UNDEFINED("");

        fun getKey(): String = key

        fun isContactField(): Boolean {
            return this == PHONE || this == EMAIL || this == WEBSITE
        }

        fun isWaterField(): Boolean {
            return this == WATER_TYPE || this == WATER_NAME
        }

        companion object PoiFieldLookup {
            /**
             * Scans every entry in declaration order and compares keys ignoring case, so
             * "Zip_Code" resolves to ZIP_CODE. An empty key matches GENERIC_OR_UNDEFINED through
             * its own empty key, which gives the same result as null or an unknown key.
             */
            fun fromKey(key: String?): PoiField {
                if (key == null) return GENERIC_OR_UNDEFINED

                for (entry in values()) {
                    if(entry.getKey().equals(key, ignoreCase = true)) {
                        return entry
                    }
                }

                return GENERIC_OR_UNDEFINED
            }

            fun isKnownField(field: PoiField): Boolean = field != GENERIC_OR_UNDEFINED

            /**
             * A key counts as known only if it resolves to a real field, so null, empty and
             * unrecognised keys all give false.
             */
            fun isKnownKey(key: String?): Boolean = isKnownField(fromKey(key))
        }
    }

    /**
     * Each type carries a short code that fromCode matches case-insensitively. UNDEFINED has an
     * empty code, and every accessor below returns null for it, so callers must handle null for
     * unknown types.
     */
    enum class PoiType(private val code: String) {
        TIDE_STATION("TS"),
        BOAT_RAMP("BR"),
        MARINA("MR"),
        OYSTER_BED("OB"),
        ANCHORAGE("AN"),
        ARTIFICIAL_REEF("AR"),
        FISH_ATTRACTOR("FA"),
        FISH_AGGREGATING_DEVICE("FAD"),
        PIER("PI"),
        SEA_GRASS("SG"),
        GAS_STATION("GS"),
        FISHING_SHOP("FS"),
        LICENSE_VENDOR("LV"),
        OTHER("OTHER"),
        UNDEFINED("");

        fun getCode(): String = code


        /**
         * The storage name does not always follow the enum name: FISH_AGGREGATING_DEVICE stores as
         * "fish_agg_device". Each when here is exhaustive over the enum, so a new type fails to
         * compile until every accessor gains a branch for it.
         */
        fun getDbName(): String? {
            return when (this) {
                TIDE_STATION -> "tide_station"
                BOAT_RAMP -> "boat_ramp"
                MARINA -> "marina"
                OYSTER_BED -> "oyster_bed"
                ANCHORAGE -> "anchorage"
                ARTIFICIAL_REEF -> "artificial_reef"
                FISH_ATTRACTOR -> "fish_attractor"
                FISH_AGGREGATING_DEVICE -> "fish_agg_device"
                PIER -> "pier"
                SEA_GRASS -> "sea_grass"
                GAS_STATION -> "gas_station"
                FISHING_SHOP -> "fishing_shop"
                LICENSE_VENDOR -> "license_vendor"
                OTHER -> "other"
                UNDEFINED -> null
            }
        }

        /**
         * Gives the singular localized label. OTHER uses the same string resource as
         * getPluralLabel.
         */
        fun getLabel(context: Context): String? {
            return when (this) {
                TIDE_STATION -> context.getString(R.string.string_poi_tide_station_singular)
                BOAT_RAMP -> context.getString(R.string.string_poi_boat_ramp_singular)
                MARINA -> context.getString(R.string.string_poi_marina_singular)
                OYSTER_BED -> context.getString(R.string.string_poi_oyster_bed_singular)
                ANCHORAGE -> context.getString(R.string.string_poi_anchorage_singular)
                ARTIFICIAL_REEF -> context.getString(R.string.string_poi_artificial_reef_singular)
                FISH_ATTRACTOR -> context.getString(R.string.string_poi_fish_attractor_singular)
                FISH_AGGREGATING_DEVICE -> context.getString(R.string.string_poi_fish_agg_device_singular)
                PIER -> context.getString(R.string.string_poi_pier_singular)
                SEA_GRASS -> context.getString(R.string.string_poi_sea_grass_singular)
                GAS_STATION -> context.getString(R.string.string_poi_gas_station_singular)
                FISHING_SHOP -> context.getString(R.string.string_poi_fishing_shop_singular)
                LICENSE_VENDOR -> context.getString(R.string.string_poi_license_vendor_singular)
                OTHER -> context.getString(R.string.string_poi_other)
                UNDEFINED -> null
            }
        }

        /**
         * Not every drawable name follows the code; for example, PIER maps to poi_mo. Match by
         * type, not by the drawable name.
         */
        fun getIconRes(): Int? {
            return when (this) {
                TIDE_STATION -> R.drawable.poi_bu
                BOAT_RAMP -> R.drawable.poi_br
                MARINA -> R.drawable.poi_mr
                OYSTER_BED -> R.drawable.poi_ob
                ANCHORAGE -> R.drawable.poi_an
                ARTIFICIAL_REEF -> R.drawable.poi_ar2
                FISH_ATTRACTOR -> R.drawable.poi_fa
                FISH_AGGREGATING_DEVICE -> R.drawable.poi_fad
                PIER -> R.drawable.poi_mo
                SEA_GRASS -> R.drawable.poi_sg
                GAS_STATION -> R.drawable.poi_gs
                FISHING_SHOP -> R.drawable.poi_fs
                LICENSE_VENDOR -> R.drawable.poi_lv
                OTHER -> R.drawable.poi_other
                UNDEFINED -> null
            }
        }

        /**
         * When large is false this delegates to getIconRes. Otherwise it picks the "_big" variant
         * of the same drawable, so both tables must cover the same types.
         */
        fun getIconResForSize(large: Boolean): Int? {
            if (!large) return getIconRes()

            return when (this) {
                TIDE_STATION -> R.drawable.poi_bu_big
                BOAT_RAMP -> R.drawable.poi_br_big
                MARINA -> R.drawable.poi_mr_big
                OYSTER_BED -> R.drawable.poi_ob_big
                ANCHORAGE -> R.drawable.poi_an_big
                ARTIFICIAL_REEF -> R.drawable.poi_ar2_big
                FISH_ATTRACTOR -> R.drawable.poi_fa_big
                FISH_AGGREGATING_DEVICE -> R.drawable.poi_fad_big
                PIER -> R.drawable.poi_mo_big
                SEA_GRASS -> R.drawable.poi_sg_big
                GAS_STATION -> R.drawable.poi_gs_big
                FISHING_SHOP -> R.drawable.poi_fs_big
                LICENSE_VENDOR -> R.drawable.poi_lv_big
                OTHER -> R.drawable.poi_other_big
                UNDEFINED -> null
            }
        }

        /**
         * Builds the key from the code with its uppercase kept, so FISH_AGGREGATING_DEVICE gives
         * "poi_FAD" and OTHER gives "poi_OTHER".
         */
        fun getImageKey(): String? {
            return if (this != UNDEFINED) { "poi_" + code } else { null }
        }

        fun getPluralLabel(context: Context): String? {
            return when (this) {
                TIDE_STATION -> context.getString(R.string.string_poi_tide_stations)
                BOAT_RAMP -> context.getString(R.string.string_poi_boat_ramps)
                MARINA -> context.getString(R.string.string_poi_marinas)
                OYSTER_BED -> context.getString(R.string.string_poi_oyster_beds)
                ANCHORAGE -> context.getString(R.string.string_poi_anchorages)
                ARTIFICIAL_REEF -> context.getString(R.string.string_poi_artificial_reefs)
                FISH_ATTRACTOR -> context.getString(R.string.string_poi_fish_attractors)
                FISH_AGGREGATING_DEVICE -> context.getString(R.string.string_poi_fish_agg_devices)
                PIER -> context.getString(R.string.string_poi_piers)
                SEA_GRASS -> context.getString(R.string.string_poi_sea_grass)
                GAS_STATION -> context.getString(R.string.string_poi_gas_stations)
                FISHING_SHOP -> context.getString(R.string.string_poi_fishing_shops)
                LICENSE_VENDOR -> context.getString(R.string.string_poi_license_vendors)
                OTHER -> context.getString(R.string.string_poi_other)
                UNDEFINED -> null
            }
        }

        companion object PoiTypeLookup {

            /**
             * Compares whole codes ignoring case, so "fad" gives FISH_AGGREGATING_DEVICE, while
             * "FA" gives FISH_ATTRACTOR and never a prefix match. Null, empty or unknown codes
             * give UNDEFINED.
             */
            fun fromCode(code: String?): PoiType {
                if (code == null) return UNDEFINED

                for (type in values()) {
                    if (type.getCode().equals(code, ignoreCase = true)) {
                        return type
                    }
                }

                return UNDEFINED
            }

            fun isKnownType(type: PoiType): Boolean = type != UNDEFINED

            /**
             * Gives false for null, empty or unrecognised codes.
             */
            fun isKnownCode(code: String?): Boolean = isKnownType(fromCode(code))
        }
    }
}
