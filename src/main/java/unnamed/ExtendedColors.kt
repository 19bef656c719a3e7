/*
 * Holds twenty app-specific Compose colors in one immutable value object, with value equality,
 * hashing and a readable dump over all of them. The constructor sets the colors once and nothing
 * changes them afterwards. Eleven of them have getters, while equals, hashCode and toString cover
 * every field, so two instances built from the same colors compare equal and hash alike.
 */
package unnamed

import androidx.compose.ui.graphics.Color

/**
 * This is not a data class: the constructor takes plain parameters and the class writes its own
 * equals, hashCode and toString. Adding a color therefore means updating the parameter list, the
 * field block and all three methods together, or instances that differ only in the new color will
 * compare equal.
 */
internal class ExtendedColors(
    primaryDisabledColor: Color,
    yellow: Color,
    shortcutActionBackgroundTop: Color,
    shortcutActionBackgroundBottom: Color,
    darkGrey: Color,
    lightGrey: Color,
    lighterGrey: Color,
    separator: Color,
    largeSeparator: Color,
    premiumBackground: Color,
    deleteRed: Color,
    navigationBackgroundColor: Color,
    recordingBackgroundColor: Color,
    compassBackgroundColor: Color,
    disabledButtonColor: Color,
    tooltipColor: Color,
    noDataColor: Color,
    sectionHeaderTitle: Color,
    sectionHeaderBubbleText: Color,
    sectionHeaderBubbleBackground: Color,
) {
    /**
     * Each parameter is copied into a private val of the same name. Because these are private to
     * the class, code in this class can still read them on another ExtendedColors instance, which
     * equals relies on.
     */
    private val primaryDisabledColor: Color = primaryDisabledColor
    private val yellow: Color = yellow
    private val shortcutActionBackgroundTop: Color = shortcutActionBackgroundTop
    private val shortcutActionBackgroundBottom: Color = shortcutActionBackgroundBottom
    private val darkGrey: Color = darkGrey
    private val lightGrey: Color = lightGrey
    private val lighterGrey: Color = lighterGrey
    private val separator: Color = separator
    private val largeSeparator: Color = largeSeparator
    private val premiumBackground: Color = premiumBackground
    private val deleteRed: Color = deleteRed
    private val navigationBackgroundColor: Color = navigationBackgroundColor
    private val recordingBackgroundColor: Color = recordingBackgroundColor
    private val compassBackgroundColor: Color = compassBackgroundColor
    private val disabledButtonColor: Color = disabledButtonColor
    private val tooltipColor: Color = tooltipColor
    private val noDataColor: Color = noDataColor
    private val sectionHeaderTitle: Color = sectionHeaderTitle
    private val sectionHeaderBubbleText: Color = sectionHeaderBubbleText
    private val sectionHeaderBubbleBackground: Color = sectionHeaderBubbleBackground

    /**
     * Getters return the stored value with no computation or fallback, so each returns exactly the
     * color passed to the constructor.
     */
    fun getDeleteRed(): Color = deleteRed

    fun getDarkGrey(): Color = darkGrey

    fun getLightGrey(): Color = lightGrey

    fun getLighterGrey(): Color = lighterGrey

    fun getSeparator(): Color = separator

    fun getPrimaryDisabledColor(): Color = primaryDisabledColor

    fun getYellow(): Color = yellow

    fun getNoDataColor(): Color = noDataColor

    fun getSectionHeaderTitle(): Color = sectionHeaderTitle

    fun getSectionHeaderBubbleText(): Color = sectionHeaderBubbleText

    fun getSectionHeaderBubbleBackground(): Color = sectionHeaderBubbleBackground

    /**
     * The identity check runs first. Any object that is not an ExtendedColors, including null, is
     * unequal. The remaining checks compare the twenty colors one by one and stop at the first
     * mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExtendedColors) return false

        // Fields are compared in the same order that hashCode and toString use, so you can check
        // line by line that every field takes part in all three.
        if (primaryDisabledColor != other.primaryDisabledColor) return false
        if (yellow != other.yellow) return false
        if (shortcutActionBackgroundTop != other.shortcutActionBackgroundTop) return false
        if (shortcutActionBackgroundBottom != other.shortcutActionBackgroundBottom) return false
        if (darkGrey != other.darkGrey) return false
        if (lightGrey != other.lightGrey) return false
        if (lighterGrey != other.lighterGrey) return false
        if (separator != other.separator) return false
        if (largeSeparator != other.largeSeparator) return false
        if (premiumBackground != other.premiumBackground) return false
        if (deleteRed != other.deleteRed) return false
        if (navigationBackgroundColor != other.navigationBackgroundColor) return false
        if (recordingBackgroundColor != other.recordingBackgroundColor) return false
        if (compassBackgroundColor != other.compassBackgroundColor) return false
        if (disabledButtonColor != other.disabledButtonColor) return false
        if (tooltipColor != other.tooltipColor) return false
        if (noDataColor != other.noDataColor) return false
        if (sectionHeaderTitle != other.sectionHeaderTitle) return false
        if (sectionHeaderBubbleText != other.sectionHeaderBubbleText) return false
        if (sectionHeaderBubbleBackground != other.sectionHeaderBubbleBackground) return false

        return true
    }

    /**
     * Lists every field as name=value in constructor order, each printed through Color's own
     * toString, which helps when comparing two instances in logs.
     */
    override fun toString(): String {
        return "ExtendedColors(" +
            "primaryDisabledColor=$primaryDisabledColor, " +
            "yellow=$yellow, " +
            "shortcutActionBackgroundTop=$shortcutActionBackgroundTop, " +
            "shortcutActionBackgroundBottom=$shortcutActionBackgroundBottom, " +
            "darkGrey=$darkGrey, " +
            "lightGrey=$lightGrey, " +
            "lighterGrey=$lighterGrey, " +
            "separator=$separator, " +
            "largeSeparator=$largeSeparator, " +
            "premiumBackground=$premiumBackground, " +
            "deleteRed=$deleteRed, " +
            "navigationBackgroundColor=$navigationBackgroundColor, " +
            "recordingBackgroundColor=$recordingBackgroundColor, " +
            "compassBackgroundColor=$compassBackgroundColor, " +
            "disabledButtonColor=$disabledButtonColor, " +
            "tooltipColor=$tooltipColor, " +
            "noDataColor=$noDataColor, " +
            "sectionHeaderTitle=$sectionHeaderTitle, " +
            "sectionHeaderBubbleText=$sectionHeaderBubbleText, " +
            "sectionHeaderBubbleBackground=$sectionHeaderBubbleBackground)"
    }

    /**
     * Folds the fields with the usual multiply-by-31-then-add scheme, so field order matters and
     * the arithmetic wraps on Int overflow.
     */
    override fun hashCode(): Int {
        var result = primaryDisabledColor.hashCode()
        // For example, if the first color hashes to 2 and yellow hashes to 5, result becomes 2 *
        // 31 = 62 and then 62 + 5 = 67. Every later field repeats the same multiply-then-add.
        result *= 31
        result += yellow.hashCode()
        result *= 31
        result += shortcutActionBackgroundTop.hashCode()
        result *= 31
        result += shortcutActionBackgroundBottom.hashCode()
        result *= 31
        result += darkGrey.hashCode()
        result *= 31
        result += lightGrey.hashCode()
        result *= 31
        result += lighterGrey.hashCode()
        result *= 31
        result += separator.hashCode()
        result *= 31
        result += largeSeparator.hashCode()
        result *= 31
        result += premiumBackground.hashCode()
        result *= 31
        result += deleteRed.hashCode()
        result *= 31
        result += navigationBackgroundColor.hashCode()
        result *= 31
        result += recordingBackgroundColor.hashCode()
        result *= 31
        result += compassBackgroundColor.hashCode()
        result *= 31
        result += disabledButtonColor.hashCode()
        result *= 31
        result += tooltipColor.hashCode()
        result *= 31
        result += noDataColor.hashCode()
        result *= 31
        result += sectionHeaderTitle.hashCode()
        result *= 31
        result += sectionHeaderBubbleText.hashCode()
        result *= 31
        result += sectionHeaderBubbleBackground.hashCode()
        // Instances that are equal have the same colors field by field, so they produce the same
        // result here, which keeps the equals/hashCode contract.
        return result
    }
}
