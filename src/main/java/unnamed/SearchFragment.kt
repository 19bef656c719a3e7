/*
 * Hosts a Compose search bar driven by the view model's search state and ends with a fragment
 * result that says whether a search produced a result. A value on resultsFlow is tracked,
 * published as true, and then closes the fragment. Any other dismissal publishes false. The
 * resultSent flag lets each instance publish only once, so whichever path runs first decides the
 * answer.
 */
package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

class SearchFragment : BaseComposeFragment()
{
    private val viewModel by viewModels<DistanceSearchViewModel>()
    /**
     * Set by the first publishResult call, so later calls do nothing.
     */
    private var resultSent = false

    companion object
    {
        fun newInstance() = SearchFragment()
    }

    @Composable
    override fun ComposeContent()
    {
        AppTheme {
            val searchViewModel = viewModel.searchState
            // Both collectors stop while the lifecycle is below STARTED and recompose the bar when
            // their flows change.
            val uiState by searchViewModel.uiStateFlow.collectAsStateWithLifecycle()
            val query by searchViewModel.queryStateFlow.collectAsStateWithLifecycle()

            // Closing the search calls dismiss, which reaches onDismiss and publishes false unless
            // a result was already sent.
            SearchBar(uiState = uiState,
                    query = query,
                    onQueryChange = searchViewModel::setQuery,
                    // Google Places results need an attribution message
                    showGooglePlacesMessage = searchViewModel.settings.providers.any { it.getProviderId() == "google_places" },
                    errorMessage = searchViewModel.settings.title.asString(),
                    hintMessage = searchViewModel.settings.hint.asString(),
                    onFormatDistance = viewModel::formatDistance,
                    onResolveLocation = searchViewModel::resolveLocation,
                    onRemoveLastPoint = searchViewModel::removePoint,
                    onCloseSearch = { dismiss() },
                    onRefresh = searchViewModel::refreshSearch
                    )
        }
    }

    override fun onDismiss(dialog: DialogInterface)
    {
        super.onDismiss(dialog)
        publishResult(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is started and restarts on each return to that
            // state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.searchState.resultsFlow.collect { result ->
                    SearchResultTracker.track(result)
                    // Publishing before dismiss sets the flag first, so the false result from
                    // onDismiss is skipped.
                    publishResult(true)
                    dismiss()
                }
            }
        }
    }

    private fun publishResult(hasResult: Boolean)
    {
        if (resultSent) return
        // The listener reads the boolean under "search_result_key" for the "search_request_key"
        // request.
        setFragmentResult("search_request_key", bundleOf("search_result_key" to hasResult))
        resultSent = true
    }
}
