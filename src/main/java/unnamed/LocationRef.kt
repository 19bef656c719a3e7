package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.Color

/**
 * A marker icon of a saved place: the icon's name ("s_fish"), its drawable and label, an optional
 * variant and its colour (hex, stored lower case without '#'). MarkerIcons holds one shared
 * instance per icon; the factories below hand out coloured copies of those.
 */
class LocationRef(
    val name: String,
    val iconRes: Int,
    val labelRes: Int,
    val variant: String? = null
) {
    var color: String = ""
        set(value) {
            field = value.replace("#", "").lowercase()
        }

    var colorHex: String
        get() = color
        set(value) {
            color = value
        }

    var label: String = ""
        private set

    var isLoaded: Boolean = false
        private set

    val displayName: String get() = label

    fun loadResources(resources: Resources) {
        if (labelRes != 0) label = resources.getString(labelRes)
        isLoaded = true
    }

    fun getIconName(): String = name

    fun getIconColor(): String = color

    fun getDrawableRes(): Int = iconRes

    /** An icon without a drawable shows only its coloured background. */
    fun isIconHidden(): Boolean = iconRes == 0

    /** Dark backgrounds take the primary (light) tint, light ones the secondary (dark) tint. */
    fun usesPrimaryColor(): Boolean {
        val c = try { Color.parseColor("#$color") } catch (e: IllegalArgumentException) { return true }
        val luma = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)
        return luma < 0.75 * 255
    }

    /** Same icon shape, whatever the colour. */
    fun matches(iconName: String?): Boolean = name.equals(iconName, ignoreCase = true)

    fun matches(other: LocationRef): Boolean = matches(other.name)

    /** Same shape and same colour. */
    fun isSameIcon(other: LocationRef?): Boolean =
        other != null && matches(other) && color.equals(other.color, ignoreCase = true)

    private fun copyWithColor(colorHex: String): LocationRef =
        LocationRef(name, iconRes, labelRes, variant).also { it.color = colorHex }

    companion object {
        fun create(name: String, iconRes: Int, labelRes: Int): LocationRef = LocationRef(name, iconRes, labelRes)

        fun withVariant(name: String, iconRes: Int, labelRes: Int, variant: String): LocationRef =
            LocationRef(name, iconRes, labelRes, variant)

        /** A copy of the named icon in the given colour; an unknown name keeps no drawable. */
        fun createIcon(colorHex: String, name: String): LocationRef {
            val template = MarkerIcons.getAllIcons().firstOrNull { it.matches(name) }
            return template?.copyWithColor(colorHex) ?: LocationRef(name, 0, 0).also { it.color = colorHex }
        }

        fun fromColorAndName(colorHex: String, name: String): LocationRef = createIcon(colorHex, name)

        /** As createIcon, with the label loaded. */
        fun create(colorHex: String, name: String, context: Context): LocationRef =
            createIcon(colorHex, name).also { it.loadResources(context.resources) }

        fun fromParts(colorHex: String, name: String, context: Context): LocationRef = create(colorHex, name, context)

        /**
         * The icon of a place from its stored colour and name. Places saved before icons had a
         * name and colour (or with an unknown one) show the empty icon in light gray.
         */
        fun resolveIcon(colorHex: String?, name: String?, context: Context): LocationRef {
            if (colorHex != null && name != null && MarkerIcons.hasIconNamed(name) && MarkerIcons.isValidHexColor(colorHex)) {
                return create(colorHex, name, context)
            }
            return create(MarkerIcons.getColorLightGray(), "s_empty", context)
        }
    }
}
