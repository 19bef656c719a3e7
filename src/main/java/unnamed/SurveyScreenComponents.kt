package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** A survey screen fills its page. */
fun Modifier.screenContainer(): Modifier = fillMaxSize()

/** A thin bar at the right edge that shows where [state] has scrolled to (only when it can scroll). */
fun Modifier.verticalScrollbar(state: ScrollState, color: Color): Modifier = drawWithContent {
    drawContent()
    if (state.maxValue > 0 && state.maxValue < Int.MAX_VALUE) {
        val visible = size.height / (size.height + state.maxValue)
        val barHeight = size.height * visible
        val top = (size.height - barHeight) * state.value / state.maxValue
        val barWidth = 4.dp.toPx()
        drawRect(color, Offset(size.width - barWidth, top), Size(barWidth, barHeight))
    }
}

/**
 * An answer of a survey: a full-width outlined button with its [icon], outlined in the theme's
 * primary colour while selected; a question with several answers marks a selected one with a check.
 */
@Composable
fun OutlinedSelectionButton(
    text: String?,
    isSelected: Boolean,
    multiSelect: Boolean,
    onClick: () -> Unit,
    @DrawableRes icon: Int? = null,
) {
    val colors = MaterialTheme.colorScheme
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        border = BorderStroke(if (isSelected) 2.dp else 1.dp, if (isSelected) colors.primary else colors.outline),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = if (isSelected) colors.primaryContainer else Color.Transparent,
            contentColor = if (isSelected) colors.onPrimaryContainer else colors.onSurface,
        ),
    ) {
        if (icon != null) {
            Icon(painterResource(icon), null, Modifier.size(24.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(text ?: "", Modifier.weight(1f))
        if (multiSelect && isSelected) Icon(Icons.Default.Check, null, Modifier.size(20.dp))
    }
}
