package unnamed

import kotlin.random.Random

/**
 * Legacy marker icons: the old database stored an icon as an index into this list of legacy
 * marker names ("fish_red", "stones" ...), which MarkerIcons maps to the current icons. The order
 * below follows MarkerIcons.getIconFileName (each colourable icon in red, blue, green, then the
 * icons that have one fixed name).
 */
object NumericUtils {

    private val colourNames = listOf(
        "hook", "hook2", "fish", "anchor", "squid", "trolling", "waves", "star", "box", "crab", "shrimp", "shell"
    )

    /** Icons whose legacy name has no colour. */
    private val neutralNames = listOf("alert", "lighthouse", "buoy", "stones", "car", "boatramp")

    @JvmField
    val ICON_NAMES: Array<String> = (colourNames.flatMap { name ->
        // squid, trolling and waves were stored with a trailing 2 ("squid_red2").
        val suffix = if (name == "squid" || name == "trolling" || name == "waves") "2" else ""
        listOf("${name}_red$suffix", "${name}_blue$suffix", "${name}_green$suffix")
    } + neutralNames).toTypedArray()

    @JvmField
    val iconNames: Array<String> = ICON_NAMES

    @JvmField
    val legacyIconNames: Array<String> = ICON_NAMES

    @JvmStatic
    fun getIconCount(): Int = ICON_NAMES.size

    /** A random legacy icon id. */
    @JvmStatic
    fun getRandomIcon(): Int = Random.nextInt(getIconCount())

    @JvmStatic
    fun defaultIconId(): Int = 0

    /**
     * The drawable of a legacy icon id, through MarkerIcons; an unknown id gets the default
     * icon's. The icons have one size of art, so large picks the same drawable.
     */
    @JvmStatic
    fun getIconResource(id: Int, large: Boolean): Int =
        (MarkerIcons.resolveIcon(id, null, null) ?: MarkerIcons.resolveIcon(defaultIconId(), null, null))!!.iconRes

    @JvmStatic
    fun isValidId(id: Int): Boolean = id >= 0 && id < getIconCount()

    @JvmStatic
    fun isValidIndex(id: Int): Boolean = isValidId(id)

    @JvmStatic
    fun isLegacyIconId(id: Int): Boolean = isValidId(id)

    /** The position of a legacy icon id in ICON_NAMES (the id is that position). */
    @JvmStatic
    fun toIndex(id: Int): Int = id

    @JvmStatic
    fun legacyIconIndex(id: Int): Int = toIndex(id)

    @JvmStatic
    fun isLegacyIconName(name: String): Boolean = ICON_NAMES.any { it.equals(name, ignoreCase = true) }

    @JvmStatic
    fun isIconName(name: String): Boolean = isLegacyIconName(name)

    @JvmStatic
    fun isValidIconName(name: String): Boolean = isLegacyIconName(name)

    @JvmStatic
    fun isNeutralIconName(name: String): Boolean = neutralNames.any { it.equals(name, ignoreCase = true) }

    /** The legacy name as stored in ICON_NAMES (lower case). */
    @JvmStatic
    fun iconFromName(name: String): String = name.lowercase()

    @JvmStatic
    fun parseIconName(name: String): String = iconFromName(name)

    /** The legacy id of a legacy icon name, or null when the name is not one. */
    @JvmStatic
    fun legacyIconId(name: String): Int? = ICON_NAMES.indexOfFirst { it.equals(name, ignoreCase = true) }.takeIf { it >= 0 }

    /** As legacyIconId, with the default id for an unknown name. */
    @JvmStatic
    fun legacyIdOf(name: String): Int = legacyIconId(name) ?: defaultIconId()

    @JvmStatic
    fun toLegacyIconId(name: String): Int = legacyIdOf(name)

    /**
     * IconPickerDialog asks these two before MarkerIcons.findIconByName: whether its initial value
     * is a legacy icon name ("fish_red") or a legacy name without colour ("stones").
     */
    @JvmStatic
    fun isHexColorString(value: String?): Boolean = value != null && isLegacyIconName(value)

    @JvmStatic
    fun isOldIntColorString(value: String?): Boolean = value != null && isNeutralIconName(value)
}
