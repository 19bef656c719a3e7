/*
 * Defines the catalog of map marker icons and their tint colors, and converts between icons
 * (LocationRef objects with a name key and a hex color) and legacy marker names and ids. The icons
 * are module-level singletons grouped into four category lists, which getAllIcons joins; every
 * lookup by name scans that joined list case-insensitively. Legacy data arrives either as an int
 * id, which NumericUtils maps to a legacy name, or as a name such as "squid_blue2". findIconByName
 * turns such a name into an icon plus a color, and getIconFileName does the reverse for the icon
 * and color pairs that have legacy names. randomIcon, randomIconFor and findIconByName assign
 * color on the shared icon objects themselves, so every holder of an icon sees the last color set
 * on it.
 */
package unnamed

import unnamed.Poi.PoiType
import android.content.Context
import android.graphics.Color
import com.melvenix.fishingpoints.R

/**
 * Colors are stored as six lowercase hex digits with no leading '#'. isRed, isGreen and isBlue
 * compare colors against these exact strings, ignoring case.
 */
private val colorWhite = "FFFFFF".lowercase()
private val colorBlack = "1A1A1A".lowercase()
private val colorRed = "EB1C22".lowercase()
private val colorBlue = "1A83E6".lowercase()
private val colorGreen = "91C73D".lowercase()
private val colorLightGray = "EFEFEF".lowercase()
private val colorYellow = "FDC81D".lowercase()
private val colorOrange = "F68D1E".lowercase()
private val colorDarkRed = "AE3218".lowercase()
private val colorCyan = "00B5DE".lowercase()
private val colorPink = "E053B3".lowercase()
private val colorDarkGray = "3F3F3F".lowercase()

/**
 * The ten colors used for random tints; white and black are left out. randomIcon and randomIconFor
 * draw from this list, and getColorPalette exposes it.
 */
private val colorPalette = listOf(colorGreen, colorYellow, colorOrange, colorRed, colorDarkRed, colorBlue, colorCyan, colorPink, colorLightGray, colorDarkGray)

/**
 * Each icon pairs a name key with a drawable and a label string resource. Icons of one kind, such
 * as hook and hook2, share a label resource and differ only by their variant argument.
 */
