package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SliderState
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/** Grey of the radar slider's parts that can't be used (no frame time known, or no premium). */
val SliderInactiveColor = Color(0xFF9E9E9E)

/** Amber of the radar's connection-issues hint. */
val WarningColor = Color(0xFFFFA000)

/** The radar slider card's title (the time of the last update). */
val Typography.sliderTitle: TextStyle
    get() = titleSmall

/** The shadow under a rounded card. */
fun Modifier.cardShadow(blurRadius: Dp, cornerRadiusX: Dp, cornerRadiusY: Dp): Modifier =
    shadow(blurRadius, RoundedCornerShape(maxOf(cornerRadiusX, cornerRadiusY)))

/** Colours of the radar slider's thumb. */
object RadarSliderColors {
    fun disabled() = SliderInactiveColor

    /** The thumb beyond the current time (a forecast frame). */
    fun error() = Color(0xFFE53935)
}

object ColorValue {
    /** The ring around the radar slider's thumb. */
    fun borderColor() = Color.White
}

/**
 * The slider's value (progressPx along the track) and the current time's mark (nowPx) are both
 * drawn from the slider's own state (SliderTrack, RadarSliderThumb): nothing is left to sync while
 * the animation is paused.
 */
@Composable
fun SliderProgressSync(progressPx: Float, nowPx: Float?) {
}

/**
 * The mark of the current time above the track, at positionFraction of its width; tapping it moves
 * the slider there (only with premium, as the slider itself).
 */
@Composable
fun SliderTimeMarkers(
    trackWidth: Float,
    dates: List<Long>,
    positionFraction: Float,
    rangeEnd: Float,
    isPremium: Boolean,
    onSliderValueChange: (Float) -> Unit,
) {
    val markSize = 14.dp
    val x = trackWidth * positionFraction - with(LocalDensity.current) { markSize.toPx() } / 2
    Box(modifier = Modifier.fillMaxWidth().height(markSize)) {
        if (dates.isNotEmpty()) {
            Canvas(
                modifier = Modifier
                    .offset { IntOffset(x.roundToInt(), 0) }
                    .size(markSize)
                    .clickable(enabled = isPremium) { onSliderValueChange(positionFraction * rangeEnd) }
            ) {
                drawLine(
                    color = if (isPremium) Color.White else SliderInactiveColor,
                    start = Offset(size.width / 2, 0f),
                    end = Offset(size.width / 2, size.height),
                    strokeWidth = 2.dp.toPx(),
                    cap = StrokeCap.Round,
                )
            }
        }
    }
}

/**
 * The slider's track: the frames up to the current time (positionFraction) and the forecast ones
 * after it, with the part up to the slider's value drawn strong. Reports its width in pixels.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SliderTrack(state: SliderState, positionFraction: Float?, isPremium: Boolean, onWidth: (Float) -> Unit) {
    val primary = if (isPremium) MaterialTheme.colorScheme.primary else SliderInactiveColor
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(4.dp)
            .onSizeChanged { onWidth(it.width.toFloat()) }
    ) {
        val y = size.height / 2
        val range = state.valueRange.endInclusive - state.valueRange.start
        val value = if (range > 0f) (state.value - state.valueRange.start) / range else 0f
        val now = positionFraction ?: 1f
        val stroke = size.height
        drawLine(Color.White.copy(alpha = 0.3f), Offset(0f, y), Offset(size.width, y), stroke, StrokeCap.Round)
        drawLine(Color.White.copy(alpha = 0.6f), Offset(0f, y), Offset(size.width * now, y), stroke, StrokeCap.Round)
        drawLine(primary, Offset(0f, y), Offset(size.width * value, y), stroke, StrokeCap.Round)
    }
}
