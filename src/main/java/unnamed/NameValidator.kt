/*
 * Cleans a free-text key in order: trim, remove forbidden characters, truncate to the maximum
 * length, then trim again. When removal or truncation changed the text, one KeyChange records the
 * original, the result and which steps applied. Input that is blank from the start, or blank after
 * cleaning, gives an empty-key result with no changes. Duplicates are not checked, and non-empty
 * keys carry isDuplicate null.
 */
package unnamed

import java.io.IOException

/**
 * Валидатор для простых текстовых полей
 *
 */
class NameValidator {
    /**
     * Учитываются forbiddenPrefixChars и maxKeyLength.
     * Дубликаты не проверяются.
     */
    @Throws(IOException::class)
    fun validate(input: String?, config: ProfileFieldConfig): ValidationResult {
        val inputOriginal = input?.toString().orEmpty()
        val inputFixedWhitespaces = input?.toString()?.trim().orEmpty()
        val changes = LinkedHashSet<KeyChange>()

        if (inputFixedWhitespaces.isEmpty()) {
            return ValidationResult(
                inputOriginal = inputOriginal,
                validatedKey = "",
                changes = emptySet(),
                isEmptyKey = true,
				isDuplicate = FieldKey.EMPTY_KEY,
            )
        }

        val changeTypes = ArrayList<ChangeType>()

        // выкинуть запрещенные символы
        var filtered = inputFixedWhitespaces
        val forbiddenChars = config.forbiddenPrefixChars

        if (forbiddenChars != null) {
            // Removes every occurrence of a forbidden character, anywhere in the key and not only
            // at its start.
            val newFiltered = filtered.filter { it !in forbiddenChars }
            if (newFiltered != filtered) {
                changeTypes.add(
                    ChangeType.INVALID_CHARACTERS_REMOVED,
                )
                filtered = newFiltered
            }
        }

        // обрезать до максимальной длины
        config.maxKeyLength?.let { max ->
            if (filtered.length > max) {
                changeTypes.add(
                    ChangeType.TRUNCATED_TO_MAX_LENGTH,
                )
                // With max 5, "salmon trout" becomes "salmo".
                filtered = filtered.substring(0, max)
            }
        }

        // Removal or truncation can leave outer spaces. For example, "ab cd" with max 3 gives "ab
        // ", which trims to "ab".
        val validatedKey = filtered.trim()

        if (validatedKey.isEmpty()) {
            return ValidationResult(
                inputOriginal = inputOriginal,
                validatedKey = "",
                changes = emptySet(),
                isEmptyKey = true,
				isDuplicate = FieldKey.EMPTY_KEY,
            )
        }

        // Trimming outer whitespace alone adds no change type, so "  pike " records no KeyChange
        // even though its key differs from the input.
        if (validatedKey != inputOriginal) {
            if (changeTypes.isNotEmpty()) {
                changes.add(
					KeyChange(
						old = inputOriginal,
						validated = validatedKey,
						types = changeTypes,
					)
				)
            }
        }

        return ValidationResult(
            inputOriginal = inputOriginal,
            validatedKey = validatedKey,
            changes = changes,
            isEmptyKey = false,
            isDuplicate = null,
        )
    }
}
