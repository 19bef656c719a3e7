/*
 * Renders text with inline tagged links. linkSpans turns each tagged part into styled text
 * carrying a string annotation that names its tag, and the composable looks up that annotation at
 * the tapped character offset.
 */
package unnamed

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.isUnspecified
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

/**
 * A text in which parts written as `<tag>words</tag>` are links: they take [linkStyle], and a tap
 * on one calls [onLinkClick] with its tag. The rest of the text is plain and ignores taps.
 */
@Composable
fun LinkText(
    text: String,
    style: TextStyle,
    onLinkClick: (String) -> Unit,
    linkStyle: SpanStyle,
    modifier: Modifier = Modifier,
) {
    // Rebuilt only when text or linkStyle changes, not on every recomposition.
    val annotated = remember(text, linkStyle) { linkSpans(text, linkStyle) }
    val color = LocalContentColor.current
    @Suppress("DEPRECATION")
    ClickableText(
        text = annotated,
        modifier = modifier,
        style = if (style.color.isUnspecified) style.copy(color = color) else style,
        onClick = { offset ->
            annotated.getStringAnnotations(LINK_TAG, offset, offset).firstOrNull()?.let { onLinkClick(it.item) }
        }
    )
}

private const val LINK_TAG = "link"

/**
 * The backreference requires the closing tag to repeat the opening name, and the lazy .*? stops at
 * the first such close. Unmatched tags, and links that span a line break, stay as literal text.
 */
private val TAGGED = Regex("<(\\w+)>(.*?)</\\1>")

private fun linkSpans(text: String, linkStyle: SpanStyle): AnnotatedString = buildAnnotatedString {
    var last = 0
    for (match in TAGGED.findAll(text)) {
        // For example, "See <terms>rules</terms>." appends "See ", then "rules" annotated with
        // terms, then "." after the loop, giving "See rules.".
        append(text.substring(last, match.range.first))
        pushStringAnnotation(LINK_TAG, match.groupValues[1])
        withStyle(linkStyle) { append(match.groupValues[2]) }
        pop()
        last = match.range.last + 1
    }
    append(text.substring(last))
}
