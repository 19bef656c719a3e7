package unnamed

import android.graphics.PointF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.max

/** The outline colour of a detected fish, on the results photo and the feedback card's thumbnail. */
val DetectionOutlineColor = Color(0xFF1C77FF)

/** What the results screen shows: the fish found in the photo, or the species named for one. */
enum class FishIdResultType { DETECTION, PREDICTION }

/** A result with an analysis answer is a prediction; before that it shows the fish found. */
val ResultsUiState.resultType: FishIdResultType
    get() = if (analysingResult != null) FishIdResultType.PREDICTION else FishIdResultType.DETECTION

/** Dims the photo while the fish in it are looked for. */
@Composable
fun ProcessingOverlay(modifier: Modifier = Modifier) {
    Canvas(modifier.fillMaxSize()) { drawRect(Color.Black.copy(alpha = 0.35f)) }
}

/**
 * The outlines of the fish found, over the photo as it is shown (cropped to fill the screen). The
 * selected one is drawn in the outline colour; tapping another selects it, tapping the selected one
 * goes on with it.
 */
@Composable
fun DetectionOverlays(
    state: ResultsUiState,
    onDetectionSelected: (Int) -> Unit,
    onOverlayClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val polygons = state.detectionOverlays.map { it.polygon.orEmpty().filterIsInstance<PointF>() }
    val photoWidth = state.photo.width.toFloat()
    val photoHeight = state.photo.height.toFloat()
    Canvas(
        modifier
            .fillMaxSize()
            .pointerInput(polygons, state.selectedDetectionIndex) {
                detectTapGestures { tap ->
                    val hit = polygons.indexOfFirst {
                        contains(it.map { p -> toView(p, size.width.toFloat(), size.height.toFloat(), photoWidth, photoHeight) }, tap)
                    }
                    if (hit >= 0) {
                        if (hit == state.selectedDetectionIndex) onOverlayClick() else onDetectionSelected(hit)
                    }
                }
            },
    ) {
        polygons.forEachIndexed { index, points ->
            if (points.size < 3) return@forEachIndexed
            val path = Path()
            points.forEachIndexed { i, p ->
                val at = toView(p, size.width, size.height, photoWidth, photoHeight)
                if (i == 0) path.moveTo(at.x, at.y) else path.lineTo(at.x, at.y)
            }
            path.close()
            val selected = index == state.selectedDetectionIndex
            val color = if (selected) DetectionOutlineColor else Color.White.copy(alpha = 0.7f)
            drawPath(path, color.copy(alpha = if (selected) 0.25f else 0.1f))
            drawPath(path, color, style = Stroke(width = (if (selected) 3.dp else 2.dp).toPx()))
        }
    }
}

/** A point of the photo (0..1 on each axis) where the photo, cropped to fill the view, shows it. */
private fun toView(point: PointF, viewWidth: Float, viewHeight: Float, photoWidth: Float, photoHeight: Float): Offset {
    val scale = max(viewWidth / photoWidth, viewHeight / photoHeight)
    val shownWidth = photoWidth * scale
    val shownHeight = photoHeight * scale
    return Offset((viewWidth - shownWidth) / 2f + point.x * shownWidth, (viewHeight - shownHeight) / 2f + point.y * shownHeight)
}

/** Whether the polygon contains the point (even-odd rule). */
private fun contains(polygon: List<Offset>, point: Offset): Boolean {
    if (polygon.size < 3) return false
    var inside = false
    var j = polygon.size - 1
    for (i in polygon.indices) {
        val a = polygon[i]
        val b = polygon[j]
        if ((a.y > point.y) != (b.y > point.y) && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) inside = !inside
        j = i
    }
    return inside
}

/** The round back arrow at the top of a full-screen photo. */
@Composable
fun BackButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(
        onClick = onClick,
        modifier = modifier
            .systemBarsPadding()
            .padding(8.dp)
            .background(Color.Black.copy(alpha = 0.28f), CircleShape),
    ) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
    }
}

/** A screen action that a host screen can put in a corner of a screen (for example help), and where from. */
object ScreenAction {
    enum class Source { FISH_ID }
}

/** The button of a host's screen action: drawn with the modifier, whether it is shown over a photo, the source, its analytics name and its background. */
fun interface ScreenActionButton {
    @Composable
    fun Content(modifier: Modifier, overPhoto: Boolean, source: ScreenAction.Source, name: String, background: Color)
}

/** The host's screen action button; none unless the host provides one. */
val LocalScreenActionButton = staticCompositionLocalOf<ScreenActionButton?> { null }

object ScreenActionButtonDefaults {
    val topPadding: Dp = 8.dp
    val size: Dp = 40.dp
}

/** A plain alert: an optional title, the message, one button and an optional negative (dismissing) one. */
@Composable
fun AlertDialog(
    message: String,
    buttonText: String,
    onButtonClick: () -> Unit,
    onDismiss: () -> Unit,
    title: String? = null,
    negativeButtonText: String? = null,
) {
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onButtonClick) { Text(buttonText) } },
        dismissButton = negativeButtonText?.let { { TextButton(onClick = onDismiss) { Text(it) } } },
        title = title?.let { { Text(it) } },
        text = { Text(message) },
    )
}
