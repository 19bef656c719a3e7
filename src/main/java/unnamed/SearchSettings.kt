package unnamed

import com.melvenix.fishingpoints.search.domain.SearchProvider

/**
 * What a place search asks: its providers, the hint and title of its field, the id of a result to
 * leave out (the place shown now) and the order of the query results.
 */
class SearchSettings(
    val sources: List<SearchProvider>,
    val queryProvider: () -> String? = { null },
    val hint: ErrorInfo = ErrorInfo.Factory.empty(),
    val title: ErrorInfo = ErrorInfo.Factory.empty(),
    private val order: SortOrder = SortOrder.DISTANCE
) {
    enum class SortOrder { DISTANCE, RELEVANCE }

    val providers: List<SearchProvider>
        get() = sources

    fun providers(): List<SearchProvider> = sources

    fun isEnabled(): Boolean = sources.isNotEmpty()

    fun excludedId(): () -> String? = queryProvider

    fun sortOrder(): SortOrder = order
}
