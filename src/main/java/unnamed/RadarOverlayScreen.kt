package unnamed

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R

/**
 * The radar's overlay card (RadarMapControls shows it under its overlays button): three overlay
 * tiles (rain radar, clouds, rain + clouds), of which one is picked, and the radar coverage and
 * auto play switches. The picks are the layer settings of RadarMapState as the view model keeps
 * and stores them: rain = rain opacity, clouds = rain layer, rain + clouds = cloud layer, coverage
 * = cloud opacity, auto play = rain time slots.
 */
@Composable
fun RadarOverlaysScreen(state: RadarMapState, onEvent: (RadarMapEvent) -> Unit, modifier: Modifier = Modifier) {
    val contentPadding = 12.dp
    // Full width in portrait, half the width otherwise.
    val portrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
    Card(
        modifier = modifier.then(if (portrait) Modifier.fillMaxWidth() else Modifier.fillMaxWidth(0.5f)),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 1f)),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
    ) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(vertical = contentPadding)) {
            Text(
                stringResource(R.string.string_weather_map_overlay_radar_overlays_title),
                modifier = Modifier.padding(horizontal = contentPadding),
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
            )
            // A tap on the overlay already picked does nothing: a tile never turns its own overlay off.
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                Spacer(Modifier.width(20.dp))
                OverlayItem(stringResource(R.string.string_weather_map_overlay_rain_radar), R.drawable.layer_rain, state.isRainOpacity) {
                    if (!state.isRainOpacity) onEvent(RadarMapEvent.SyncRainOpacity)
                }
                Spacer(Modifier.width(20.dp))
                OverlayItem(stringResource(R.string.string_weather_map_overlay_type_cloud), R.drawable.layer_clouds, state.isRainLayer) {
                    if (!state.isRainLayer) onEvent(RadarMapEvent.SyncRainLayer)
                }
                Spacer(Modifier.width(20.dp))
                OverlayItem(
                    stringResource(R.string.string_weather_map_overlay_type_rain) + " + " +
                        stringResource(R.string.string_weather_map_overlay_type_cloud),
                    R.drawable.layer_rain_clouds, state.isCloudLayer
                ) {
                    if (!state.isCloudLayer) onEvent(RadarMapEvent.SyncCloudLayer)
                }
                Spacer(Modifier.width(20.dp))
            }
            // The switches send their event on every change.
            OptionItem(R.string.string_weather_map_overlay_show_radar_coverage, state.cloudOpacity,
                Modifier.padding(horizontal = contentPadding)) { onEvent(RadarMapEvent.SyncCloudOpacity) }
            OptionItem(R.string.string_weather_map_overlay_auto_play_animation, state.isRainTimeSlotEnabled,
                Modifier.padding(horizontal = contentPadding)) { onEvent(RadarMapEvent.StartRainCollection) }
        }
    }
}

/** One overlay tile: a 70dp rounded image with its label under it; the picked one is framed and its label filled. */
@Composable
private fun OverlayItem(label: String, imageRes: Int, selected: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier.selectable(selected = selected, onClick = onClick).padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val shape = RoundedCornerShape(8.dp)
        Image(
            painter = painterResource(imageRes),
            contentDescription = null,
            modifier = Modifier.size(70.dp).clip(shape)
                .then(if (selected) Modifier.border(3.dp, MaterialTheme.colorScheme.primary, shape) else Modifier),
            contentScale = ContentScale.Crop
        )
        if (selected) {
            Box(
                modifier = Modifier.padding(top = 8.dp).clip(RoundedCornerShape(4.dp))
                    .background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center
            ) {
                Text(label, modifier = Modifier.padding(horizontal = 2.dp), color = MaterialTheme.colorScheme.onPrimary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold))
            }
        } else {
            Text(label, modifier = Modifier.padding(top = 8.dp).padding(horizontal = 2.dp), textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** A labelled switch of the card; a tap anywhere on the row flips it. */
@Composable
private fun OptionItem(labelRes: Int, checked: Boolean, modifier: Modifier = Modifier, onCheckedChange: () -> Unit) {
    Row(
        modifier = modifier.fillMaxWidth().toggleable(value = checked, onValueChange = { onCheckedChange() })
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(stringResource(labelRes), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        Switch(checked = checked, onCheckedChange = null)
    }
}
