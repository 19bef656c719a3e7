/*
 * Renders a white, rounded card at the top of the forecast screen. It shows a progress spinner, a
 * resolved place, or a fallback with coordinates and an error message. locationHeaderContent
 * branches on the SearchState2 variant. It passes Place2 and NoCityInfo to IconAndTextRow with a
 * leading icon and a slot lambda. Each slot casts back to its concrete state and draws a title and
 * a dimmed secondary line through HeaderTitle and SecondaryText. fromGeocoderState and
 * toPlaceSource turn geocoder results and place types into the SearchState2 and PlaceType2 values
 * the card reads.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.utils.geocoder.GeocoderFetchingState

@Composable
fun ForecastLocationHeaderCard(
    state: SearchState2,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        locationHeaderContent(state)
    }
}

@Composable
private fun ColumnScope.locationHeaderContent(state: SearchState2) {
    // All three branches share this padded, minimum-height modifier, so every state starts from
    // the same minimum height.
    val base = Modifier
        .padding(8.dp)
        .heightIn(min = minContentHeight())
    when (state) {
        SearchState2.Searching  -> {
            Box(modifier = base.fillMaxWidth()) {
                CircularProgressIndicator(
                    modifier  = Modifier.size(24.dp),
                    color = colorResource(id = R.color.primaryColor),
                    strokeWidth = 2.dp,
                )
            }
        }
        is SearchState2.Place2  -> IconAndTextRow(base, leadingIcon = iconFor(state.placeType), leadingSlot = { placeContentSlot(state) })
        is SearchState2.NoCityInfo -> IconAndTextRow(base, leadingIcon = Category.PLACE_PIN, leadingSlot = { noCityInfoSlot(state) })
    }
}

/**
 * The cast holds only because this slot is passed solely from the Place2 branch; reusing it with
 * another state would throw ClassCastException.
 */
@Composable private fun ColumnScope.placeContentSlot(state: SearchState2) { PlaceContent(state as SearchState2.Place2) }
@Composable private fun ColumnScope.noCityInfoSlot(state: SearchState2) { NoCityInfoContent(state as SearchState2.NoCityInfo) }

@Composable
private fun HeaderTitle(text: String, maxLines: Int) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleLarge.copy(fontSize = 21.sp),
        fontWeight = FontWeight.Bold,
        color = Color.Black,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        lineHeight = titleTextSize,
    )
}

@Composable private fun NoCityInfoContent(state: SearchState2.NoCityInfo) {
    // Null or blank coordinates fall back to the unknown-place string, and this title allows two
    // lines where a city title allows one.
    HeaderTitle(text = state.formattedCoordinates?.takeIf { it.isNotBlank() } ?: stringResource(R.string.string_forecasts_search_unknown), maxLines = 2)
    Spacer(Modifier.height(rowSpacing))
    val err = buildString {
        append(stringResource(R.string.string_forecasts_search_error_city_not_found))
        // When offline, the no-internet text is appended after a space and closed with a period,
        // giving "<city not found> <no internet>.".
        if (state.isOffline) append(" ").append(stringResource(R.string.string_loading_no_internet)).append(".")
    }
    SecondaryText(err)
}

@Composable private fun PlaceContent(state: SearchState2.Place2) {
    val city = state.city?.takeIf { it.isNotBlank() }
    HeaderTitle(text = city ?: stringResource(R.string.string_forecasts_search_unknown), maxLines = 1)
    // Null or blank parts are dropped before joining, so region "" with country "X" yields "X"
    // with no stray comma, and both missing yields an empty string.
    val location = listOf(state.region, state.country).filter { !it.isNullOrBlank() }.joinToString(", ")
    // The place badge is only shown when a city name is known
    val kind = if (city != null) state.placeType else null
    // If there is neither a badge nor a location line, the spacer and row are skipped, leaving
    // only the title.
    if (kind != null || location.isNotBlank()) {
        Spacer(Modifier.height(rowSpacing))
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            if (kind != null) {
                SearchResultBadgeView(iconKindFor(kind))
                Spacer(Modifier.width(6.dp))
            }
            if (location.isNotBlank()) SecondaryText(location, maxLines = 1)
        }
    }
}

/**
 * The default of Int.MAX_VALUE means no line limit, and the 0.6 alpha dims the text relative to
 * the title.
 */
@Composable private fun SecondaryText(text: String, maxLines: Int = Int.MAX_VALUE) {
    Text(
        text = text,
        style = MaterialTheme.typography.bodySmall.copy(fontSize = 12.sp),
        color = Color.Black,
        lineHeight = 16.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        modifier = Modifier.alpha(0.6f),
    )
}

/**
 * Both null and Unknown map to the generic pin, while Typed carries its own category.
 */
private fun iconFor(source: PlaceType2?): Category = when (source) {
    PlaceType2.TideStation -> Category.TIDE_STATION
    is PlaceType2.Typed    -> source.category
    else                   -> Category.PLACE_PIN
}

/**
 * With no else branch, this when must cover every PlaceType2 case, so adding a subtype requires a
 * branch here.
 */
private fun iconKindFor(source: PlaceType2): SearchResultBadge = when (source) {
    PlaceType2.Unknown    -> SearchResultBadge.unknownPlaceBadge()
    PlaceType2.TideStation -> SearchResultBadge.tideStationBadge()
    is PlaceType2.Typed   -> source.badge
}

/**
 * Fetched results always get PlaceType2.Unknown and no region argument, so with a city the card
 * shows the unknown badge beside just the country. Idle returns null, leaving the caller without a
 * state to render.
 */
fun GeocoderFetchingState.fromGeocoderState(formattedCoordinates: String?): SearchState2? = when (this) {
    is GeocoderFetchingState.Fetched                 -> SearchState2.Place2(city = geocoderResult.city, placeType = PlaceType2.Unknown, country = geocoderResult.country)
    GeocoderFetchingState.FetchingFailed             -> SearchState2.NoCityInfo(formattedCoordinates, false)
    is GeocoderFetchingState.FetchingFailedNoInternet -> SearchState2.NoCityInfo(formattedCoordinates, true)
    GeocoderFetchingState.Fetching                   -> SearchState2.Searching
    GeocoderFetchingState.Idle                       -> null
}

/**
 * A null receiver becomes Unknown; otherwise the badge and the category both come from the same
 * PlaceType.
 */
fun PlaceType?.toPlaceSource(): PlaceType2 =
    this?.let { PlaceType2.Typed(it.toBadge(), it.toCategory()) } ?: PlaceType2.Unknown
