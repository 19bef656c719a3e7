/*
 * Draws a radar-map timeline card with a status row, a time label, time markers and a slider, plus
 * a round play/pause button that overlaps the card's top edge. The caller owns playback. It passes
 * in progress in minutes and a positionFraction, and it receives seeks, value changes, play/pause
 * taps and RadarMapEvent values through callbacks. The track reports its measured pixel width into
 * trackWidth, and the thumb offset, the progress sync and the markers are all derived from that
 * width. Without premium the slider is disabled, and both the card and the play button send
 * PaywallClick instead.
 */
package unnamed

import android.content.res.Configuration

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.weather.alerts.hp.core.utils.DateTimeFormatHelper
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.compose.Balloon
import com.skydoves.balloon.compose.rememberBalloonBuilder
import com.skydoves.balloon.compose.setBackgroundColor

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Instant

import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange

/**
 * Stateless apart from the remembered track width and interaction sources, so every value it shows
 * comes from its parameters on each recomposition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SliderCard(
    dates: List<Long>,
    progress: Float?,
    sliderRange: ClosedFloatingPointRange<Float>,
    isPlaying: Boolean,
    positionFraction: Float?,
    initialPosition: Long,
    isLoading: Boolean,
    isPremium: Boolean,
    lastUpdated: DateTime?,
    hasConnectionIssues: Boolean,
    connectionIssuesInfoShown: Boolean,
    onSeek: (Float) -> Unit,
    onSliderValueChange: (Float) -> Unit,
    onPlayPause: () -> Unit,
    onEvent: (RadarMapEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    // The Slider and RadarSliderThumb share this source, so the custom thumb sees the slider's own
    // press and drag interactions.
    val interactionSource = remember { MutableInteractionSource() }
    // Stays 0 until SliderTrack measures itself and reports a width through its callback. Until
    // then thumbOffset, the synced progress position and the markers are all computed against a
    // zero width.
    var trackWidth by remember { mutableFloatStateOf(0f) }
    // Converts the fraction to pixels along the track, for example 0.25 on a 600 px track gives
    // 150. The result is null whenever positionFraction is null.
    val thumbOffset = remember(trackWidth, positionFraction) {
        if (positionFraction != null) trackWidth * positionFraction else null
    }

    val context = LocalContext.current
    // Remembered without keys, so the helper keeps the context captured on the first composition.
    val formatHelper = remember { DateTimeFormatHelper(context) }
    // Composed only while paused, with progress mapped to pixels. For example, progress 90 with an
    // endInclusive of 360 on a 600 px track gives 150.
    if (!isPlaying) {
        SliderProgressSync((progress ?: 0f) / sliderRange.endInclusive * trackWidth, thumbOffset)
    }

    if (positionFraction != null) {
        // Runs again on every change of the fraction and seeks to fraction times the range end, so
        // 0.5 with an end of 360 seeks to 180. When the fraction turns null the effect leaves
        // composition and no seek is sent.
        LaunchedEffect(positionFraction) {
            onSeek(positionFraction * sliderRange.endInclusive)
        }
    }

    // Only dates and progress are keys here. With no dates or a null progress the label is an
    // empty string.
    val progressText = remember(dates, progress) {
        if (dates.isNotEmpty() && progress != null) {
            // Local midnight of the day that contains initialPosition, in the device's default
            // time zone.
            val todayStart = DateTime(Instant.ofEpochMilli(initialPosition).millis, DateTimeZone.getDefault()).withMillisOfDay(0)
            // The first date plus the rounded progress in minutes, so a progress of 89.6 lands 90
            // minutes after dates[0].
            val progressMinutes = DateTime(Instant.ofEpochMilli(dates.firstOrNull() ?: 0L).millis, DateTimeZone.getDefault()).plusMinutes(progress.roundToInt())
            formatHelper.getRelativeMinutesString(todayStart, progressMinutes, true)
        } else ""
    }

    val orientation = LocalConfiguration.current.orientation
    // In portrait the card spans the width and sits bottom-center. In landscape it takes 40% of
    // the width, never less than 300dp, and sits bottom-end.
    val columnModifier = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        Modifier.fillMaxWidth().wrapContentHeight()
    } else {
        Modifier.widthIn(min = 300.dp).fillMaxWidth(0.4f)
    }
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = if (orientation == Configuration.ORIENTATION_PORTRAIT) Alignment.BottomCenter else Alignment.BottomEnd
    ) {
        Card(
            modifier = columnModifier
                .cardShadow(blurRadius = 4.dp, cornerRadiusX = 12.dp, cornerRadiusY = 12.dp)
                .then(
                    // Without premium the whole card opens the paywall
                    if (!isPremium) {
                        Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .clickable { onEvent(RadarMapEvent.PaywallClick) }
                    } else Modifier
                ),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.85f))
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (!isPremium) {
                        Spacer(modifier = Modifier.width(8.dp))
                        // Unspecified tint keeps the drawable's own colors.
                        Icon(painter = painterResource(id = R.drawable.premium), contentDescription = null, modifier = Modifier.size(20.dp), tint = Color.Unspecified)
                    }
                    // Without premium this shows the premium-feature label. With premium it shows
                    // the last update time, or a no-data label dimmed with SliderInactiveColor.
                    Text(
                        text = if (!isPremium) stringResource(R.string.string_paywall_premium_feature) else if (lastUpdated != null) formatHelper.getTimeString(lastUpdated) else stringResource(R.string.string_weather_no_data),
                        modifier = Modifier.padding(horizontal = 8.dp),
                        color = if (lastUpdated == null && isPremium) SliderInactiveColor else Color.White,
                        style = MaterialTheme.typography.sliderTitle
                    )

                    // The balloon closes by itself after 2000 ms, and a touch outside does not
                    // close it.
                    val balloonBuilder = rememberBalloonBuilder {
                        setArrowSize(10)
                        setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                        setPadding(12)
                        setMarginHorizontal(8)
                        setCornerRadius(8.0f)
                        setBackgroundColor(WarningColor)
                        setBalloonAnimation(BalloonAnimation.ELASTIC)
                        setAutoDismissDuration(2000L)
                        setDismissWhenTouchOutside(false)
                    }

                    Spacer(modifier = Modifier.width(4.dp))
                    Balloon(
                        builder = balloonBuilder,
                        balloonContent = {
                            Text(text = stringResource(R.string.string_weather_connection_issues))
                        },
                        content = { balloonWindow ->
                            // Shows the connection issues hint once and hides it when the issue is gone
                            LaunchedEffect(hasConnectionIssues) {
                                // The effect is keyed only on hasConnectionIssues, so the caller
                                // must flip connectionIssuesInfoShown after BalloonShown to stop
                                // the hint from showing again on the next change.
                                if (!connectionIssuesInfoShown && hasConnectionIssues) {
                                    balloonWindow.showAlignTop()
                                    onEvent(RadarMapEvent.BalloonShown)
                                }
                                if (!hasConnectionIssues) balloonWindow.dismiss()
                            }
                            if (hasConnectionIssues) {
                                // Tapping the warning icon reopens the balloon whether or not it
                                // was already shown.
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_connection_issues),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp).clickable { balloonWindow.showAlignTop() },
                                    tint = WarningColor
                                )
                            }
                        }
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The spinner fades in and out with isLoading and does not change the row's
                    // other content.
                    AnimatedVisibility(
                        visible = isLoading,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp))
                    }
                }
                // Without premium, this line carries the overlay description instead of the time.
                // Its extra 28dp start padding matches the 8dp spacer plus the 20dp premium icon,
                // so it lines up under the title text.
                val sliderText = if (isPremium) progressText else stringResource(R.string.string_weather_map_overlay_premium_feature_description)
                Text(
                    text = sliderText,
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .then(if (!isPremium) Modifier.padding(start = 28.dp) else Modifier),
                    color = Color.White.copy(alpha = 0.3f),
                    style = MaterialTheme.typography.bodySmall.copy(fontSize = 10.sp)
                )
                // The 14dp spacer keeps the card's height steady while no position is known.
                if (positionFraction != null) {
                    SliderTimeMarkers(trackWidth, dates, positionFraction, sliderRange.endInclusive, isPremium, onSliderValueChange)
                } else Spacer(modifier = Modifier.height(14.dp))
                // A null progress is shown as 0. Its change handler drops a 0 value while progress
                // is null, so the displayed default is never reported back as a real selection.
                // The track's width callback is what fills trackWidth.
                Slider(
                    value = progress ?: 0f,
                    onValueChange = { value ->
                        if (progress != null || value != 0f) onSliderValueChange(value)
                    },
                    enabled = isPremium,
                    interactionSource = interactionSource,
                    thumb = { sliderState ->
                        if (positionFraction != null) {
                            // No thumb is drawn until a position fraction exists.
                            RadarSliderThumb(interactionSource, sliderState, trackWidth, thumbOffset, isPremium)
                        }
                    },
                    track = { sliderState ->
                        SliderTrack(sliderState, positionFraction, isPremium) { width -> trackWidth = width }
                    },
                    valueRange = sliderRange
                )
            }
        }

        // The theme color is read outside remember because colorScheme can only be read in a
        // composable scope.
        val activeColor = MaterialTheme.colorScheme.primary
        val playButtonColor = remember(positionFraction, isPremium) {
            if (positionFraction == null || !isPremium) SliderInactiveColor else activeColor
        }
        val playInteractionSource = remember { MutableInteractionSource() }
        // Pinned to the outer box's top-end corner and shifted 12dp left and 24dp up, so the 50dp
        // circle straddles the card's upper edge. It stays unclickable while positionFraction is
        // null.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(50.dp)
                .offset(x = (-12).dp, y = (-24).dp)
                .clip(CircleShape)
                .shadow(3.dp, CircleShape)
                .background(playButtonColor)
                .clickable(
                    interactionSource = playInteractionSource,
                    indication = ripple(bounded = false, radius = 40.dp),
                    enabled = positionFraction != null,
                    onClick = {
                        if (!isPremium) {
                            // Without premium, a tap opens the paywall instead of toggling
                            // playback, even though the button is enabled.
                            onEvent(RadarMapEvent.PaywallClick)
                        } else {
                            onPlayPause()
                        }
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            // The icon reflects the caller's isPlaying, so it changes only after onPlayPause leads
            // to new parameters.
            Icon(
                painter = painterResource(id = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }
    }
}
