/*
 * Renders the body of a places search screen from a PlacesSearchState. An idle state shows nothing
 * and a loading state shows a centred spinner. Result states show a list, or an empty view when
 * they hold no results. A finished state shows an offline or error view. Two LazyListScope helpers
 * add the rows for the two result kinds, giving each row a key built from its provider type and an
 * id, with a divider between rows. Click callbacks pass through unchanged to each row.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import com.melvenix.fishingpoints.R

/**
 * The caller supplies the texts for the empty states and the distance formatter. showFooter
 * matters only for a non-empty QueryResults state.
 */
@Composable
fun SearchResultsList(
    state: PlacesSearchState,
    showFooter: Boolean,
    noQueryText: String,
    noResultsFallbackText: String,
    formatDistance: (Float) -> String,
    onItemClick: (SearchResultItem) -> Unit,
    onItemSecondaryClick: (SearchResultItem) -> Unit,
    modifier: Modifier = Modifier
) {
    when (state) {
        // Idle emits no layout at all, so the modifier is not applied and the component takes no
        // space.
        PlacesSearchState.Idle -> Unit

        PlacesSearchState.Loading -> {
            Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = colorResource(R.color.primaryColor))
            }
        }

        is PlacesSearchState.Results -> {
            // An empty Results list shows the NoQuery empty state with noQueryText instead of a
            // list.
            if (state.results.isEmpty()) {
                EmptyStateView(
                    type = EmptyStateType.NoQuery,
                    text = noQueryText,
                    modifier = modifier
                )
                // Returning here leaves the composable, so the LazyColumn below is not emitted for
                // an empty list.
                return
            }
            // Bottom navigation-bar inset padding keeps the last row clear of the system bar. The
            // QueryResults list below gets no such padding.
            LazyColumn(
                modifier = modifier.windowInsetsPadding(
                    WindowInsets.navigationBars.only(WindowInsetsSides.Bottom)
                )
            ) {
                addResultItems(
                    state = state,
                    onItemClick = onItemClick,
                    onItemSecondaryClick = onItemSecondaryClick
                )
            }
        }

        is PlacesSearchState.QueryResults -> {
            if (state.results.isEmpty()) {
                NoResultsView(
                    icon = emptyStateIcon(IconSet.NoResults),
                    title = stringResource(R.string.string_list_no_result_title),
                    message = if (state.query.isBlank()) {
                        // For a blank query, the fallback text is wrapped as an annotated string
                        // with no styling.
                        buildAnnotatedString { append(noResultsFallbackText) }
                    } else {
                        // The query is wrapped in double quotes, so fish becomes "fish". The same
                        // quoted string is passed as the search term, so the highlight covers the
                        // quotes as well as the words inside the formatted message.
                        val query = "\"${state.query}\""
                        highlightedAnnotatedString(
                            fullText = stringResource(R.string.string_generic_search_no_results_for, query),
                            search = query,
                            highlightColor = Color.Black
                        )
                    },
                    modifier = modifier
                )
            } else {
                // This list uses the caller's modifier as it is, without inset padding.
                LazyColumn(modifier = modifier) {
                    addSuggestionItems(
                        state = state,
                        showFooter = showFooter,
                        formatDistance = formatDistance,
                        onSuggestionClick = onItemClick
                    )
                }
            }
        }

        is PlacesSearchState.Finished -> {
            // The offline flag (retry once connected) picks both the icon type and the message.
            val emptyStateType = if (state.retry) EmptyStateType.Offline else EmptyStateType.Error
            val text = if (state.retry) {
                stringResource(R.string.string_loading_no_internet)
            } else {
                stringResource(R.string.string_common_something_went_wrong)
            }
            EmptyStateView(type = emptyStateType, text = text, modifier = modifier)
        }
    }
}

/**
 * A header item comes first, then one row per result. Each row has a secondary click and no
 * subtitle.
 */
private fun LazyListScope.addResultItems(
    state: PlacesSearchState.Results,
    onItemClick: (SearchResultItem) -> Unit,
    onItemSecondaryClick: (SearchResultItem) -> Unit
) {
    // The header is a single item without a key, placed before every result row.
    item { SearchResultsHeader() }

    // Keys join providerType and id, so provider A with id 7 gives "A-7". Equal ids from different
    // providers therefore do not clash as keys.
    itemsIndexed(
        items = state.results,
        key = { _, result -> "${result.providerType}-${result.id}" }
    ) { index, result ->
        SearchResultRow(
            result = result,
            subtitle = null,
            onClick = { onItemClick(result) },
            onSecondaryClick = { onItemSecondaryClick(result) }
        )
        // A divider goes after every row but the last: with 3 results, indices 0 and 1 get one and
        // index 2 does not.
        if (index < state.results.size - 1) {
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.outlineVariant
            )
        }
    }
}

/**
 * Suggestion rows have no secondary click. Their subtitle is the formatted distance when
 * distanceMeters is not null, and no subtitle otherwise.
 */
private fun LazyListScope.addSuggestionItems(
    state: PlacesSearchState.QueryResults,
    showFooter: Boolean,
    formatDistance: (Float) -> String,
    onSuggestionClick: (SearchResultItem) -> Unit
) {
    // The key uses connectedId when it is not null and falls back to id otherwise, prefixed by
    // providerType as in the result list.
    itemsIndexed(
        items = state.results,
        key = { _, result -> "${result.providerType}-${result.connectedId ?: result.id}" }
    ) { index, result ->
        SearchResultRow(
            result = result,
            subtitle = result.distanceMeters?.let { formatDistance(it) },
            onClick = { onSuggestionClick(result) },
            onSecondaryClick = null
        )
        // Same divider rule as the result list: only between rows, never after the last one.
        if (index < state.results.size - 1) {
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.outlineVariant
            )
        }
    }

    // The footer is added after all suggestion rows, and only when the caller asks for it.
    if (showFooter) {
        item { SearchSuggestionsFooter() }
    }
}
