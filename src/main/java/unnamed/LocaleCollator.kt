package unnamed

import java.text.BreakIterator
import java.text.CollationKey
import java.text.Collator
import java.util.Locale

class LocaleCollator(private val locale: Locale = Locale.getDefault()) {
    /**
     * PRIMARY strength ignores case and accent differences, so "a", "A" and "á" compare equal in
     * most locales.
     */
    val collator: Collator = Collator.getInstance(locale).apply { strength = Collator.PRIMARY }

    fun collatorEquals(a: String, b: String): Boolean = collator.compare(a, b) == 0

    /**
     * A null input gives the key of an empty string. Surrounding whitespace never affects
     * ordering.
     */
    fun getCollationKey(s: String?): CollationKey = collator.getCollationKey(s?.trim() ?: "")

    /** Returns a section label for [displayName]: its upper-cased first character, folded to A–Z where the collator allows. */
    fun getSectionKey(displayName: String?): String {
        val grapheme = firstGrapheme(displayName)
        if (grapheme.isEmpty()) return ""
        // Upper-casing can lengthen the text ("ß" becomes "SS"), so the first grapheme is taken
        // again ("S").
        val trim = grapheme.uppercase(locale)
        val section = firstGrapheme(trim)
        val diacriticFree = stripDiacritics(section)
        if (diacriticFree.isEmpty() || diacriticFree == section) {

            // No diacritics to strip — check if non-ASCII (may be CJK, Cyrillic, etc.)
            val hasNonAscii = section.any { it.code > 0x7F }
            if (hasNonAscii) {
                // The first A–Z letter the collator treats as equal is used; for most CJK or
                // Cyrillic text none matches.
                val match = alphabet.firstOrNull { collator.compare(section, it) == 0 }

                // Without a collator-equal letter the section itself is used
                return match ?: section
            }
            return section
        }

        // Prefer the diacritic-free form when the collator treats both as equal.
        return if (collator.compare(section, diacriticFree) == 0) diacriticFree else section
    }

    /** First grapheme cluster of the trimmed [s], or an empty string. */
    private fun firstGrapheme(s: String?): String {
        val trimmed = s?.trim()
        if (trimmed.isNullOrEmpty()) return ""
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(trimmed)
        // The first boundary keeps combining marks with their base, so "e" plus U+0301 stays one
        // grapheme.
        val end = iterator.next()
        return if (end != BreakIterator.DONE) trimmed.substring(0, end) else trimmed
    }

    private companion object {
        val alphabet: List<String> = ('A'..'Z').map { it.toString() }
    }
}
