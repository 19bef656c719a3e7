/*
 * Shows a feedback card for a fish identification: a photo thumbnail with the detected outline, a
 * title and subtitle, and thumbs-up and thumbs-down buttons. FishIdFeedbackCard holds a visibility
 * flag and wraps FeedbackContent in an animated show and hide. FeedbackContent switches between
 * the prompt state and the thank-you state based on whether `scientific` is null.
 * DetectionThumbnail decodes and prepares the bitmap off the main thread, then
 * drawDetectionOutline draws the polygon over it. Clicks send a fixed string key up through
 * onFeedbackClick, and the chosen value only comes back as `scientific`.
 */
package unnamed

import android.graphics.PointF
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * CardPadding is also the corner radius for both the clip and the border, so changing it changes
 * the card's rounding too.
 */
private val CardPadding = 16.dp
private val CardBorderColor = Color(0x14000000)
private val TitleColor = Color(0xFF1C1C1E)
private val SubtitleColor = Color(0xFF8A8A8E)
private val InactiveThumbColor = Color(0xFF626269)
private val InactiveThumbBorderColor = Color(0xFFE4E4E9)
private val ThumbUpActiveColor = Color(0xFF00A200)
/**
 * The shadow colours are the active colours at 15% alpha, and a selected ThumbButton uses them as
 * its background fill.
 */
private val ThumbUpActiveShadow = ThumbUpActiveColor.copy(alpha = 0.15f)
private val ThumbDownActiveColor = Color(0xFFFB4F47)
private val ThumbDownActiveShadow = ThumbDownActiveColor.copy(alpha = 0.15f)
/**
 * Besides sizing the thumbnail, this sets the row's minimum content height, so with 8.dp padding
 * on each side the card is at least 72.dp tall.
 */
private val ThumbnailSize = 56.dp
/**
 * In DetectionThumbnail this is divided by ThumbnailSize, which gives createDetectionThumbnail a
 * unitless ratio of 4/56, about 0.071.
 */
private val ThumbnailSpacing = 4.dp

@Composable
fun FishIdFeedbackCard(
    name: String?,
    scientific: String?,
    isError: Boolean,
    photoUri: String?,
    points: List<PointF>?,
    viewportPoints: List<PointF>?,
    modifier: Modifier = Modifier,
    onFeedbackClick: (String) -> Unit,
    onErrorDismiss: () -> Unit,
) {
    // remember keeps the flag across recompositions, and nothing here sets it back to true, so a
    // card hidden by an error stays hidden for this composition.
    var visible by remember { mutableStateOf(true) }

    // Hide the card first and notify the caller once the exit animation has run
    LaunchedEffect(isError) {
        // The effect reruns each time isError changes, but a false value does nothing, so clearing
        // the error does not bring the card back.
        if (!isError) return@LaunchedEffect
        visible = false
        // The 220 ms wait matches the 220 ms exit tweens below, so onErrorDismiss fires only after
        // the fade and shrink finish; change them together.
        delay(220)
        onErrorDismiss()
    }

    // The exit adds shrinkVertically so surrounding layout closes the gap while the card fades
    // out.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(220)),
        exit = fadeOut(animationSpec = tween(220)) + shrinkVertically(animationSpec = tween(220)),
    ) {
        FeedbackContent(
            name = name,
            scientific = scientific,
            photoUri = photoUri,
            points = points,
            viewportPoints = viewportPoints,
            onFeedbackClick = onFeedbackClick,
            modifier = modifier,
        )
    }
}

@Composable
private fun FeedbackContent(
    name: String?,
    scientific: String?,
    photoUri: String?,
    points: List<PointF>?,
    viewportPoints: List<PointF>?,
    onFeedbackClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Order matters: clip before background makes the white fill follow the rounded corners, and
    // padding after border puts the 8.dp inset inside the border.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(CardPadding))
            .background(Color.White)
            .border(BorderStroke(1.2.dp, CardBorderColor), RoundedCornerShape(CardPadding))
            .padding(8.dp)
            .heightIn(min = ThumbnailSize),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Once a feedback value is set, the thumbnail is hidden and a thank-you title is shown
        val hasFeedback = scientific != null
        if (!hasFeedback) {
            DetectionThumbnail(
                fileUri = photoUri,
                previewPoints = points,
                sourceViewPoints = viewportPoints,
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = if (hasFeedback) 8.dp else 0.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            val title = if (hasFeedback) {
                stringResource(R.string.string_rate2_thank_feedback)
            } else {
                // A null name is formatted into the title as an empty string rather than hiding
                // the title.
                stringResource(R.string.string_fish_id_feedback_title, name ?: "")
            }
            Text(
                text = title,
                color = TitleColor,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall,
            )
            if (!hasFeedback) {
                Text(
                    text = stringResource(R.string.string_fish_id_feedback_subtitle),
                    color = SubtitleColor,
                    style = MaterialTheme.typography.bodySmall.copy(fontSize = 11.sp),
                )
            }
        }
        // Together with the 12.dp spacedBy on both sides, this leaves a 28.dp gap between the text
        // column and the first button.
        Spacer(modifier = Modifier.size(4.dp))
        // selected compares against the same key the click sends, so any other non-null
        // `scientific` shows the thank-you title with neither button highlighted.
        ThumbButton(
            vector = Icons.Default.ThumbUp,
            selected = scientific == "thumbs_up",
            activeContainerColor = ThumbUpActiveColor,
            activeShadowColor = ThumbUpActiveShadow,
            onClick = { onFeedbackClick("thumbs_up") },
        )
        ThumbButton(
            vector = Icons.Default.ThumbDown,
            selected = scientific == "thumbs_down",
            activeContainerColor = ThumbDownActiveColor,
            activeShadowColor = ThumbDownActiveShadow,
            onClick = { onFeedbackClick("thumbs_down") },
        )
    }
}

