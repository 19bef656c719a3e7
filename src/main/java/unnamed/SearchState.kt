/*
 * Immutable search state: whether a search is active, and its query.
 */
package unnamed

data class SearchState(
    val active: Boolean = false,
    val query: String = String.emptyString()
)
