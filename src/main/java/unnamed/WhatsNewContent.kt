/*
 * Draws the what's-new screen from state the caller animates: a theme-coloured backdrop with two
 * circles, a horizontal pager of the pages, the current page's button and a "Later" button. The
 * circles' positions and the field's turn come straight from the three float parameters, so each
 * new value redraws the canvas, while the shown page and the button text follow pagerState.
 */
package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R

/**
 * The what's-new pages: a pager of the pages (image, title and message) over a background of two
 * circles that slide in (top one from the left, bottom one from below, both at 0..1 of their
 * way) on a field turned by [backgroundAngle] degrees; below, the current page's button
 * ([confirmClick]) and "Later" ([postponeClick]).
 */
@Composable
fun WhatsNewContent(
    pagerState: PagerState,
    postponeClick: () -> Unit,
    confirmClick: () -> Unit,
    pages: List<WhatsNewItem>,
    darkTheme: Boolean,
    topCircleFromXOfShape: Float,
    bottomCircleFromYOfShape: Float,
    backgroundAngle: Float,
) {
    val circleColor = if (darkTheme) Color(0xFF1E3A4C) else Color(0xFFDDEFF7)
    Box(modifier = Modifier.fillMaxSize().background(if (darkTheme) Color(0xFF10161A) else Color.White)) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Both circles take half the canvas's shorter side as their radius; on a 1080×2000
            // canvas that is 540.
            val radius = size.minDimension / 2
            rotate(backgroundAngle) {
                // At 0 the top circle's centre sits at x = -radius, just off the left edge; at 1
                // it reaches -r + 1.5r = 0.5r (270 on that canvas), with its centre half a radius
                // below the top.
                drawCircle(circleColor, radius, Offset(-radius + topCircleFromXOfShape * radius * 1.5f, radius / 2))
                // The bottom circle is centred on the right edge and rises from y = height +
                // radius (hidden below the screen) at 0 to height - 0.5 × radius at 1.
                drawCircle(circleColor, radius, Offset(size.width, size.height + radius - bottomCircleFromYOfShape * radius * 1.5f))
            }
        }
        Column(modifier = Modifier.fillMaxSize().padding(bottom = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { index ->
                val page = pages[index]
                // Each page needs at least one image; only the first is shown.
                WhatsNewPageContentPortrait(painterResource(page.images.first()), page.title, listOf(page.msg))
            }
            // getOrNull leaves the button out while the pages list is empty or the current page
            // lies past its end.
            pages.getOrNull(pagerState.currentPage)?.let { page ->
                Button(onClick = confirmClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp)) {
                    Text(page.buttonText)
                }
            }
            TextButton(onClick = postponeClick) { Text(stringResource(R.string.whats_new_later)) }
        }
    }
}
