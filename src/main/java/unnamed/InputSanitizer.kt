/*
 * Cleans a raw input string using limits from a ProfileFieldConfig, returning an EventName with
 * the original text, the cleaned text and the set of changes made. The steps run in order: trim,
 * drop forbidden characters, cut to the maximum length, then trim again.
 */
package unnamed

import java.io.IOException

class InputSanitizer {
    @Throws(IOException::class)
    fun sanitize(str: String?, configuredProfileFieldConfig: ProfileFieldConfig): EventName {
        // Null input gives a null original, an empty value and no changes.
        if (str == null) {
            return EventName(null, "", setOf())
        }

        var sanitized = str.trim()
        val changes = mutableSetOf<ChangeType>()

        // 1. Check for forbidden characters
        val forbidden = configuredProfileFieldConfig.getForbiddenFieldChars()
        if (forbidden != null) {
            val filtered = StringBuilder()
            for (char in sanitized) {
                if (!forbidden.contains(char)) {
                    filtered.append(char)
                }
            }
            val s = filtered.toString()
            // A change is recorded only when a character was actually removed; the whitespace
            // trimmed earlier is never recorded.
            if (s != sanitized) {
                changes.add(ChangeType.INVALID_CHARACTERS_REMOVED)
                sanitized = s
            }
        }

        // 2. Check max length
        val maxLen = configuredProfileFieldConfig.getMaxTotalLength()
        // For example, with maxLen 5, "abcdefg" becomes "abcde" and the truncation flag is added;
        // a null limit skips this step.
        if (maxLen != null && sanitized.length > maxLen) {
            changes.add(ChangeType.TRUNCATED_TO_MAX_LENGTH)
            sanitized = sanitized.substring(0, maxLen)
        }

        // Final check for whitespace after truncation
        sanitized = sanitized.trim()

        return EventName(str, sanitized, changes)
    }
}
