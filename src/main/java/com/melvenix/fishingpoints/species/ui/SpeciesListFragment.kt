/*
 * Shows the species list as a fragment with a search bar, four water-type tabs (all, fresh, salt,
 * favourites) and a favourite toggle on each row, driven by the species view model. Tab taps,
 * search text and favourite taps go into the view model. Each emitted `uiState` comes back to
 * select the matching tab and fill the adapter and the visibility of the loading, empty and list
 * views. Favourites need a logged-in user, so those paths first run the login flow and continue
 * only on success. The binding exists only between `onCreateView` and `onDestroyView`, and
 * `observeViewModel` must run after the tabs are built because the state collector selects them.
 */
package com.melvenix.fishingpoints.species.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.login.LoginViewType
import com.melvenix.fishingpoints.AboutActivity
import com.melvenix.fishingpoints.species.dto.SpeciesListDTO
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import unnamed.AnalyticsEvent2
import unnamed.AppTheme
import unnamed.BaseFragment
import unnamed.BundleHelper
import unnamed.Edge2EdgeInsets
import unnamed.FavouritesState
import unnamed.FragmentSpeciesListBinding
import unnamed.InsetsHelper
import analytics.JsonHelper
import unnamed.NoSearchResults
import unnamed.RegulationDetailsDialog
import unnamed.RegulationsEvent
import unnamed.SearchBar
import unnamed.SpeciesListAdapter
import unnamed.SpeciesViewModel
import unnamed.SpeciesViewModelFactory
import unnamed.UiText
import unnamed.collectWithLifecycle
import unnamed.showLoginForResult

class SpeciesListFragment : BaseFragment() {

    /**
     * Resolved lazily through the `defaultViewModelProviderFactory` override below, so it can only
     * be read once the fragment is attached to an activity.
     */
    protected val viewModelState: SpeciesViewModel by viewModels()

    // The app's component is written by hand (no Hilt processing): the view model comes from the
    // species factory.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = SpeciesViewModelFactory(requireActivity().application)

    /**
     * Set in `onCreateView` and cleared in `onDestroyView`; `requireBinding` throws outside that
     * window.
     */
    private var binding: FragmentSpeciesListBinding? = null
    private var adapter: SpeciesListAdapter? = null
    /**
     * The four tabs get ids 0–3, which equal the water-type values exchanged with the view model.
     */
    private var allTab: TabLayout.Tab? = null
    private var freshTab: TabLayout.Tab? = null
    private var saltTab: TabLayout.Tab? = null
    private var favouritesTab: TabLayout.Tab? = null
    private var source: String? = null
    /**
     * The one slot of extra buffer lets `tryEmit` succeed from non-suspending code while a
     * collector is busy; an emission made while that slot is still full returns false and is
     * dropped.
     */
    private val refreshEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * Both stay null until the first state arrives, so the first state never counts as a change of
     * water type or filter.
     */
    private var lastWaterType: Int? = null
    private var lastFilterText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // get arguments / inits
        if (arguments != null) source = requireArguments().getString("source", null)

