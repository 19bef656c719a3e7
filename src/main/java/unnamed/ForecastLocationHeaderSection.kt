/*
 * Builds the header of a forecast location screen, which animates between a normal view and a
 * search mode. One transition keyed on searchMode drives five animated values over 300 ms each:
 * the search field's offset, its start padding, the gap below the bar, the bottom padding and the
 * alpha of the bar's icons and title. As a result, the title, close and search icons fade out, a
 * back icon fades in and the search field slides up into the bar. Below the bar, a status line and
 * a location card show only when a search state exists and search mode is off. The caller owns
 * searchMode and flips it through the callbacks.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.flow.Flow

/**
 * Start and end inset of the search field outside search mode, and the horizontal padding of the
 * status block.
 */
private val smallSpacing = 16.dp

private val defaultLocation =
    SearchState2.Place2(
        "Tampa",
        PlaceType2.Unknown,
        "FL",
        "USA"
    )
/**
 * Start inset of the search field in search mode, which leaves room at the left for the back icon.
 */
private val largeSpacing = 48.dp

@Composable
fun ForecastLocationHeaderSection(
    searching: SearchState2?,
    searchText: String,
    onSearchChange: (String) -> Unit,
    searchMode: Boolean,
    onCloseClick: () -> Unit,
    onSearchClick: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    onFocus: (Boolean) -> Unit = {},
    onAction: () -> Unit = {},
    searchFieldController: Flow<Unit>? = null
) {
    val barHeight = AppTheme.dimensions.topBarHeight
    val bottomSpace = dimensionResource(R.dimen.forecast_location_header_bottom_space)

    // All animated values below share this transition, so they start and finish together whenever
    // searchMode flips.
    val transition = updateTransition(searchMode, label = "SearchMode")

    // While searching, the search field is centered vertically inside the top bar
    val searchFieldOffset by transition.animateDp(
        transitionSpec = { tween(durationMillis = 300) },
        label = "search field offset"
    ) { inSearch ->
        if (inSearch) (barHeight - minHeight) / 2f else barHeight
    }
    // This widens from 16dp to 48dp on entering search mode, so the field's start edge clears the
    // navigation icon once the field sits inside the bar.
    val searchFieldStartPadding by transition.animateDp(
        transitionSpec = { tween(durationMillis = 300) },
        label = "search field start padding"
    ) { inSearch ->
        if (inSearch) largeSpacing else smallSpacing
    }
    // This reserves a slot of height minHeight under the bar, where the overlaid search field
    // rests outside search mode. It collapses to zero once the field has moved up into the bar.
    val belowBarSpace by transition.animateDp(
        transitionSpec = { tween(durationMillis = 300) },
        label = "below bar space"
    ) { inSearch ->
        if (inSearch) 0.dp else minHeight
    }
    // The resource-defined bottom space applies only outside search mode and animates to zero on
    // entering it.
    val headerBottomSpace by transition.animateDp(
        transitionSpec = { tween(durationMillis = 300) },
        label = "header bottom space"
    ) { inSearch ->
        if (inSearch) 0.dp else bottomSpace
    }
    // This is 1 outside search mode and 0 inside it. Each fading element reads it, either directly
    // or as 1 minus the value.
    val barChromeAlpha by transition.animateFloat(
        transitionSpec = { tween(durationMillis = 300) },
        label = "bar chrome alpha"
    ) { inSearch ->
        if (inSearch) 0f else 1f
    }

    // The Box applies the status bar insets once for the whole header. The top bar is therefore
    // given zero insets below, so the inset is not added twice.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .windowInsetsPadding(
                WindowInsets.statusBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top)
            )
            .padding(bottom = headerBottomSpace.coerceAtLeast(0.dp))
    ) {
        Column(Modifier.fillMaxWidth()) {
            ForecastTopBar(
                title = stringResource(R.string.string_tide_no_data_change_location),
                navigationIcon = {
                    IconButton(
                        onClick = { if (searchMode) onBackClick() else onCloseClick() }
                    ) {
                        // Close and back icons cross-fade with the search mode
                        Box(contentAlignment = Alignment.Center) {
                            Icon(
                                painter = painterResource(R.drawable.ic_close_white),
                                contentDescription = null,
                                modifier = Modifier.graphicsLayer { alpha = barChromeAlpha },
                                tint = Color.White
                            )
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = if (searchMode) {
                                    // Only the back icon gets a description, and only in search
                                    // mode. Accessibility services then announce just the icon
                                    // that is visible.
                                    stringResource(R.string.string_search_back)
                                } else {
                                    null
                                },
                                modifier = Modifier.graphicsLayer { alpha = 1f - barChromeAlpha },
                                tint = Color.White
                            )
                        }
                    }
                },
                actions = {
                    IconButton(
                        onClick = onSearchClick,
                        modifier = Modifier.graphicsLayer { alpha = barChromeAlpha },
                        enabled = !searchMode
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Search,
                            contentDescription = null
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = Color.White.copy(alpha = barChromeAlpha)
                ),
                windowInsets = WindowInsets(0, 0, 0, 0)
            )
            Spacer(Modifier.height(belowBarSpace))

            AnimatedVisibility(
                visible = searching != null && !searchMode,
                enter = fadeIn(tween(durationMillis = 300)) +
                    expandVertically(tween(durationMillis = 300)),
                exit = fadeOut(tween(durationMillis = 300)) +
                    shrinkVertically(tween(durationMillis = 300))
            ) {
                // AnimatedVisibility keeps composing this content during its exit animation. The
                // null check also smart-casts searching for the card call below.
                if (searching != null) {
                    Column(Modifier.padding(horizontal = smallSpacing)) {
                        Spacer(Modifier.height(12.dp))

                        // The Searching state gets its own label and the dimmer colour below. Any
                        // other non-null state is treated as a selected location.
                        val headerText = if (searching == SearchState2.Searching) {
                            stringResource(R.string.string_forecasts_search_searching)
                        } else {
                            stringResource(R.string.string_forecasts_search_selected_location)
                        }

                        val statusTextColor = if (searching == SearchState2.Searching) {
                            colorResource(R.color.white_70_transparent)
                        } else {
                            colorResource(R.color.white_100)
                        }

                        Text(
                            text = headerText,
                            color = statusTextColor,
                            style = AppTheme.typography.label.copy(fontSize = 12.sp)
                        )
                        Spacer(Modifier.height(4.dp))
                        ForecastLocationHeaderCard(searching)
                    }
                }
            }
        }

        // Because it is declared after the Column inside the Box, the field is drawn over the bar
        // and the spacer. It is placed only through its offset.
        searchField(
            searchText,
            onSearchChange,
            stringResource(R.string.string_generic_search_placeholder_tidestations),
            Modifier
                .offset { IntOffset(0, searchFieldOffset.roundToPx()) }
                .fillMaxWidth()
                .padding(start = searchFieldStartPadding, end = smallSpacing),
            searchMode,
            searchFieldController,
            onFocus,
            onAction
        )
    }
}
