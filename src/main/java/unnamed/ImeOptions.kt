/*
 * Immutable keyboard settings: single line, capitalization, autocorrect, keyboard type, action,
 * platform options and hint locales, each with a default. equals, hashCode and toString cover the
 * same seven properties in the same order, so instances built from equal values compare equal and
 * hash alike. Default is one shared instance built from every default.
 */
package unnamed

class ImeOptions(
    val singleLine: Boolean = false,
    val capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
    val autoCorrect: Boolean = true,
    val keyboardType: KeyboardType = KeyboardType.Text,
    val imeAction: ImeAction = ImeAction.Default,
    platformImeOptions: PlatformImeOptions? = null,
    val hintLocales: HintLocales = HintLocales.Default
) {
    // Always null; the constructor argument is not kept.
    val platformImeOptions: PlatformImeOptions?
        get() = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImeOptions) return false

        if (singleLine != other.singleLine) return false
        if (capitalization != other.capitalization) return false
        if (autoCorrect != other.autoCorrect) return false
        if (keyboardType != other.keyboardType) return false
        if (imeAction != other.imeAction) return false
        // Both sides read the getter, so this check never fails. Two instances that differ only in
        // the platform options argument are equal.
        if (platformImeOptions != other.platformImeOptions) return false
        if (hintLocales != other.hintLocales) return false

        return true
    }

    /**
     * Folds each field with the multiplier 31 in the same order as equals, so equal instances get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = singleLine.hashCode()
        result = 31 * result + capitalization.hashCode()
        result = 31 * result + autoCorrect.hashCode()
        result = 31 * result + keyboardType.hashCode()
        result = 31 * result + imeAction.hashCode()
        // The getter is null, so this term always adds 0.
        result = 31 * result + (platformImeOptions?.hashCode() ?: 0)
        result = 31 * result + hintLocales.hashCode()
        return result
    }

    override fun toString(): String =
        "ImeOptions(singleLine=$singleLine, capitalization=$capitalization, " +
                "autoCorrect=$autoCorrect, keyboardType=$keyboardType, " +
                "imeAction=$imeAction, platformImeOptions=$platformImeOptions, " +
                "hintLocales=$hintLocales)"

    companion object {
        /**
         * A shared instance; every property holds its declared default.
         */
        val Default = ImeOptions()
    }
}
