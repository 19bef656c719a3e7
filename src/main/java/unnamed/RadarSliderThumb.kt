/*
 * Draws a slider thumb as a 20 dp circle. Its opacity follows the press and drag interactions
 * reported through the given interaction source, and its fill shows whether the slider is
 * disabled, over the limit or normal. The interaction source must be the one the slider itself
 * feeds; otherwise the thumb never sees a press or drag and stays dimmed.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RadarSliderThumb(
    handler: MutableInteractionSource,
    state: SliderState,
    value: Float,
    maxValue: Float?,
    enabled: Boolean
) {
    // Whether a press or a drag of the slider is still going on (Compose's own interaction
    // tracking).
    val isPressed by handler.collectIsPressedAsState()
    // Read through .value below; like isPressed it is Compose state, so a change recomposes the
    // thumb.
    val isDragged = handler.collectIsDraggedAsState()
    // The alpha modifier comes first in the chain, so the dimming also covers the border, shadow
    // and fill added after it.
    Box(
        modifier =
            Modifier
                .size(20.dp)
                .hoverable(interactionSource = handler)
                .alpha(
                    // Dimmed while there is no ongoing press or drag
                    alpha =
                        if (!isPressed && !isDragged.value) {
                            0.75f
                        } else {
                            1f
                        },
                ).border(2.dp, ColorValue.borderColor(), CircleShape)
                .shadow(2.dp, CircleShape)
                .background(
                    // Error color once the scaled value goes past maxValue
                    color =
                        if (!enabled) {
                            RadarSliderColors.disabled()
                        } else if (maxValue != null && state.value / state.valueRange.endInclusive * value > maxValue) {
                            // The slider position as a fraction of its range is multiplied by
                            // value. With state.value 30, a range ending at 60 and value 10 this
                            // gives 5, so a maxValue of 4 picks the error color. The enabled check
                            // runs first, so a disabled thumb never shows the error color.
                            RadarSliderColors.error()
                        } else {
                            MaterialTheme.colorScheme.primary
                        },
                    shape = CircleShape
                )
    )
}
