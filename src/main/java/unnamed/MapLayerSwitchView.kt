/*
 * Draws one row of the map layers list: an icon, title, description and on/off switch, with an
 * opacity slider below that is composed only while the layer is enabled. The row never changes a
 * layer itself; switch, row taps and slider send MapLayerActions through dispatch, and a
 * non-premium user's taps on the row or switch go to onPremiumRequired with the layer's raw type
 * instead. MapLayerOpacitySliderView reports each drag start and end through onCheckedChanged.
 * MapLayerSwitchView keeps that in isExpanded to fade its header and passes it up through
 * onExpandedChanged. The caller's expandedLayerId comes back down and, while not null, disables
 * the switch, row taps and the sliders of every other row.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R

/**
 * The enabled and opacity values come from the layer at each composition. expandedLayerId is null
 * when no row is expanded, and otherwise is compared with layer.getLayerId() to find the expanded
 * row.
 */
@Composable
fun MapLayerSwitchView(
    layer: GeoLayers.BaseGeoLayer,
    isPremium: Boolean,
    iconResId: Int,
    stringName: String,
    stringDescription: String,
    expandedLayerId: String?,
    onPremiumRequired: (String) -> Unit,
    dispatch: (MapLayerAction) -> Unit,
    isHidden: Boolean,
    onExpandedChanged: (Boolean) -> Unit,
) {
    // The same value is passed as the slider's startPadding, so the opacity label, end label and
    // slider start at the title's indent.
    val titlePadding = remember { 12.dp }
    // Used both for the icon and for the spacer in front of the slider row.
    val iconSize = remember { 44.dp }

    // Keyed on the value it stores, so this always matches the current read, but a change only
    // appears when this function recomposes.
    val enabled = remember(layer.isEnabled()) { layer.isEnabled() }
    // The slider only reads this when it first composes, because it seeds its own remembered state
    // from it. A later opacity reaches the slider only after the slider leaves and comes back, for
    // example when the layer is turned off and on.
    val opacity = remember(layer.getOpacity()) { layer.getOpacity() }

    // In the locked set the thumb and icon are transparent in both states, the checked track is
    // the 20% primary tint and the unchecked track shows only a divider-colored border.
    val lockedSwitchColors = SwitchDefaults.colors(
        checkedThumbColor = colorResource(R.color.transparent),
        checkedTrackColor = colorResource(R.color.primaryColor_20alpha_solid),
        checkedBorderColor = colorResource(R.color.transparent),
        checkedIconColor = colorResource(R.color.transparent),
        uncheckedThumbColor = colorResource(R.color.transparent),
        uncheckedTrackColor = colorResource(R.color.transparent),
        uncheckedBorderColor = colorResource(R.color.dividerColor),
        uncheckedIconColor = colorResource(R.color.transparent),
    )
    // In the premium set an on switch has a white thumb on a primary track and border, and an off
    // switch has a 30% black thumb and border on a transparent track.
    val premiumSwitchColors = SwitchDefaults.colors(
        checkedThumbColor = colorResource(R.color.white_100),
        checkedTrackColor = colorResource(R.color.primaryColor),
        checkedBorderColor = colorResource(R.color.primaryColor),
        checkedIconColor = colorResource(R.color.transparent),
        uncheckedThumbColor = colorResource(R.color.black).copy(alpha = 0.3f),
        uncheckedTrackColor = colorResource(R.color.transparent),
        uncheckedBorderColor = colorResource(R.color.black).copy(alpha = 0.3f),
        uncheckedIconColor = colorResource(R.color.transparent),
    )
    // Recomputed only when isPremium flips, so locked rows use the transparent-thumb set that
    // leaves the premium badge as the only visible thumb.
    val switchColors = remember(isPremium) { if (isPremium) premiumSwitchColors else lockedSwitchColors }

    // True while this row's opacity slider is being dragged, as reported through onCheckedChanged.
    val isExpanded = remember { mutableStateOf(false) }

    // This holds the target that animatedAlpha moves toward, 1 for a visible header and 0 for a
    // hidden one; only the effect below writes it.
    val contentAlpha = remember { mutableFloatStateOf(1f) }

    // The effect is keyed on isExpanded, so it also runs on first composition, where it writes 1,
    // the value contentAlpha already has.
    LaunchedEffect(isExpanded.value) {
        // Fade the header out while the opacity slider is being dragged
        contentAlpha.floatValue = if (isExpanded.value) 0f else 1f
    }

    // Fading out takes 100 ms so the header clears quickly when a drag starts, and fading back
    // takes 250 ms.
    val expandDuration = if (isExpanded.value) 100 else 250
    // Only the header row uses this. For example, when a drag starts the header fades from 1 to 0
    // over 100 ms while the slider below stays fully visible.
    val animatedAlpha by animateFloatAsState(
        targetValue = contentAlpha.floatValue,
        animationSpec = tween(durationMillis = expandDuration),
        label = "alphaAnimation",
    )
    animateColorAsState(
        targetValue = if (isExpanded.value) Color.Transparent else colorResource(R.color.white_100),
        animationSpec = tween(durationMillis = expandDuration),
        label = "backgroundColorAnimation",
    )

    // isHidden only sets alpha to 0, so the row keeps its space in the layout.
    Box(
        modifier = Modifier
            .alpha(if (isHidden) 0f else 1f)
            .fillMaxWidth()
            .clickable {
                // Taps on the row are ignored while any layer is expanded, including this one.
                if (expandedLayerId == null) {
                    // isPremium is read when the row is tapped, from the value this composition
                    // received.
                    if (isPremium) {
                        // Toggles from the enabled value read at the last composition.
                        dispatch(MapLayerAction.ToggleLayer(layer, !enabled))
                    } else {
                        // Non-premium taps never change the layer and only report its type.
                        onPremiumRequired(layer.getLayerType().getRawValue())
                    }
                }
            }
            .padding(horizontal = 10.dp)
    ) {
        // The header row sits above the optional slider row, so showing or hiding the slider
        // changes the row's height.
        Column {
            // The alpha covers the icon, texts and switch together, so during a drag all of them
            // fade as one.
            Row(modifier = Modifier.alpha(animatedAlpha)) {
                // The icon is drawn at half alpha when the layer is off or the user is not
                // premium, the same rule as the title.
                Image(
                    painter = painterResource(iconResId),
                    contentDescription = null,
                    modifier = Modifier
                        .size(iconSize)
                        .clip(RoundedCornerShape(8.dp))
                        .alpha(if (enabled && isPremium) 1f else 0.5f),
                )
                // The row fills the remaining width beside the icon and centers its contents on
                // the icon's height.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterVertically)
                ) {
                    // weight(1f) gives the texts all the space the switch does not take, so the
                    // switch stays at the end. The -3 dp offset lifts the texts a little against
                    // the icon's center.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .align(Alignment.CenterVertically)
                            .offset(y = (-3).dp)
                    ) {
                        // The title is cut to one line and dimmed together with the icon.
                        Text(
                            text = stringName,
                            modifier = Modifier
                                .padding(start = titlePadding)
                                .alpha(if (enabled && isPremium) 1f else 0.5f),
                            color = Color.Black,
                            maxLines = 1,
                            style = MaterialTheme.typography.layerTitleStyle().copy(fontSize = 20.sp),
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        // Both alphas apply to the description, so its ink ends up at 0.65 × 0.7 =
                        // 0.455 of black whether the layer is on or off.
                        Text(
                            text = stringDescription,
                            modifier = Modifier
                                .padding(start = titlePadding)
                                .alpha(0.65f),
                            color = Color.Black.copy(alpha = 0.7f),
                            maxLines = 2,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal,
                            ),
                        )
                    }
                    // Disabled while any layer is expanded, matching the row tap guard above.
                    Switch(
                        checked = enabled,
                        onCheckedChange = { checked ->
                            if (isPremium) {
                                // A premium user's toggle sends the switch's own new checked
                                // value, while a row tap sends the negation of enabled.
                                dispatch(MapLayerAction.ToggleLayer(layer, checked))
                            } else {
                                // A locked user gets the same premium prompt from the switch as
                                // from a row tap, and the switch's visible state stays as it was
                                // because enabled is unchanged.
                                onPremiumRequired(layer.getLayerType().getRawValue())
                            }
                        },
                        thumbContent = {
                            if (!isPremium) {
                                // Drawn only for locked users, whose switch colors make the thumb
                                // itself transparent.
                                Image(
                                    painter = painterResource(R.drawable.premium),
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                )
                            }
                        },
                        enabled = expandedLayerId == null,
                        colors = switchColors,
                    )
                }
            }
            // The opacity slider exists only while the layer is enabled, and its drag state and
            // slider value are reset each time it reappears.
            AnimatedVisibility(visible = enabled) {
                // The spacer and the slider share this row, so the slider starts after the icon's
                // width.
                Row {
                    // Same width as the icon, so with startPadding equal to titlePadding the
                    // slider lines up under the title text.
                    Spacer(modifier = Modifier.width(iconSize))
                    // Another layer's expansion disables this slider, while the expanded row
                    // itself and every row when none is expanded stay active.
                    val isRowActive = expandedLayerId == null || expandedLayerId == layer.getLayerId()
                    // The Slider is enabled only when enabled, isPremium and isRowActive are all
                    // true. Inside AnimatedVisibility, enabled can be false only while the exit
                    // animation runs.
                    MapLayerOpacitySliderView(
                        enabled = enabled,
                        premium = isPremium,
                        startPadding = titlePadding,
                        opacity = opacity,
                        isEnabled = isRowActive,
                        onOpacityChanged = { dispatch(MapLayerAction.OpacityChanging(layer, it)) },
                        onOpacityChangeFinished = { dispatch(MapLayerAction.OpacityChangeFinished(layer, it)) },
                        onCheckedChanged = { changed ->
                            isExpanded.value = changed
                            onExpandedChanged(changed)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Draws the opacity label, the 10% and 100% end labels and a slider over 0.1 to 1. The slider
 * keeps its own value, sends each move through onOpacityChanged and the value at release through
 * onOpacityChangeFinished, and reports drag start and end through onCheckedChanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapLayerOpacitySliderView(
    enabled: Boolean,
    premium: Boolean,
    startPadding: Dp,
    opacity: Float,
    isEnabled: Boolean,
    onOpacityChanged: (Float) -> Unit,
    onOpacityChangeFinished: (Float) -> Unit,
    onCheckedChanged: (Boolean) -> Unit,
) {
    // The Slider and the thumb's hoverable share this one source, and collectIsDraggedAsState
    // reads the Slider's drag interactions from it.
    val interactionSource = remember { MutableInteractionSource() }
    // Seeded once from opacity, so later opacity values from the caller do not move the slider
    // while it stays composed.
    val opacityValue = remember { mutableFloatStateOf(opacity) }
    // This is true from a drag's start until it stops or is cancelled, and it restarts the effect
    // below at each change.
    val dragged by interactionSource.collectIsDraggedAsState()
    // Only the effect sets this, and only to true. It is remembered, so a new composition of the
    // slider starts with it false again.
    val checkedFirstTime = remember { mutableStateOf(false) }

    // The effect also runs on entry with dragged = false, which would report a collapse when no
    // drag has started.
    LaunchedEffect(dragged) {
        // Trace: the slider composes with dragged false, so the flag is set and nothing is
        // reported. A drag starts and onCheckedChanged(true) is sent, then the drag ends and false
        // is sent.
        if (!checkedFirstTime.value) {
            checkedFirstTime.value = true // Ignore on first composition
        } else {
            // Reports true when a drag starts and false when it ends.
            onCheckedChanged(dragged)
        }
    }

    // The label, the end-label row and the slider are stacked in the Box from its top start. They
    // are kept apart only by their own padding and offsets, such as the 28 dp top padding of the
    // end labels.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(colorResource(R.color.white_100))
    ) {
        // The label is dimmed to 0.5 alpha when the layer is off or the user is not premium, and
        // is 0.8 otherwise.
        Text(
            text = stringResource(R.string.string_map_layers_opacity),
            modifier = Modifier.padding(start = startPadding),
            color = Color.Black.copy(alpha = if (enabled && premium) 0.8f else 0.5f),
            style = MaterialTheme.typography.bodyMedium,
        )
        // The row spans the full width, so the spacer below can push the 100% label to the end.
        Row(
            modifier = Modifier
                .padding(top = 28.dp)
                .fillMaxWidth()
        ) {
            // The end labels match valueRange, from 0.1 to 1.
            Text(
                text = "10%",
                modifier = Modifier.padding(start = startPadding),
                color = Color.Black.copy(alpha = 0.5f),
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 9.sp),
            )
            // weight(1f) takes all the width left between the two end labels.
            Spacer(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
            )
            // The 8 dp end padding keeps the 100% label off the edge of the white background.
            Text(
                text = "100%",
                modifier = Modifier.padding(end = 8.dp),
                color = Color.Black.copy(alpha = 0.5f),
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 9.sp),
            )
        }
        // onValueChange writes opacityValue before dispatching, so the thumb follows the finger
        // and onValueChangeFinished sends the last value set. With the row's 12 dp startPadding,
        // the slider's own start padding is 12 − 8 = 4 dp. The custom thumb and track choose their
        // colors from enabled and premium only, not from isEnabled.
        Slider(
            value = opacityValue.floatValue,
            onValueChange = {
                opacityValue.floatValue = it
                onOpacityChanged(it)
            },
            modifier = Modifier
                .offset(y = 0.dp)
                .padding(start = startPadding - 8.dp),
            enabled = enabled && premium && isEnabled,
            onValueChangeFinished = { onOpacityChangeFinished.invoke(opacityValue.floatValue) },
            colors = SliderColors(
                thumbColor = colorResource(R.color.primaryColor),
                activeTrackColor = colorResource(R.color.primaryColor),
                activeTickColor = colorResource(R.color.primaryColor),
                inactiveTrackColor = colorResource(R.color.dividerColor),
                inactiveTickColor = colorResource(R.color.dividerColor),
                disabledThumbColor = colorResource(R.color.primaryColor_20alpha_solid),
                disabledActiveTrackColor = colorResource(R.color.primaryColor_20alpha_solid),
                disabledActiveTickColor = colorResource(R.color.primaryColor_20alpha_solid),
                disabledInactiveTrackColor = colorResource(R.color.primaryColor_20alpha_solid),
                disabledInactiveTickColor = colorResource(R.color.primaryColor_20alpha_solid),
            ),
            interactionSource = interactionSource,
            thumb = {
                val thumbColor = if (enabled && premium) R.color.primaryColor else R.color.primaryColor_20alpha_solid
                Box(
                    modifier = Modifier
                        .size(DpSize(20.dp, 20.dp))
                        .hoverable(interactionSource = interactionSource)
                        .border(2.dp, Color.White, CircleShape)
                        .shadow(2.dp, CircleShape)
                        .background(colorResource(thumbColor))
                )
            },
            track = { sliderState ->
                SliderDefaults.Track(
                    sliderState = sliderState,
                    modifier = Modifier.height(5.dp),
                    enabled = enabled && premium,
                    colors = SliderDefaults.colors(
                        activeTrackColor = colorResource(R.color.primaryColor),
                        inactiveTrackColor = colorResource(R.color.dividerColor),
                        disabledActiveTrackColor = colorResource(R.color.primaryColor_20alpha_solid),
                        disabledInactiveTrackColor = colorResource(R.color.primaryColor_20alpha_solid),
                    ),
                    drawStopIndicator = {},
                    thumbTrackGapSize = 0.dp,
                )
            },
            valueRange = 0.1f..1f,
        )
    }
}
