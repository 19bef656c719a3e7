/*
 * Runs a place search across several providers and publishes the outcome as a UI state. On
 * creation it loads recent searches from every provider. It also starts a debounced watcher on the
 * query text and re-runs a retryable failed search once the connection reports connected. Each
 * search queries all providers in parallel, each under a timeout, and merges what succeeds. The
 * query, the UI state and the cached recent list are shared between these coroutines and the
 * public actions.
 */
package unnamed

import com.melvenix.fishingpoints.search.domain.SearchProvider
import com.melvenix.fishingpoints.search.domain.SearchProviderError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.receiveAsFlow
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class SearchViewModel(
    val settings: SearchSettings,
    private val scope: CoroutineScope,
    private val enabledCheck: () -> Boolean,
    private val resultsProvider: () -> Flow<ConnectionState>
) {

    private val queryState = MutableStateFlow(String.emptyString())
    val queryStateFlow: StateFlow<String> = queryState.asStateFlow()

    private val uiState = MutableStateFlow<PlacesSearchState>(PlacesSearchState.Idle)
    val uiStateFlow: StateFlow<PlacesSearchState> = uiState.asStateFlow()

    /**
     * The buffered channel, read through receiveAsFlow, hands each resolved item to one collector
     * only.
     */
    private val queryChannel = Channel<SearchResultItem>(Channel.BUFFERED)
    val resultsFlow: Flow<SearchResultItem> = queryChannel.receiveAsFlow()

    /**
     * Cached recent searches: shown again when the query becomes empty and trimmed by removePoint.
     */
    private var currentResults = listOf<SearchResultItem>()

    private var searchJob: Job? = null

    init {
        // drop(1) skips the initial empty query, so no search runs on creation; collectLatest
        // abandons a search still running when a newer query arrives.
        scope.launch {
            // An empty query is applied at once, any other waits until typing pauses
            queryState
                .debounce { if (it.isEmpty()) Duration.ZERO else SEARCH_DEBOUNCE_MS.toDuration(DurationUnit.MILLISECONDS) }
                .distinctUntilChanged()
                .drop(1)
                .collectLatest { executeSearch(it) }
            }

            scope.launch {
                fetchAllResults()
            }

        scope.launch {
            // Only a Finished state flagged for retry triggers a new search when the connection
            // comes back.
            resultsProvider().collectLatest { status ->
                val state = uiState.value
                if (status is ConnectionState.Connected && state is PlacesSearchState.Finished && state.retry) {
                    executeSearch(queryState.value)
                }
            }
        }
    }

    private suspend fun fetchAllResults() {
        // When disabled, the state stays Idle and nothing is loaded.
        if (!settings.isEnabled()) return

        uiState.value = PlacesSearchState.Loading

        val deferredResults = coroutineScope {
            settings.providers().map { provider ->
                async {
                    runCatching { provider.getRecentSearches() }
                }
            }.awaitAll()
        }

        val providerFailures = deferredResults.count { it.isFailure }

        // The check also holds with zero providers (0 >= 0), so an empty provider list ends as
        // Finished(false).
        if (providerFailures >= settings.providers().size) {
            uiState.value = PlacesSearchState.Finished(false)
            return
        }

        var items = deferredResults
            .mapNotNull { it.getOrNull() }
            .flatten()
            .sortedByDescending { it.lastSelectedDate ?: 0L }

        // A null excluded id filters nothing.
        settings.excludedId()()?.let { excludedId ->
            items = items.filterNot { it.id == excludedId }
        }

        currentResults = items
        uiState.value = PlacesSearchState.Results(items)
    }

    /**
     * A timeout or a null answer becomes a failed Result instead of being thrown.
     */
    private suspend fun searchProviderWithTimeout(provider: SearchProvider, query: String) = runCatching {
        withTimeout(SEARCH_PROVIDER_TIMEOUT_MS) {
            provider.search(query) ?: throw SearchProviderError.GetSearchQueryResultsFailed
        }
    }

    private suspend fun executeSearch(query: String) {
        // Cancelling first stops an older search from overwriting this one's state.
        searchJob?.cancel()

        // An empty query shows the cached recent list instead of querying providers.
        if (query.isEmpty()) {
            uiState.value = if (settings.isEnabled()) {
                PlacesSearchState.Results(currentResults)
            } else {
                PlacesSearchState.Idle
            }
            return
        }

        searchJob = scope.launch {
            // Finished(true) marks the search as retryable, so the connection watcher repeats it.
            if (!enabledCheck()) {
                uiState.value = PlacesSearchState.Finished(true)
                return@launch
            }

            uiState.value = PlacesSearchState.Loading

            val deferredResults = coroutineScope {
                settings.providers().map { provider ->
                    async { searchProviderWithTimeout(provider, query) }
                }.awaitAll()
            }

            // A search cancelled while awaiting publishes nothing.
            if (!isActive) return@launch

            val providerFailures = deferredResults.count { it.isFailure }

            if (providerFailures >= settings.providers().size) {
                // The retry flag is set only when enabledCheck now fails.
                uiState.value = PlacesSearchState.Finished(!enabledCheck())
                return@launch
            }

            var items = deferredResults
                .mapNotNull { it.getOrNull() }
                .flatten()

            if (settings.sortOrder() == SearchSettings.SortOrder.DISTANCE) {
                // Items without a distance count as 0 and so come first.
                items = items.sortedBy { it.distanceMeters ?: 0f }
            }

            // With 2 providers, where one fails and the other returns nothing, this shows an error
            // rather than an empty result list.
            if (items.isEmpty() && providerFailures > 0) {
                uiState.value = PlacesSearchState.Finished(!enabledCheck())
                return@launch
            }

            uiState.value = PlacesSearchState.QueryResults(items, query)
        }
    }

    fun resolveLocation(point: SearchResultItem) {
        // Items whose provider is no longer configured are ignored.
        val provider = settings.providers().firstOrNull { it.getProviderId() == point.providerType } ?: return
        scope.launch {
            try {
                val location = provider.getCoordinates(point)
                queryChannel.send(point.copy(coordinates = location))
            } catch (e: Exception) {
                uiState.value = PlacesSearchState.Finished(!enabledCheck())
            }
        }
    }

    fun refreshSearch() {
        scope.launch {
            executeSearch(queryState.value)
        }
    }

    fun removePoint(point: SearchResultItem) {
        val provider = settings.providers().firstOrNull { it.getProviderId() == point.providerType } ?: return
        scope.launch {
            try {
                provider.removeRecentSearch(point)
                // Both id and providerType must match, since ids from different providers may
                // coincide.
                currentResults = currentResults.filter { it.id != point.id || it.providerType != point.providerType }
                uiState.value = PlacesSearchState.Results(currentResults)
            } catch (e: Exception) {
                uiState.value = PlacesSearchState.Finished(false)
            }
        }
    }

    fun clearQuery() {
        // The empty query then reaches executeSearch without debounce delay.
        searchJob?.cancel()
        queryState.value = String.emptyString()
    }

    fun setQuery(query: String) {
        queryState.value = query
    }

    companion object {
        private const val SEARCH_DEBOUNCE_MS = 400L
        private const val SEARCH_PROVIDER_TIMEOUT_MS = 20000L
    }
}
