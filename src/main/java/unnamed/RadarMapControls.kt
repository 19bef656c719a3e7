/*
 * Turns the rain frame times into slider positions and back, keeping the position, play state and
 * card visibility as local Compose state. Every position change, whether from a seek, a drag or
 * playback, goes through select, which moves the slider and sends both frame events. Playback is a
 * coroutine keyed on the play flag and the frame list, so pausing or a new frame list cancels it.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.delay
import org.joda.time.DateTime

/**
 * The controls over the radar map: a close button, the overlays button with its overlay card
 * (RadarOverlaysScreen, on the layer settings), and the time slider card. The slider runs over
 * the rain frames (epoch seconds), in minutes after the first; moving it, or playing, reports the
 * frame shown (TimeChanged) and the latest cloud frame up to it (TimeSelected).
 */
@Composable
fun RadarMapControls(
    settings: RadarMapState,
    rainTimestamps: List<Long>,
    cloudTimestamps: List<Long>,
    lastFetchedTimestamp: Long,
    timelineProgress: Float?,
    wasException: Boolean,
    areTilesLoading: Boolean,
    areTimeslotsFetching: Boolean,
    isUserPremium: Boolean,
    successRatePercentage: Double,
    isNetworkHealthBad: Boolean,
    onAction: (RadarMapEvent) -> Unit,
    onException: (Boolean) -> Unit,
) {
    val frames = remember(rainTimestamps) { rainTimestamps.sorted() }
    val first = frames.firstOrNull()
    // Minutes from the first frame to the last; with no frames or one frame it falls back to 1 so
    // the range is never empty. Example: frames at 1000 and 4600 seconds give (4600 - 1000) / 60 =
    // 60.
    val rangeEnd = if (first != null && frames.last() > first) (frames.last() - first) / 60f else 1f
    // Keyed on frames, so a changed frame list clears the position to null, which counts as 0
    // minutes when playback starts.
    var progress by remember(frames) { mutableStateOf<Float?>(null) }
    var isPlaying by remember { mutableStateOf(false) }
    var overlaysShown by remember { mutableStateOf(false) }

    // The frame shown at a slider position: the last one at or before it.
    fun frameAt(minutes: Float): Long? =
        if (first == null) null else frames.lastOrNull { (it - first) / 60f <= minutes + 0.01f } ?: first

    // The position is set even without frames, but then no event is sent. The cloud frame reported
    // is the latest one not after the rain frame, or null when all are later. Example: rain at
    // 1200 with clouds at 600 and 1500 gives 600.
    fun select(minutes: Float) {
        progress = minutes
        val rain = frameAt(minutes) ?: return
        onAction(RadarMapEvent.TimeChanged(rain))
        onAction(RadarMapEvent.TimeSelected(cloudTimestamps.filter { it <= rain }.maxOrNull()))
    }

    // Playing steps through the frames after the one shown, half a second each, then stops.
    LaunchedEffect(isPlaying, frames) {
        // A pause re-runs this effect, which ends here, and the previous loop is cancelled.
        if (!isPlaying || first == null) return@LaunchedEffect
        val shown = frameAt(progress ?: 0f)
        // Playback starts after the frame shown, or over from the first frame when the last one is
        // shown. Example: frames at 0, 10 and 20 minutes with the slider at 10 give start 2, so
        // only 20 plays.
        val start = if (shown == frames.last()) 0 else frames.indexOf(shown) + 1
        for (frame in frames.drop(start)) {
            select((frame - first) / 60f)
            // If isPlaying or frames change, the effect is cancelled during this wait.
            delay(500)
        }
        // Reached only after the last frame has played.
        isPlaying = false
        onAction(RadarMapEvent.PlayFinished)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        IconButton(
            onClick = { onAction(RadarMapEvent.CloseClicked) },
            modifier = Modifier.align(Alignment.TopStart).padding(8.dp)
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_close_white),
                contentDescription = stringResource(R.string.string_close),
                tint = Color.White
            )
        }
        Column(modifier = Modifier.align(Alignment.TopEnd).padding(8.dp), horizontalAlignment = Alignment.End) {
            // The card is toggled locally, and SettingsClicked still goes to the host.
            TextButton(onClick = {
                overlaysShown = !overlaysShown
                onAction(RadarMapEvent.SettingsClicked)
            }) {
                Text(stringResource(R.string.string_weather_map_overlay_radar_overlays_title), color = Color.White)
            }
            if (overlaysShown) RadarOverlaysScreen(settings, onAction)
        }
        // Frame times and the last fetch are passed in milliseconds (seconds × 1000), and
        // positions come back in minutes. A drag stops playback before selecting, while a seek
        // leaves it running. Each size change reports the card's height as IndexChanged.
        SliderCard(
            dates = frames.map { it * 1000 },
            progress = progress,
            sliderRange = 0f..rangeEnd,
            isPlaying = isPlaying,
            positionFraction = timelineProgress,
            initialPosition = lastFetchedTimestamp * 1000,
            isLoading = areTilesLoading || areTimeslotsFetching,
            isPremium = isUserPremium,
            lastUpdated = if (lastFetchedTimestamp > 0) DateTime(lastFetchedTimestamp * 1000) else null,
            hasConnectionIssues = isNetworkHealthBad || wasException,
            connectionIssuesInfoShown = false,
            onSeek = { select(it) },
            onSliderValueChange = {
                isPlaying = false
                select(it)
            },
            onPlayPause = {
                if (!isPlaying) onAction(RadarMapEvent.PlayClicked)
                isPlaying = !isPlaying
            },
            onEvent = onAction,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(start = 12.dp, end = 12.dp, bottom = 12.dp, top = 36.dp)
                .onSizeChanged { onAction(RadarMapEvent.IndexChanged(it.height)) }
        )
    }
}
