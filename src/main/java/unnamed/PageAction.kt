/*
 * Two stateless paging actions: LoadNextPage and Refresh.
 */
package unnamed

sealed class PageAction{

    data object LoadNextPage : PageAction()

    data object Refresh : PageAction()

}