private val hookIcon = LocationRef.withVariant("s_hook",  R.drawable.s_hook,           R.string.string_ic_hook, variant = "1")
private val hook2Icon = LocationRef.withVariant("s_hook2",  R.drawable.s_hook2,         R.string.string_ic_hook, variant = "2")
private val lureIcon = LocationRef.withVariant("s_lure",  R.drawable.s_lure,           R.string.string_ic_lure, variant = "1")
private val lure2Icon = LocationRef.withVariant("s_lure2",  R.drawable.s_lure2,         R.string.string_ic_lure, variant = "2")
private val flyfishingIcon = LocationRef.create("s_flyfishing",  R.drawable.s_flyfishing,           R.string.string_ic_fly_hook)
private val floatIcon = LocationRef.create("s_float",     R.drawable.s_float,          R.string.string_ic_float)
private val netIcon = LocationRef.create("s_net",       R.drawable.s_net,            R.string.string_ic_net)
private val squidIcon = LocationRef.create("s_squid",     R.drawable.s_squid,           R.string.string_ic_squid)
private val octopusIcon = LocationRef.create("s_octopus",  R.drawable.s_octopus,         R.string.string_ic_octopus)
private val anchorIcon = LocationRef.create("s_anchor",  R.drawable.s_anchor,           R.string.string_ic_anchor)
private val fishIcon = LocationRef.withVariant("s_fish",    R.drawable.s_fish,           R.string.string_ic_fish, variant = "1")
private val fish2Icon = LocationRef.withVariant("s_fish2",    R.drawable.s_fish2,         R.string.string_ic_fish, variant = "2")
private val fish3Icon = LocationRef.withVariant("s_fish3",    R.drawable.s_fish3,          R.string.string_ic_fish, variant = "3")
private val crabIcon = LocationRef.create("s_crab",    R.drawable.s_crab,           R.string.string_ic_crab)
private val shrimpIcon = LocationRef.create("s_shrimp",  R.drawable.s_shrimp,          R.string.string_ic_shrimp)
private val lobsterIcon = LocationRef.create("s_lobster", R.drawable.s_lobster,         R.string.string_ic_lobster)
private val oyster2Icon = LocationRef.create("s_oyster2", R.drawable.s_oyster2,         R.string.string_ic_oyster)
private val shellIcon = LocationRef.create("s_shell",   R.drawable.s_shell,          R.string.string_ic_seashell)
private val rocksIcon = LocationRef.create("s_rocks",   R.drawable.s_rocks,          R.string.string_ic_rocks)
private val boatIcon = LocationRef.create("s_boat",    R.drawable.s_boat,           R.string.string_ic_boat)
private val seagrassIcon = LocationRef.create("s_seagrass", R.drawable.s_seagrass,        R.string.string_ic_seagrass)
private val treeIcon = LocationRef.create("s_tree",    R.drawable.s_tree,           R.string.string_ic_tree)
private val logIcon = LocationRef.create("s_log",     R.drawable.s_log,            R.string.string_ic_log)
private val brushpileIcon = LocationRef.create("s_brushpile", R.drawable.s_brushpile,       R.string.string_ic_brushpile)
private val waves2Icon = LocationRef.create("s_waves2",  R.drawable.s_waves2,          R.string.string_ic_waves)
private val coralIcon = LocationRef.create("s_coral",   R.drawable.s_coral,          R.string.string_ic_coral)
private val knotIcon = LocationRef.create("s_knot",    R.drawable.s_knot,           R.string.string_ic_knot)
private val sailboatIcon = LocationRef.create("s_sailboat",R.drawable.s_sailboat,         R.string.string_ic_sailboat)
private val starIcon = LocationRef.create("s_star",    R.drawable.s_star,           R.string.string_ic_star)
private val shipwreckIcon = LocationRef.create("s_shipwreck", R.drawable.s_shipwreck,       R.string.string_ic_wreck)
private val bridgeIcon = LocationRef.create("s_bridge",  R.drawable.s_bridge,          R.string.string_ic_bridge)
private val alertIcon = LocationRef.create("s_alert",   R.drawable.s_alert,          R.string.string_ic_hazard)
private val buoyIcon = LocationRef.create("s_buoy",    R.drawable.s_buoy,           R.string.string_ic_buoy)
private val carIcon = LocationRef.create("s_car2",    R.drawable.s_car2,          R.string.string_ic_car)
private val parkingIcon = LocationRef.create("s_parking", R.drawable.s_parking,        R.string.string_ic_parking)
private val campIcon = LocationRef.create("s_camp",    R.drawable.s_camp,           R.string.string_ic_camp)
private val boatRampIcon = LocationRef.create("s_boatramp",R.drawable.s_boatramp,         R.string.string_ic_boatramp)
private val flagsIcon = LocationRef.create("s_flags2",  R.drawable.s_flags2,          R.string.string_ic_flags)
private val anchor3Icon = LocationRef.create("s_anchor3", R.drawable.s_anchor3,         R.string.string_ic_mooring)
private val letterxIcon = LocationRef.create("s_letterx", R.drawable.s_letterx,         R.string.string_ic_letterx)
private val marineIcon = LocationRef.create("s_marine",  R.drawable.s_marine,          R.string.string_ic_marine)
private val gasIcon = LocationRef.create("s_gas",     R.drawable.s_gas,            R.string.string_ic_gas)
private val prohibitedIcon = LocationRef.create("s_prohibited", R.drawable.s_prohibited,       R.string.string_ic_prohibited)
private val swimmingAreaIcon = LocationRef.create("s_swimmingarea2",  R.drawable.s_swimmingarea2,  R.string.string_ic_swimmingarea)
private val lighthouseIcon = LocationRef.create("s_lighthouse2",  R.drawable.s_lighthouse2,  R.string.string_ic_lighthouse)
/**
 * The "blank" icon. isEmptyIcon tests for it, and it maps to the legacy "box_" names in both
 * getIconFileName and findIconByName.
 */