        // analytics
        val jsonAll = JsonHelper.createSingleObject("source", source)
        // Logged in `onCreate`, so these events fire once per fragment instance, not each time the
        // view is recreated.
        val jsonFb = BundleHelper.createSingleBundle("source", source)
        analytics().logEvent("Species List view", jsonAll)
        analytics().logBundle("Species List view", jsonFb)
        screenTracker().trackScreen(AnalyticsEvent2.OTHER_SPECIES_LIST_VIEW)
        appSettings().onSpeciesListOpened()
        analytics().logCount("species list view count")

    }

    /**
     * Returning false leaves every menu item unconsumed, so normal menu processing continues
     * elsewhere.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSpeciesListBinding.inflate(inflater, container, false)
        // Insets are routed to `applyInsets`, which needs the binding, so this must stay after the
        // inflate.
        binding?.root?.let { view ->
            InsetsHelper.doOnApplyInsets(view) { insetView, base ->
                applyInsets(insetView, base)
            }
        }

        // recyclerview
        adapter = SpeciesListAdapter(requireActivity())
        // Info-view taps and the empty-search info action both end in `showRegulationInfo`.
        adapter?.onFeedbackTapListener = { infoView -> onInfoViewClicked(infoView) }
        val layoutMgr = LinearLayoutManager(activity)
        layoutMgr.orientation = RecyclerView.VERTICAL
        requireBinding().speciesList.layoutManager = layoutMgr
        requireBinding().speciesList.adapter = adapter
        requireBinding().speciesList.itemAnimator = DefaultItemAnimator()

        adapter?.onItemClick = { speciesDto -> onSpeciesClicked(speciesDto) }
        adapter?.onDetailsClick = { fav -> onFavouriteClicked(fav) }

        // The composition is disposed with the view tree's lifecycle, matching the point where
        // `binding` is cleared.
        requireBinding().searchComposeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppTheme { composeSearchBar() } }
        }

        requireBinding().noResultsComposeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { composeEmptyView() }
        }

        allTab = requireBinding().tabLayout.newTab().also {
            it.setId(
                0
            )
        }.also { it.text = getString(R.string.string_species_water_all) }
        freshTab = requireBinding().tabLayout.newTab().also {
            it.setId(
                1
            )
        }.also { it.text = getString(R.string.string_species_water_fresh) }
        saltTab = requireBinding().tabLayout.newTab().also {
            it.setId(
                2
            )
        }.also { it.text = getString(R.string.string_species_water_salt) }
        // The favourites tab has no text, only a custom icon view; `updateFavouriteTabIcon` finds
        // `ivIcon` inside it.
        favouritesTab = requireBinding().tabLayout.newTab().also {
            it.setId(
                3
            )
        }.also { tab ->
            val customView = LayoutInflater.from(context).inflate(
                R.layout.layout_tab_icon,
                requireBinding().tabLayout,
                false
            )
            tab.customView = customView
        }
        // Sets the outline icon before any selection happens. The listener is attached only after
        // the tabs are added, so the automatic selection of the first added tab does not call
        // `setWaterType`.
        setFavouriteTabSelected(false)
        requireBinding().tabLayout.addTab(allTab!!)
        requireBinding().tabLayout.addTab(freshTab!!)
        requireBinding().tabLayout.addTab(saltTab!!)
        requireBinding().tabLayout.addTab(favouritesTab!!)

        // tabs
        requireBinding().tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The filled icon is shown as soon as the tab is selected, even before the login
                // check below.
                if (tab?.id == 3) setFavouriteTabSelected(true)


                // Ids 1, 2 and 3 pass through unchanged; any other id becomes 0 (all). A null tab
                // throws here.
                val waterType = when (tab!!.id) {
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    else -> 0
                }

                // favourites are only available to logged in users
                if (waterType == 3 && !viewModelState.isUserLoggedIn) {
                    showLoginForResult(this@SpeciesListFragment, LoginViewType.Species, "species list") { success ->
                        if (success) viewModelState.setWaterType(waterType)
                        else {
                            requireBinding().tabLayout.selectTab(allTab)
                        }
                        refreshList()
                    }
                } else viewModelState.setWaterType(waterType)
            }

            // Reselecting a tab changes nothing, which also lets the state collector reselect the
            // current tab without side effects.
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab == null) return
                // Restores the outline icon when leaving the favourites tab.
                if (tab.id == 3) setFavouriteTabSelected(false)
            }
        })

        // Must run after the tabs exist, because the first state immediately selects one of them.
        observeViewModel()

        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Every resume emits a refresh event, which is handed to the search bar as `clearEvents`.
        requestRefresh()
    }

    private fun requestRefresh() {
        refreshEvents.tryEmit(Unit)
    }

    private fun requireBinding(): FragmentSpeciesListBinding = binding!!

    private fun refreshList() {
        requestRefresh()
    }

    /**
     * With a selected location, a regulation sheet tagged "SRDF" is shown, and an
     * IllegalArgumentException while creating or showing it is ignored, so no sheet appears.
     * Without a location, the about page is opened at path "/".
     */
    private fun showRegulationInfo() {
        val loc = viewModelState.selectedLocation
        if (loc != null) {
            try {
                val sheet = RegulationDetailsDialog.newInstance(loc)
                sheet.show(requireActivity().supportFragmentManager, "SRDF")
            } catch (e: IllegalArgumentException) {
            }
        } else {
            AboutActivity.openPage(activity, "/")
        }
    }

    private fun updateFavouriteTabIcon(isSelected: Boolean) {
        // Any of these lookups missing makes the call a no-op, for instance before the favourites
        // tab is created.
        val tab = favouritesTab ?: return
        val customView = tab.customView ?: return
        val icon = customView.findViewById<ImageView>(R.id.ivIcon) ?: return
        // Selected gives the filled heart tinted `dark_yellow`; otherwise the outline heart gets
        // the unselected tab tint.
        val (iconRes, colorRes) = if (isSelected) {
            R.drawable.ic_favorite_filled_24 to R.color.dark_yellow
        } else {
            R.drawable.ic_favorite_outline_24 to R.color.tab_icon_unselected
        }
        icon.setImageResource(iconRes)
        icon.imageTintList = ColorStateList.valueOf(resources.getColor(colorRes, customView.context.theme))
    }

    private fun setFavouriteTabSelected(isSelected: Boolean) {
        updateFavouriteTabIcon(isSelected)
    }

    private fun applyViewState(
        items: List<FavouritesState>,
        loadingVisible: Boolean,
        listVisible: Boolean,
        emptyFavouritesVisible: Boolean,
        searchNoResultsVisible: Boolean,
        waterType: Int,
        filterText: String
    ) {
        // For example, with last type 0 and a new type 3, this is true; with last type null, as on
        // the first state, it is false.
        val waterTypeChanged = lastWaterType != null && lastWaterType != waterType
        lastWaterType = waterType

        val filterChanged = lastFilterText != null && lastFilterText != filterText
        lastFilterText = filterText

        // a changed water type or filter resets the list to the top without animations
        val shouldResetAnimations = waterTypeChanged || filterChanged

        // After a change of water type or filter the list is submitted without animations and
        // scrolled to the top, so a new category does not animate from the old scroll position.
        adapter!!.submitSpeciesList(items, immediately = shouldResetAnimations)
        if (shouldResetAnimations) requireBinding().speciesList.scrollToPosition(0)

        requireBinding().loadingView.visibility = if (loadingVisible) View.VISIBLE else View.GONE
        requireBinding().emptyFavouritesView.visibility = if (emptyFavouritesVisible) View.VISIBLE else View.GONE
        requireBinding().noResultsComposeView.visibility = if (searchNoResultsVisible) View.VISIBLE else View.GONE
        requireBinding().speciesList.visibility = if (listVisible) View.VISIBLE else View.GONE
    }

    private fun observeViewModel() {
        // Selecting the already selected tab only hits `onTabReselected`. Selecting a different
        // tab runs `onTabSelected`, which sends the same water type back to the view model.
        viewModelState.uiState.collectWithLifecycle(viewLifecycleOwner) { state ->
            when (state.waterTypeFilter) {
                1 -> requireBinding().tabLayout.selectTab(freshTab)
                2 -> requireBinding().tabLayout.selectTab(saltTab)
                3 -> requireBinding().tabLayout.selectTab(favouritesTab)
                else -> requireBinding().tabLayout.selectTab(allTab)
            }

            // Skips view updates when the fragment is no longer added to its activity.
            if (isAdded) applyViewState(
                state.items,
                state.loadingVisible,
                state.listVisible,
                state.emptyFavouritesVisible,
                state.searchNoResultsVisible,
                state.waterTypeFilter,
                state.filterText.orEmpty()
            )
        }

        // Each emitted `UiText` is resolved and parsed as legacy HTML before being shown in a
        // short snackbar.
        viewModelState.favouritesFlow.collectWithLifecycle(viewLifecycleOwner) { updateError ->
            Snackbar.make(
                requireView(),
                HtmlCompat.fromHtml(updateError.asString(requireContext()), HtmlCompat.FROM_HTML_MODE_LEGACY),
                Snackbar.LENGTH_SHORT
            ).show()
        }

        // Collected in the view lifecycle's scope, like state and messages.
        viewLifecycleOwner.lifecycleScope.launch {
            // A general failure shows the update error plus a try-again hint; an invalid token
            // shows only the update error.
            viewModelState.eventFlow.collect { event ->
                when (event) {
                    RegulationsEvent.General -> Toast.makeText(requireContext(), "${getString(R.string.string_details_update_error)}. ${getString(R.string.string_try_again_later)}", Toast.LENGTH_SHORT).show()
                    RegulationsEvent.InvalidToken -> Toast.makeText(requireContext(), getString(R.string.string_details_update_error), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    @Composable
    private fun composeSearchBar() {
        // Reads the same `uiState` as the view collector. The hint uses the search-species string
        // until `locationsFlow` emits.
        val screenState by viewModelState.uiState.collectAsStateWithLifecycle()
        val queryHint by viewModelState.locationsFlow.collectAsStateWithLifecycle(UiText.resource(R.string.string_species_search_species))
        // A null filter is shown as an empty query.
        val query = screenState.filterText.orEmpty()
        val searchHint = queryHint.asString(LocalContext.current)
        val barModifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
        SearchBar(
            query = query,
            onQueryChange = { onSearchQueryChanged(it) },
            hint = searchHint,
            modifier = barModifier,
            clearEvents = refreshEvents
        )
    }

    @Composable
    private fun composeEmptyView() {
        AppTheme {
            composeEmptyState()
        }
    }

    @Composable
    private fun composeEmptyState() {
        // The empty view echoes the current filter text, so it recomposes as the query changes.
        val screenState by viewModelState.uiState.collectAsStateWithLifecycle()
        NoSearchResults(
            text = screenState.filterText.orEmpty(),
            onInfoClicked = { onInfoClicked() }
        )
    }

    private fun onSearchQueryChanged(query: String) {
        viewModelState.setSearchQuery(query)
    }

    private fun onInfoClicked() {
        showRegulationInfo()
    }

    private fun onInfoViewClicked(infoView: View) {
        showRegulationInfo()
    }

    /**
     * Emits a refresh event first. Logged-out users go through login, and the favourite is toggled
     * only when login succeeds.
     */
    private fun onFavouriteClicked(speciesDto: SpeciesListDTO) {
        requestRefresh()
        if (!viewModelState.isUserLoggedIn) {
            showLoginForResult(this@SpeciesListFragment, LoginViewType.Species, "species list") { success ->
                if (success) viewModelState.toggleFavourite(speciesDto)
                refreshList()
            }
        }
        else viewModelState.toggleFavourite(speciesDto)
    }

    /**
     * With `as?`, details open only when the host is `SpeciesActivity`; otherwise only the refresh
     * event is emitted.
     */
    private fun onSpeciesClicked(speciesDto: SpeciesListDTO) {
        (requireActivity() as? SpeciesActivity)?.openSpeciesDetails(speciesDto.specie_id, source, null)
        requestRefresh()
    }

    /**
     * The `top` parameter carries all four edges. The list's bottom adds `base.bottom`; for
     * example, 48 plus 16 gives 64.
     */
    private fun applyInsets(top: Edge2EdgeInsets, base: Edge2EdgeInsets) {
        InsetsHelper.applyInsets(requireBinding().searchComposeView, false, top = top.top, left = top.start)
        InsetsHelper.applyInsets(requireBinding().tabLayout, false, top = top.top, left = top.start)
        InsetsHelper.applyInsets(
            requireBinding().speciesList,
            false,
            top = top.top,
            left = top.start,
            bottom = top.bottom + base.bottom
        )
    }

    companion object {
        /**
         * `TAG` is private and read through the public `tag` getter.
         */
        private var TAG = "SLF"

        val tag: String
            get() = Companion.TAG

        /**
         * Stores `source` under the "source" key that `onCreate` reads back; a null source leaves
         * it null there.
         */
        fun newInstance(source: String?): SpeciesListFragment {
            val f = SpeciesListFragment()
            val args = Bundle()
            args.putString("source", source)
            f.arguments = args
            return f
        }
    }
}