@Composable
private fun DetectionThumbnail(
    fileUri: String?,
    previewPoints: List<PointF>?,
    sourceViewPoints: List<PointF>?,
) {
    val context = LocalContext.current
    // The initial value is null, so the box stays empty until loading ends; a key change restarts
    // the producer, but the old thumbnail stays until a new value is assigned.
    val thumbnail by produceState<ThumbnailRenderer?>(null, fileUri, previewPoints, sourceViewPoints) {
        value = withContext(Dispatchers.IO) {
            // An unset URI or a failed decode produces null, which leaves the clipped box blank
            // with no placeholder.
            val uri = fileUri?.let { Uri.parse(it) } ?: return@withContext null
            val bitmap = PhotoStorage.decodeBitmap(context, uri) ?: return@withContext null
            createDetectionThumbnail(
                bitmap,
                previewPoints,
                sourceViewPoints,
                ThumbnailSpacing / ThumbnailSize,
            )
        }
    }

    // The box keeps its 56.dp size while the thumbnail is null, so the row does not jump when the
    // image arrives.
    Box(
        modifier = Modifier.size(ThumbnailSize).clip(RoundedCornerShape(10.dp)),
    ) {
        val current = thumbnail
        if (current != null) {
            // Crop scales the bitmap to fill the square and centres it; drawDetectionOutline
            // repeats that maths so the outline lines up with the image.
            Image(
                bitmap = current.bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // The Canvas is declared after the Image, so the outline is drawn on top of the photo.
            Canvas(modifier = Modifier.fillMaxSize()) {
                drawDetectionOutline(current)
            }
        }
    }
}

private fun DrawScope.drawDetectionOutline(detectionBitmap: ThumbnailRenderer) {
    val points = detectionBitmap.points
    // Fewer than three points cannot enclose an area; this check also keeps points[0] from being
    // read on an empty list.
    if (points.size < 3) return

    val bitmapWidth = detectionBitmap.bitmap.width.toFloat()
    val bitmapHeight = detectionBitmap.bitmap.height.toFloat()
    // This prevents division by zero when the scale is computed.
    if (bitmapWidth <= 0f || bitmapHeight <= 0f) return

    // Points are normalized to the bitmap; map them onto the center-cropped image area
    val scale = max(size.width / bitmapWidth, size.height / bitmapHeight)
    val renderedWidth = bitmapWidth * scale
    val renderedHeight = bitmapHeight * scale
    val originX = (size.width - renderedWidth) / 2f
    val originY = (size.height - renderedHeight) / 2f

    // Each normalized coordinate is multiplied by the rendered size and offset by the origin; any
    // part that falls in the cropped-off margin is cut away by the Box clip.
    val path = Path().apply {
        moveTo(
            x = originX + (points[0].x * renderedWidth),
            y = originY + (points[0].y * renderedHeight),
        )
        for (index in 1 until points.size) {
            lineTo(
                x = originX + (points[index].x * renderedWidth),
                y = originY + (points[index].y * renderedHeight),
            )
        }
        // close() joins the last point back to the first, so both the fill and the stroke form a
        // closed polygon.
        close()
    }

    // The 18% alpha fill is drawn first, then the full-colour stroke on top, so the edge stays
    // crisp over the tint.
    drawPath(path, color = DetectionOutlineColor.copy(alpha = 0.18f))
    drawPath(
        path = path,
        color = DetectionOutlineColor,
        style = Stroke(width = 4f),
    )
}

@Composable
private fun ThumbButton(
    vector: ImageVector,
    selected: Boolean,
    activeContainerColor: Color,
    activeShadowColor: Color,
    onClick: () -> Unit,
) {
    // All three colours switch on selected together: when unselected, the background is
    // transparent and the border is light grey.
    val contentColor = if (selected) activeContainerColor else InactiveThumbColor
    val borderColor = if (selected) activeContainerColor else InactiveThumbBorderColor
    val shadowColor = if (selected) activeShadowColor else Color.Transparent

    // clip comes before clickable, so the click ripple is confined to the circle.
    Box(
        modifier = Modifier
            .size(34.dp)
            .clip(CircleShape)
            .background(shadowColor)
            .border(BorderStroke(1.2.dp, borderColor), CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = contentColor,
        )
    }
}