private val emptyIcon = LocationRef.create("s_empty",   R.drawable.s_empty,          R.string.string_ic_empty)
private val houseIcon = LocationRef.create("s_house",   R.drawable.s_house,          R.string.string_ic_house)
private val diverIcon = LocationRef.create("s_diver",   R.drawable.s_diver,          R.string.string_ic_diver)
private val divingFlagIcon = LocationRef.create("s_diving_flag",   R.drawable.s_diving_flag,     R.string.string_ic_diving_flag)
private val turtleIcon = LocationRef.create("s_turtle",   R.drawable.s_turtle,          R.string.string_ic_turtle)
private val islandIcon = LocationRef.create("s_island",   R.drawable.s_island,          R.string.string_ic_island)

/**
 * Each of the 51 icons declared above appears in exactly one of these four lists. Their order sets
 * the order of getAllIcons: 18 fish, then 7 habitat, 16 facility and 10 misc icons.
 */
private val fishIcons: List<LocationRef> = listOf(hookIcon, hook2Icon, lureIcon, lure2Icon, floatIcon, flyfishingIcon, netIcon, prohibitedIcon, fishIcon, fish2Icon, fish3Icon, squidIcon, lobsterIcon, crabIcon, shrimpIcon, octopusIcon, shellIcon, oyster2Icon)
private val habitatIcons: List<LocationRef> = listOf(shipwreckIcon, seagrassIcon, rocksIcon, coralIcon, brushpileIcon, logIcon, treeIcon)
private val facilityIcons: List<LocationRef> =  listOf(anchorIcon, boatRampIcon, boatIcon, sailboatIcon, buoyIcon, diverIcon, divingFlagIcon, lighthouseIcon, islandIcon, gasIcon, marineIcon, anchor3Icon, knotIcon, waves2Icon, swimmingAreaIcon, bridgeIcon)
private val miscIcons: List<LocationRef> =  listOf(alertIcon, starIcon, flagsIcon, parkingIcon, carIcon, emptyIcon, letterxIcon, campIcon, houseIcon, turtleIcon)

/**
 * All behaviour sits in the companion object IconLookup, so callers use MarkerIcons.method() and
 * never create an instance.
 */
abstract class MarkerIcons {

