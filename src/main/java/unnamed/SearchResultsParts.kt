/*
 * Compose pieces of the place search screen: a back button and search field above a results list,
 * the notices an empty list shows, the recent-places heading, the attribution footer, and an
 * analytics hook for picked results. EmptyStateView maps an EmptyStateType to an IconSet, and
 * emptyStateIcon maps that to a Material icon. The screen-level SearchBar hands the state and its
 * callbacks to SearchResultsList, and adds a try-again button while the state is Finished.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import kotlinx.coroutines.flow.emptyFlow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R

/** Why a list is empty: nothing asked yet, offline, or a failure. */
enum class EmptyStateType { NoQuery, Offline, Error }

/** The icons of the empty states. */
enum class IconSet { NoResults, Offline, Error }

/**
 * The when covers the whole enum, so a new IconSet value won't compile until it gets an icon here.
 */
fun emptyStateIcon(icon: IconSet): ImageVector = when (icon) {
    IconSet.NoResults -> Icons.Filled.Search
    IconSet.Offline -> Icons.Filled.Warning
    IconSet.Error -> Icons.Filled.Info
}

/** An empty list's notice for its [type]: the type's icon and [text]. */
@Composable
fun EmptyStateView(type: EmptyStateType, text: String, modifier: Modifier = Modifier) {
    // Each type maps to one IconSet, e.g. Offline becomes IconSet.Offline, which emptyStateIcon
    // turns into the warning icon.
    val icon = when (type) {
        EmptyStateType.NoQuery -> IconSet.NoResults
        EmptyStateType.Offline -> IconSet.Offline
        EmptyStateType.Error -> IconSet.Error
    }
    // Fills its parent and centres the icon and text both ways; the 24 dp padding keeps long text
    // off the edges.
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(emptyStateIcon(icon), contentDescription = null, modifier = Modifier.size(48.dp))
        Text(text, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 12.dp))
    }
}

/** A query without results: an icon, a title and a message (the query highlighted). */
@Composable
fun NoResultsView(icon: ImageVector, title: String, message: AnnotatedString, modifier: Modifier = Modifier) {
    // Same layout as EmptyStateView, with a title between icon and message; because message is an
    // AnnotatedString, the caller decides how the query is styled inside it.
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(48.dp))
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 12.dp))
        Text(message, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 8.dp))
    }
}

/** The heading above the recent places. */
@Composable
fun SearchResultsHeader() {
    Text(
        stringResource(R.string.string_search_recent_places),
        style = MaterialTheme.typography.titleSmall,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)
    )
}

/** Below Google's results: their attribution. */
@Composable
fun SearchSuggestionsFooter() {
    // TextAlign.End together with fillMaxWidth puts the attribution at the trailing edge, which
    // flips in right-to-left layouts.
    Text(
        stringResource(R.string.string_search_powered_by_google),
        style = MaterialTheme.typography.labelSmall,
        textAlign = TextAlign.End,
        modifier = Modifier.fillMaxWidth().padding(16.dp)
    )
}

/**
 * The whole place search: the field (with a close button) over the results; a failed search can be
 * tried again.
 */
@Composable
fun SearchBar(
    uiState: PlacesSearchState,
    query: String,
    onQueryChange: (String) -> Unit,
    showGooglePlacesMessage: Boolean,
    errorMessage: String,
    hintMessage: String,
    onFormatDistance: (Float) -> String,
    onResolveLocation: (SearchResultItem) -> Unit,
    onRemoveLastPoint: (SearchResultItem) -> Unit,
    onCloseSearch: () -> Unit,
    onRefresh: () -> Unit
) {
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(8.dp)) {
            IconButton(onClick = onCloseSearch) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
            // This resolves to the field-level SearchBar overload (it takes clearEvents), not to
            // this one; emptyFlow never emits, so nothing here takes focus from the field.
            SearchBar(query = query, onQueryChange = onQueryChange, hint = hintMessage, clearEvents = emptyFlow())
        }
        // Only the Finished state shows the button, drawn above the list; rerunning the search is
        // left to onRefresh.
        if (uiState is PlacesSearchState.Finished) {
            TextButton(onClick = onRefresh, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                Text(stringResource(R.string.string_sync_try_again))
            }
        }
        // errorMessage is the text for an empty query and hintMessage the fallback when nothing is
        // found, so hintMessage serves both as the field's placeholder and in the list.
        SearchResultsList(
            state = uiState,
            showFooter = showGooglePlacesMessage,
            noQueryText = errorMessage,
            noResultsFallbackText = hintMessage,
            formatDistance = onFormatDistance,
            onItemClick = onResolveLocation,
            onItemSecondaryClick = onRemoveLastPoint
        )
    }
}

/** Counts the picks of the place search by kind (recent or found, tide station or place type). */
object SearchResultTracker {
    /**
     * Logs one "forecast location search" event per pick: type is "recent" or "pick", and
     * place_type is "tide_station" for the tide_stations provider, otherwise the feature type
     * PlaceAutocompleteHelper picks from the place types. For example, a found tide station logs
     * type=pick, place_type=tide_station.
     */
    fun track(result: SearchResultItem) {
        analytics.Analytics.logEvent(
            "forecast location search",
            analytics.Analytics.jsonFromArrays(
                arrayOf("type", "place_type"),
                arrayOf(
                    if (result.isRecent) "recent" else "pick",
                    if (result.providerType == "tide_stations") "tide_station"
                    else PlaceAutocompleteHelper.INSTANCE.pickFeatureType(result.placeTypes)
                )
            )
        )
    }
}
