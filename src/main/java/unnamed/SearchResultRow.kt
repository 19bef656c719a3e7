package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.background
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R

// The search result row (SearchResultRow.kt); unnamed/SearchResultRowKt.java is a decompiled copy
// of it that Kotlin can't call.

val titleTextSize = 24.sp
private val SubtitleTextSize = 20.sp

/** Must equal the spacer between the title and subtitle lines, or minContentHeight stops matching. */
val rowSpacing: Dp = 4.dp

/** Minimum row height: title line height, spacing and subtitle line height, e.g. 24 + 4 + 20 = 48. */
@Composable
fun minContentHeight(): Dp = with(LocalDensity.current) {
    titleTextSize.toDp() + rowSpacing + SubtitleTextSize.toDp()
}

/**
 * Clickable search result row: category icon, title with optional badge and subtitle, and a trailing
 * remove button ([onSecondaryClick]) or trailing text ([subtitle], e.g. the distance). The button
 * wins when both are given.
 */
@Composable
fun SearchResultRow(
    result: SearchResultItem,
    subtitle: String?,
    onClick: () -> Unit,
    onSecondaryClick: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    IconAndTextRow(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = 16.dp, top = 6.dp, bottom = 6.dp)
            .defaultMinSize(minHeight = minContentHeight()),
        leadingIcon = result.icon,
        trailing = {
            if (onSecondaryClick != null) {
                IconButton(onClick = onSecondaryClick) { Icon(Icons.Filled.Close, contentDescription = null) }
            } else if (subtitle != null) {
                Text(
                    subtitle,
                    modifier = Modifier.padding(end = 16.dp).alpha(0.6f),
                    color = Color.Black,
                    fontSize = 11.sp
                )
            }
        }
    ) {
        // Recent items show the plain title; the others get the highlight range applied.
        Text(
            if (result.isRecent) AnnotatedString(result.title) else buildHighlightedText(result.title, result.titleHighlightRange),
            color = Color.Black,
            fontWeight = if (result.isRecent) FontWeight.Medium else FontWeight.Normal,
            fontSize = 16.sp,
            lineHeight = titleTextSize,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // With neither badge nor subtitle the row stays one line.
        if (result.badge != null || result.subtitle != null) {
            Spacer(Modifier.height(rowSpacing))
            Row(verticalAlignment = Alignment.CenterVertically) {
                result.badge?.let {
                    SearchResultBadgeView(it)
                    if (result.subtitle != null) Spacer(Modifier.width(6.dp))
                }
                result.subtitle?.let {
                    Text(
                        it,
                        modifier = Modifier.alpha(0.6f),
                        color = Color.Black,
                        fontSize = 12.sp,
                        lineHeight = SubtitleTextSize,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

/** A row of the leading icon, a 16 gap, a weighted column holding [leadingSlot], then [trailing]. */
@Composable
fun IconAndTextRow(
    modifier: Modifier,
    leadingIcon: Category,
    trailing: @Composable () -> Unit = {},
    leadingSlot: @Composable ColumnScope.() -> Unit
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        LeadingIcon(leadingIcon)
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) { leadingSlot() }
        trailing()
    }
}

/** A 24-square icon tinted with the primary colour, chosen by category. */
@Composable
fun LeadingIcon(startIcon: Category) {
    val icon = when (startIcon) {
        Category.TIDE_STATION -> R.drawable.ic_buoy_blue_empty
        Category.LAKE -> R.drawable.ic_waves_double
        Category.PLACE_PIN -> R.drawable.ic_map_marker_radius
        Category.BEACH -> R.drawable.ic_beach
        Category.RIVER -> R.drawable.waves_arrow_right
        Category.ISLAND -> R.drawable.ic_island
    }
    Box(Modifier.size(24.dp)) {
        Icon(painterResource(icon), contentDescription = null, tint = colorResource(R.color.primaryColor))
    }
}

/** The badge of a result: its title on the style's colour. */
@Composable
fun SearchResultBadgeView(badge: SearchResultBadge) {
    val background = when (badge.style) {
        SearchResultBadge.BadgeStyle.Default -> Color(0xFFE0E0E0)
        SearchResultBadge.BadgeStyle.Yellow -> Color(0xFFFFE082)
        SearchResultBadge.BadgeStyle.Primary -> colorResource(R.color.primaryColor).copy(alpha = 0.15f)
    }
    Text(
        badge.title.asString(),
        modifier = Modifier.background(background, RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 1.dp),
        color = Color.Black,
        fontSize = 11.sp,
        style = MaterialTheme.typography.labelSmall
    )
}

/**
 * [text] with the inclusive [highlightRange] in bold. A null range, or one reaching outside the
 * text, leaves it plain: "abcdef" with 1..3 styles "bcd".
 */
private fun buildHighlightedText(text: String, highlightRange: IntRange?): AnnotatedString = buildAnnotatedString {
    append(text)
    if (highlightRange != null && highlightRange.first >= 0 && highlightRange.last < text.length) {
        addStyle(SpanStyle(fontWeight = FontWeight.Bold), highlightRange.first, highlightRange.last + 1)
    }
}
