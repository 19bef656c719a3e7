/*
 * Turns plain text into bold or highlighted text, both as platform spans and as Compose
 * AnnotatedString, either by search match or by inclusive index range; input that can't be matched
 * or is out of bounds comes back unstyled.
 */
package unnamed

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight

fun concatLines(first: String, second: String): String {
    return "$first\n$second"
}

fun boldMatchSpannable(fullText: String, search: String?): SpannableString {
    if (search.isNullOrEmpty()) return SpannableString(fullText)

    val result = SpannableString(fullText)
    // Only the first, case-sensitive occurrence is styled: searching "ab" in "xabab" bolds indices
    // 1 to 2, with span end 3.
    val start = fullText.indexOf(search)

    if (start != -1) {
        val end = start + search.length
        result.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    return result
}

fun highlightedAnnotatedString(
    fullText: String,
    search: String?,
    highlightColor: Color
): AnnotatedString {
    val startIndex = if (search.isNullOrEmpty()) -1 else fullText.indexOf(search)

    if (search.isNullOrEmpty() || startIndex == -1) {
        return AnnotatedString(fullText) // fallback – no boldning
    }

    val endIndex = startIndex + search.length

    // Rebuilt from three pieces so only the matched text carries the colour and weight; for "Blue
    // Lake" and "Lake", "Blue " stays plain and "Lake" is styled.
    return buildAnnotatedString {
        append(fullText.substring(0, startIndex))
        pushStyle(
            SpanStyle(
                color = highlightColor,
                fontWeight = FontWeight.Bold
            )
        )
        append(search)
        pop()
        append(fullText.substring(endIndex))
    }
}

fun boldRange(
    text: CharSequence,
    range: IntRange?
): CharSequence {
    // The range is inclusive, so its span end is last + 1: 2..4 bolds indices 2, 3 and 4. A null
    // or out-of-bounds range returns the input object itself.
    if (range != null && range.first >= 0 && range.last < text.length) {
        val spannable = SpannableString(text)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            range.first,
            range.last + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }
    return text
}

fun boldRangeAnnotated(
    fullText: String,
    range: IntRange?
): AnnotatedString {
    if (range == null || range.first < 0 || range.last >= fullText.length) {
        return AnnotatedString(fullText)
    }

    return buildAnnotatedString {
        append(fullText)

        addStyle(
            style = SpanStyle(
                fontWeight = FontWeight.Bold
            ),
            start = range.first,
            // AnnotatedString ranges are EXCLUSIVE on the end index.
            end = range.last + 1
        )
    }
}

/**
 * Extension on the String companion, called as String.empty().
 */
fun String.Companion.empty(): String = ""