    companion object IconLookup {

        /**
         * The category getters return the shared module-level lists themselves, not copies.
         */
        fun getFishIcons(): List<LocationRef> {
            return fishIcons
        }

        fun getHabitatIcons(): List<LocationRef> {
            return habitatIcons
        }

        fun getFacilityIcons(): List<LocationRef> {
            return facilityIcons
        }

        fun getMiscIcons(): List<LocationRef> {
            return miscIcons
        }

        /**
         * Builds a new 51-element list on every call. It holds the same icon objects as the
         * category lists, so a change made to an element here is seen through every list.
         */
        fun getAllIcons(): List<LocationRef> {
            return getFishIcons() + getHabitatIcons() + getFacilityIcons() +  getMiscIcons()
        }

        fun randomIcon(): LocationRef {
            // The picked icon is the shared singleton, so the next line recolors it for every
            // other holder too.
            val icon = getAllIcons().random()
            icon.color = colorPalette.random()
            return icon
        }

        /**
         * The match is case-insensitive, so "S_HOOK" and "s_hook" both find the hook icon.
         */
        fun hasIconNamed(name: String): Boolean {
            return getAllIcons().any { it.name.equals(name, ignoreCase = true) }
        }

        /** Icon tint on dark backgrounds. */
        fun getPrimaryColor(): String = colorWhite

        /** Icon tint on light backgrounds. */
        fun getSecondaryColor(): String = colorBlack

        /**
         * All '#' characters are stripped and exactly one is put back in front. For example,
         * "#EB1C22" and "eb1c22" both become "#eb1c22". Color.parseColor accepts this only in the
         * #RRGGBB or #AARRGGBB form.
         */
        fun isValidHexColor(color: String): Boolean {
            val cleaned = color.replace("#", "").lowercase()
            return try {
                Color.parseColor("#$cleaned")
                true
            } catch (e: IllegalArgumentException) {
                false
            }
        }

        /**
         * Expects a key of the form name#color and splits it at the first '#'. For
         * "s_fish#1a83e6", name is "s_fish" and color is "#1a83e6"; the color keeps its '#'. A key
         * with no '#' returns null, and so does an unknown name or an invalid color.
         */
        fun parseIconKey(context: Context, key: String): LocationRef? {
            val hashIndex = key.indexOf("#")
            if (hashIndex == -1) return null

            val color = key.substring(hashIndex)
            val name = key.substring(0, hashIndex)

            return if (hasIconNamed(name) && isValidHexColor(color)) {
                LocationRef.fromParts(color, name, context)
            } else null
        }

        // Prefers the given icon, then the legacy icon id, then the legacy icon name
        fun resolveIcon(
            name: Int?,
            variant: String?,
            icon: LocationRef?
        ): LocationRef? {
            if (icon != null) {
                return icon
            }
            // isLegacyIconId is checked before the array is indexed. A null table entry, or a
            // legacy name that findIconByName rejects, falls through to the variant step instead
            // of returning.
            if (name != null && NumericUtils.isLegacyIconId(name)) {
                val legacyName = NumericUtils.legacyIconNames[NumericUtils.legacyIconIndex(name)]
                if (legacyName != null) {
                    val found = findIconByName(legacyName)
                    if (found != null) {
                        return found
                    }
                }
            }
            // The variant goes through the same findIconByName, so it resolves only when it is a
            // legacy or neutral name that also yields a color. Otherwise the method returns null.
            if (variant != null) {
                val found = findIconByName(variant)
                if (found != null) {
                    return found
                }
            }
            return null
        }

        /**
         * Ten types get a fixed icon, and FISH_ATTRACTOR and FISH_AGGREGATING_DEVICE share
         * fishIcon. Any other type falls back to randomIcon, which picks both the icon and the
         * color at random.
         */
        fun randomIconFor(type: PoiType): LocationRef {
            val randColor = colorPalette.random()

            val matched: LocationRef? = when (type) {
                PoiType.ANCHORAGE -> anchorIcon
                PoiType.BOAT_RAMP -> boatRampIcon
                PoiType.MARINA -> marineIcon
                PoiType.OYSTER_BED -> oyster2Icon
                PoiType.TIDE_STATION -> buoyIcon
                PoiType.ARTIFICIAL_REEF -> shipwreckIcon
                PoiType.PIER -> anchor3Icon
                PoiType.FISH_ATTRACTOR -> fishIcon
                PoiType.FISH_AGGREGATING_DEVICE -> fishIcon
                PoiType.GAS_STATION -> gasIcon
                else -> null
            }

            // The random color is written onto the shared icon object. The color drawn on the
            // first line goes unused when matched is null, because randomIcon draws its own.
            matched?.color = randColor
            return matched ?: randomIcon()
        }


        /**
         * Returns the drawable resource of the icon with this name, compared case-insensitively,
         * or 0 when no icon matches.
         */
        fun getIconDrawable( context: Context, name: String): Int {
            val match = getAllIcons().find { it.name.equals(name, ignoreCase = true) }
            if (match != null && context.resources != null) {
                return match.iconRes
            }
            return 0
        }

        fun getIconResIdFor(
            name: Int?,
            variant: String?,
            icon: LocationRef?
        ): Int? {
            // Turns icon into its legacy marker name, then turns that name into its legacy id. The
            // result is null when icon is null or getIconFileName finds no legacy name for its
            // name and color.
            return icon?.let { getIconFileName(it) }?.let { iconName -> NumericUtils.legacyIconId(iconName) }
        }

        /**
         * Same case-insensitive lookup as getIconDrawable, returning the icon's label, or "" when
         * no icon matches.
         */
        fun getIconLabel(context: Context, name: String): String {
            val match = getAllIcons().find { it.name.equals(name, ignoreCase = true) }
            if (match != null && context.resources != null) {
                return match.label
            }
            return ""
        }

        /**
         * Returns the label's string resource id, or 0 when no icon matches.
         */
        fun getIconNameResId(context: Context, name: String): Int {
            val match = getAllIcons().find { it.name.equals(name, ignoreCase = true) }
            if (match != null && context.resources != null) {
                return match.labelRes
            }
            return 0
        }

        /**
         * If icon is non-null, its legacy file name is returned even when that is null; variant
         * and name are consulted only when icon is null.
         */
        fun getIconName(
            name: Int?,
            variant: String?,
            icon: LocationRef?
        ): String? {
            if (icon != null) {
                return getIconFileName(icon)
            }
            // variant wins over the int id. The id is turned into a name through the same
            // NumericUtils table that resolveIcon uses.
            return variant ?: name?.let { NumericUtils.legacyIconNames[NumericUtils.legacyIconIndex(it)] }
        }

        /**
         * The checks are case-sensitive substring tests, run in this order: "trolling_red2" gives
         * colorRed and "shell_blue" gives colorBlue. A name with none of the three words gets
         * light gray only if NumericUtils counts it as neutral, and null otherwise.
         */
        private fun resolveColorName(variant: String): String? {
            if ( variant.contains("red")){
                return colorRed
            }
            if ( variant.contains("blue")){
                return colorBlue
            }
            if ( variant.contains("green")){
                return colorGreen
            }
            if ( NumericUtils.isNeutralIconName(variant)){
                return getColorLightGray()
            }
           return null
        }

        /**
         * The color is compared without any '#' handling, so only the bare six-digit form matches,
         * such as "EB1C22" or "eb1c22".
         */
        private fun isRed(color: String?): Boolean {
            return colorRed.equals(color, true)
        }

        private fun isGreen(color: String?): Boolean {
            return colorGreen.equals(color, true)
        }

        private fun isBlue(color: String?): Boolean {
            return colorBlue.equals(color, true)
        }

        fun getColorPalette(): List<String> {
            return colorPalette
        }

        fun getColorBlack(): String {
            return colorBlack
        }

        fun getColorWhite(): String {
            return colorWhite
        }

        fun getColorLightGray(): String {
            return colorLightGray
        }

        fun getColorYellow(): String {
            return colorYellow
        }

        /**
         * The comparison ignores case and uses the name of the empty icon.
         */
        fun isEmptyIcon(iconName: String): Boolean
        {
            return iconName.equals(emptyIcon.name, true)
        }

        // Maps an icon and its color to its legacy marker name, or null when there is none
        fun getIconFileName(
            loc: LocationRef
        ): String? {
            // Twelve icons map to a name_red, name_blue or name_green legacy name, depending on
            // their color. Six icons map to one fixed name whatever their color. Any other pairing
            // ends in null.
            val actualColor = loc.color
            val actualName = loc.name
            // When a colored icon has a palette color other than red, blue or green (for example,
            // colorYellow), none of the three returns fires. Control then moves on through the
            // later checks and ends in null.
            if (hookIcon.matches(actualName))
            {
                if (isRed(actualColor)){return "hook_red"}
                if (isBlue(actualColor)){return "hook_blue"}
                if (isGreen(actualColor)){return "hook_green"}
            }
            if (hook2Icon.matches(actualName))
            {
                if (isRed(actualColor)){return "hook2_red"}
                if (isBlue(actualColor)){return "hook2_blue"}
                if (isGreen(actualColor)){return "hook2_green"}
            }
            if (fishIcon.matches(actualName))
            {
                if (isRed(actualColor)){return "fish_red"}
                if (isBlue(actualColor)){return "fish_blue"}
                if (isGreen(actualColor)){return "fish_green"}
            }
            if (anchorIcon.matches(actualName))
            {
                if (isRed(actualColor)){return "anchor_red"}
                if (isBlue(actualColor)){return "anchor_blue"}
                if (isGreen(actualColor)){return "anchor_green"}
            }
            if (squidIcon.matches(actualName))
            {
                // Squid, trolling and waves names carry a trailing "2"; findIconByName accepts
                // them because it matches on the prefix.
                if (isRed(actualColor)){return "squid_red2"}
                if (isBlue(actualColor)){return "squid_blue2"}
                if (isGreen(actualColor)){return "squid_green2"}
            }
            if (lure2Icon.matches(actualName))
            {
                if (isRed(actualColor)){return "trolling_red2"}
                if (isBlue(actualColor)){return "trolling_blue2"}
                if (isGreen(actualColor)){return "trolling_green2"}
            }
            if (waves2Icon.matches(actualName))
            {
                if (isRed(actualColor)){return "waves_red2"}
                if (isBlue(actualColor)){return "waves_blue2"}
                if (isGreen(actualColor)){return "waves_green2"}
            }
            if (starIcon.matches(actualName))
            {
                if (isRed(actualColor)){return "star_red"}
                if (isBlue(actualColor)){return "star_blue"}
                if (isGreen(actualColor)){return "star_green"}
            }
            if (emptyIcon.matches(actualName))
            {
                if (isRed(actualColor)){return "box_red"}
                if (isBlue(actualColor)){return "box_blue"}
                if (isGreen(actualColor)){return "box_green"}
            }
            if (crabIcon.matches(actualName))
            {
                if (isRed(actualColor)){return "crab_red"}
                if (isBlue(actualColor)){return "crab_blue"}
                if (isGreen(actualColor)){return "crab_green"}
            }
            if (shrimpIcon.matches(actualName))
            {
                if (isRed(actualColor)){return "shrimp_red"}
                if (isBlue(actualColor)){return "shrimp_blue"}
                if (isGreen(actualColor)){return "shrimp_green"}
            }
            if (shellIcon.matches(actualName))
            {
                if (isRed(actualColor)){return "shell_red"}
                if (isBlue(actualColor)){return "shell_blue"}
                if (isGreen(actualColor)){return "shell_green"}
            }
            // These six icons have a single legacy name each, so their color is ignored here.
            if (alertIcon.matches(actualName))
            {
                return "alert"
            }
            if (lighthouseIcon.matches(actualName))
            {
                return "lighthouse"
            }
            if (buoyIcon.matches(actualName))
            {
                return "buoy"
            }
            if (rocksIcon.matches(actualName))
            {
                return "stones"
            }
            if (carIcon.matches(actualName))
            {
                return "car"
            }
            if (boatRampIcon.matches(actualName))
            {
                return "boatramp"
            }
             // Reached for every icon that has no legacy name, and for colored icons whose color
             // is not red, blue or green.
             return null
        }

        /**
         * Reverses getIconFileName. For example, "squid_blue2" gives squidIcon with color
         * "1a83e6". The same object is returned for each call, and it is recolored each time.
         */
        fun findIconByName(name: String): LocationRef? {
            // Names that NumericUtils recognises as neither legacy nor neutral are rejected before
            // any matching.
            if (!NumericUtils.isLegacyIconName(name) && !NumericUtils.isNeutralIconName(name)) return null

            val variant = name.lowercase()
            // The raw name is passed here, not the lowercased variant, so the color words must be
            // lowercase to be found.
            val suffix = resolveColorName(name)
            var ref:  LocationRef? = null
            // Pick the icon from the legacy name
            ref = if (name.contains("hook_")) hookIcon else ref
            ref = if (name.contains("fish_")) fishIcon else ref
            ref = if (name.contains("hook2_")) hook2Icon else ref
            ref = if (name.contains("anchor_")) anchorIcon else ref
            ref = if (name.contains("squid_")) squidIcon else ref
            ref = if (name.contains("trolling_")) lure2Icon else ref
            ref = if (name.contains("waves_")) waves2Icon else ref
            ref = if (name.contains("star_")) starIcon else ref
            ref = if (name.contains("box_")) emptyIcon else ref
            ref = if (name.contains("crab_")) crabIcon else ref
            ref = if (name.contains("shrimp_")) shrimpIcon else ref
            ref = if (name.contains("shell_")) shellIcon else ref

            // Exact matches on the six single-name legacy icons override any prefix match above.
            // The comparison uses the lowercased variant, so "Alert" also matches.
            if (variant.equals("alert".lowercase())) {ref = alertIcon}
            if (variant.equals("lighthouse".lowercase())) {ref = lighthouseIcon}
            if (variant.equals("buoy".lowercase())) {ref = buoyIcon}
            if (variant.equals("stones".lowercase())) {ref = rocksIcon}
            if (variant.equals("car".lowercase())) {ref = carIcon}
            if (variant.equals("boatramp".lowercase())) {ref = boatRampIcon}


            // A match also needs a color. "fish_red" succeeds, but a neutral name yields a color
            // only through isNeutralIconName; without one, the method returns null even when an
            // icon was found.
            if (ref != null && suffix != null){
                // The color is written onto the shared singleton, so earlier callers holding this
                // icon see the new color too.
                ref.color = suffix
                return ref
            }
            else return null
        }

    }
}
