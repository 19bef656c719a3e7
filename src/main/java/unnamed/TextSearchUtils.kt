package unnamed

import java.text.Normalizer
import java.util.Locale

/**
 * Takes a string and a range within it and returns a snippet that starts
 * a few characters before the range, with ellipses where text was cut.
 */
fun ellipsizeAround(
    text: String,
    range: IntRange,
    maxSnippetLength: Int = 60,
    surroundingChars: Int = 20
): Pair<String, IntRange> {
    // The range is returned unchanged here, without adjusting for collapsed whitespace.
    if (range.first < 0 || range.last >= text.length) {
        // Invalid or no match — return beginning of string
        return collapseWhitespace(text.take(maxSnippetLength)) to range
    }

    // The snippet starts surroundingChars before the match rather than centering it. For text of
    // length 100 and range 50..54, start is 30 and end is 90, both sides get an ellipsis, and the
    // returned range is 21..25.
    val start = (range.first - surroundingChars).coerceAtLeast(0)
    val end = (start + maxSnippetLength).coerceAtMost(text.length)
    val isStartEllipsized = start > 0
    val isEndEllipsized = end < text.length

    val snippet = buildString {
        if (isStartEllipsized) append('\u2026')
        append(text.substring(start, end))
        if (isEndEllipsized) append('\u2026')
    }
    // The leading ellipsis shifts every snippet index right by one.
    val offset = if (isStartEllipsized) 1 else 0
    val newRange = (range.first - start + offset)..(range.last - start + offset)
    // Whitespace is collapsed after cutting, so the range is remapped against the snippet. The
    // ellipsis character is not whitespace and is kept.
    return collapseWhitespaceWithRange(snippet, newRange)
}

/**
 * Replaces each whitespace run that contains a line break with a single space (' ').
 * - If whitespace contains any newline (\n\r or Unicode lines separators),
 *   the entire run is replaced with one space; other runs are kept as they are.
 * - If a range is given, it will update the range values to remain pointed
 *   to the correct matching part within the string
 */
fun collapseWhitespace(text: String): String {
    // The remapped range is discarded.
    val (collapsed, _) = collapseWhitespaceWithRange(text, IntRange.EMPTY)
    return collapsed
}

private fun collapseWhitespaceWithRange(text: String, range: IntRange): Pair<String, IntRange> {
    val builder = StringBuilder(text.length)

    var newStart = -1
    var newEnd = -1

    var i = 0
    // Records the output position a source index lands on, read before its character is appended.
    fun updateRange(oldIndex: Int) {
        if (oldIndex == range.first) {
            newStart = builder.length
        }
        if (oldIndex == range.last) {
            newEnd = builder.length
        }
    }

    while (i < text.length) {
        if (!text[i].isWhitespace()) {
            updateRange(i)
            builder.append(text[i])
            i++
            continue
        }

        val start = i
        var sawNewline = false

        while (i < text.length && text[i].isWhitespace()) {
            if (isLineBreak(text[i])) {
                sawNewline = true
            }
            i++
        }

        if (sawNewline) {
            // Every index in a collapsed run maps to the single space: "a \n b" with range 1..3
            // becomes "a b" with range 1..1.
            for (j in start until i) {
                updateRange(j)
            }
            builder.append(' ') // Replace entire whitespace run with one space
        } else {
            for (j in start until i) {
                updateRange(j)
                builder.append(text[j]) // Keep original spacing
            }
        }
    }

    // If either end of the range never matched an index of text, an empty range is returned.
    val updatedRange = if (!range.isEmpty() && newStart >= 0 && newEnd >= 0) {
        newStart..newEnd
    } else {
        IntRange.EMPTY
    }

    return builder.toString() to updatedRange
}

/**
 * Returns true if the given character represents a line break.
 */
private fun isLineBreak(c: Char): Boolean {
    return c == '\n' || c == '\r' || c == '\u2028' || c == '\u2029'
}

/**
 * Normalizes a string for user-friendly search by:
 * - Stripping diacritics
 * - Lowercasing
 * - Trimming leading/trailing whitespace
 */
fun normalizeForSearch(input: String): String =
    stripDiacritics(input)
        .trim()
        .lowercase(Locale.getDefault())

/**
 * Finds the range of the match in the original (potentially collapsed) text.
 * Returns `null` if no match is found.
 */
fun findMatchRange(original: String, query: String): IntRange? {
    if (query.isBlank()) return null

    // Characters are normalized one at a time so each output character traces back to its input
    // index. The query's map is not needed.
    val (normalizedText, indexMap) = stripDiacriticsWithOffsets(original)
    val (normalizedQuery) = stripDiacriticsWithOffsets(query)

    if (normalizedQuery.isEmpty()) return null

    val start = normalizedText.indexOf(normalizedQuery)
    if (start == -1) return null

    val end = start + normalizedQuery.length - 1
    // Both ends map back to the original string. For "Café Bar" and query "cafe", the result is
    // 0..3.
    return indexMap[start]..indexMap[end]
}

// diacritics regex
private val diacriticsRegex = "\\p{Mn}+".toRegex()

/**
 * Removes diacritics, lowercases and trims, and tracks the index in the input
 * of every character of the result.
 */
private fun stripDiacriticsWithOffsets(input: String): Pair<String, IntArray> {
    val builder = StringBuilder()
    val indexMap = mutableListOf<Int>()

    var consumedIndex = 0
    var originalIndex = 0
    while (consumedIndex < input.length) {
        val char = input[consumedIndex]
        // This lowercase() is locale-independent, unlike normalizeForSearch. A character that
        // expands to several characters maps all of them to its own index, and one that normalizes
        // to nothing, such as a lone combining mark, is dropped.
        val normalized = Normalizer.normalize(char.toString(), Normalizer.Form.NFD)
            .replace(diacriticsRegex, "")
            .lowercase()

        for (c in normalized) {
            builder.append(c)
            indexMap.add(originalIndex)
        }
        consumedIndex++
        originalIndex++
    }

    var trimStart = 0
    while (trimStart < builder.length && builder[trimStart].isWhitespace()) {
        trimStart++
    }

    var trimEnd = builder.length
    while (trimEnd > trimStart && builder[trimEnd - 1].isWhitespace()) {
        trimEnd--
    }

    val trimmedString = builder.substring(trimStart, trimEnd)
    // The map is cut by the same bounds as the string so it stays aligned. Whitespace-only input
    // yields an empty string and an empty map.
    val trimmedMap = indexMap.subList(trimStart, trimEnd).toIntArray()

    return trimmedString to trimmedMap
}

/**
 * Removes diacritics (e.g., é → e) using Unicode normalization.
 */
fun stripDiacritics(input: String): String {
    val normalized = Normalizer.normalize(input, Normalizer.Form.NFD)
    return normalized.replace(diacriticsRegex, "")
}
