/*
 * Four stateless UiState singletons for a page: Loading, Success, Error, Empty.
 */
package unnamed

sealed class PageState : UiState() {

    object Loading : PageState()

    object Success : PageState()

    object Error : PageState()

    object Empty : PageState()

}
