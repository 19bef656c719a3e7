/*
 * Shows one tab of saved fishing spots of a single LocationType as a list, with a loading bar, a
 * no-results message and a static empty view. The flow: the activity-wide search query for this
 * type goes into LocationsViewModel, and its uiState comes back to redraw the list, the empty
 * views and the selection action mode. EventBus events (user location, page change, sort) reach
 * the same view model; the fragment registers in onStart and unregisters only in onDestroy.
 * Subclasses supply the views and the type, and the companion builds the arguments that onCreate
 * and the view model creation read.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.HelpCard
import com.melvenix.fishingpoints.locations.ViewLocationsActivity
import dagger.hilt.android.lifecycle.withCreationCallback
import events.PageChangedEvent
import events.SortChangedEvent
import events.UserLocationEvent
import unnamed.CatchRequestFactory.LocationType
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class LocationsBaseListFragment : BaseFragment() {

    /**
     * Activity-scoped model set in onCreate. A plain click hands the chosen location to it, and
     * nothing is sent while it is null.
     */
    private var activityViewModel: FishingLocationsViewModel? = null
    private var index = -1
    /**
     * Fragment-scoped and created on first access with extras from createViewModelExtras, which
     * call requireArguments, so it must not be touched before the arguments are set.
     */
    private val locationsViewModel: LocationsViewModel by viewModels(
        extrasProducer = { createViewModelExtras() }
    )
    /**
     * Shared with the activity, so every page sees the same search state and loading flag.
     */
    private val listViewModel: FishSearchViewModel by activityViewModels()

    /**
     * Assigned in onViewCreated. Anything that reaches it earlier, such as the spacing predicate
     * or updateList, would throw.
     */
    lateinit var adapter: LocationAdapter
    lateinit var locationsListIconsCache: ImageLoader2

    /**
     * The last query updateList handled. A different query in a new state makes the list jump to
     * the top.
     */
    private var searchQuery = ""

    /**
     * Tracks whether this fragment started the action mode, so updateSelectionMode starts and
     * finishes it only once per selection session.
     */
    private var inSelectionMode = false

    /**
     * The type picks the adapter's rows, the view model's data and the wording of the no-results
     * message.
     */
    protected abstract fun getLocationType(): LocationType
    abstract fun getRootLayout(): RelativeLayout
    abstract fun getRecyclerView(): RecyclerView
    abstract fun getComposeView(): ComposeView
    abstract fun getEmptyView(): FrameLayout
    abstract fun getProgressBar(): ProgressBar
    abstract fun getHelpCard(): HelpCard
    abstract fun showHelpCard(showAnyway: Boolean)

    /** The pages' view models come from the screen's factory (LocationsViewModel through its creation callback). */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    /**
     * The isInitialized check keeps the existing icon cache when the fragment is attached again,
     * and the application context lets it outlive the activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!::locationsListIconsCache.isInitialized) locationsListIconsCache = ImageLoader2(context.applicationContext)
        // A ClassCastException from Checks.verify is caught and ignored, so attaching goes on.
        try {
            Checks.verify(activity!!)
        } catch (e: ClassCastException) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // -1 means the argument is absent. The value is compared with the index carried by
        // PageChangedEvent.
        index = requireArguments().getInt("index", -1)
        setHasOptionsMenu(true)

        // ViewModelProvider on the activity returns the instance the host and sibling pages share.
        activity?.let {
            val viewModelProvider = ViewModelProvider(it)
            activityViewModel = viewModelProvider[FishingLocationsViewModel::class.java]
        }
    }

    /**
     * Unregistering here rather than in onStop means sticky and location events keep arriving
     * while the fragment is stopped. The check pairs with the guarded register in onStart.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    /**
     * Order matters: the adapter must exist before setupRecyclerView attaches it and before
     * observeSearchQuery, whose collector calls updateList.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = LocationAdapter(
            requireActivity(),
            locationsListIconsCache,
            getLocationType(),
            { position -> onItemClick(position) },
            { position -> onItemLongClick(position) }
        )

        setupRecyclerView()
        setupNoResultsView()
        
        // repeatOnLifecycle cancels collection on stop and restarts it on start. Each page reads
        // the query flow for its own type.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                listViewModel.getQueryState(getLocationType()).collect { searchQuery ->
                    locationsViewModel.setSearchQuery(searchQuery)
                }
            }
        }

        // The help card gets the side insets plus 8 dp. At density 2.75 that is 22 px, so with a
        // start inset of 0 its left margin is 22.
        InsetsHelper.doOnApplyInsets(getRootLayout()) { system, ime ->
            val cardMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                CARD_MARGIN.toFloat(),
                resources.displayMetrics
            ).toInt()
            InsetsHelper.updateMargins(
                getHelpCard(),
                false,
                left = system.start + cardMargin,
                right = system.end + cardMargin
            )

            // The larger of the navigation and keyboard bottoms keeps the last rows above
            // whichever is showing. For example, nav 48 and IME 800 gives 800 px of padding.
            val navBottom = max(system.bottom, ime.bottom)
            InsetsHelper.updatePadding(getRecyclerView(), false, start = system.start, end = system.end, bottom = navBottom)
        }

        // This collection is not tied to STARTED, so it runs until the view is destroyed and keeps
        // updating while the fragment is stopped.
        observeSearchQuery()

        // Called with false after the views are set up.
        showHelpCard(false)
    }

    @Composable
    private fun noResultsMessage(query: String): AnnotatedString {
        // UNKNOWN reuses the general locations wording.
        val resId = when (getLocationType()) {
            LocationType.TROLLING -> R.string.string_locations_empty_search_trollings
            LocationType.LOCATION -> R.string.string_locations_empty_search_locations
            LocationType.TROTLINE -> R.string.string_locations_empty_search_trotlines
            LocationType.UNKNOWN -> R.string.string_locations_empty_search_locations
        }
        // The query is wrapped in quotes here and passed both as the format argument and as the
        // text to highlight, so the two match. For example, pike becomes "pike" in both.
        val highlighted = "\"$query\""
        // the quoted query is drawn in the highlight colour inside the message
        return highlightedAnnotatedString(
            stringResource(resId, highlighted),
            highlighted,
            ColorHolder.highlightColor
        )
    }

    /**
     * The composition lives until the view tree's lifecycle is destroyed and recomposes on each
     * uiState. Whether it is visible is decided only by showEmptyState and showLoadingState.
     */
    private fun setupNoResultsView() {
        getComposeView().apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val uiState by locationsViewModel.uiState.collectAsStateWithLifecycle()
                    EmptyStateView(
                        Icons.Filled.Search,
                        stringResource(R.string.string_list_no_result_title),
                        noResultsMessage(uiState.searchQuery)
                    )
                }
            }
        }
    }

    /**
     * A loading state hides everything but the progress bar. Any other state shows the list or an
     * empty view and clears the shared loading flag. The rows and the selection mode are updated
     * for every state, including loading ones.
     */
    private fun observeSearchQuery() {
        viewLifecycleOwner.lifecycleScope.launch {
            locationsViewModel.uiState.collect { state ->
                if (state.isLoading) {
                    showLoadingState()
                } else {
                    showState(state)
                    listViewModel.hideLoading()
                }
                updateList(state)
                updateSelectionMode(state)
            }
        }
    }

    private fun showState(state: LocationListState) {
        getProgressBar().visibility = View.GONE
        showEmptyState(state)
    }

    /**
     * While loading, all three content views are hidden so no stale empty message shows through.
     */
    private fun showLoadingState() {
        getProgressBar().visibility = View.VISIBLE
        getRecyclerView().visibility = View.GONE
        getEmptyView().visibility = View.GONE
        getComposeView().visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Asks for insets to be dispatched again, so the listener set in onViewCreated reapplies
        // margins and padding when this page resumes.
        ViewCompat.requestApplyInsets(getRootLayout())
    }

    override fun onStart() {
        super.onStart()
        // onStart can run many times while the instance stays registered, because unregistering
        // only happens in onDestroy. Registering delivers the sticky page and sort events at once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /** A fix that arrives while the list is open moves the distances' origin. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserLocationEvent) = updateUserLocation(event.location)

    /**
     * Public entry as well as the event target. Calls made while the fragment is not added, or is
     * detached, are dropped.
     */
    fun updateUserLocation(userLocation: Location) {
        if (isAdded && !isDetached) {
            locationsViewModel.updateUserLocation(userLocation)
        }
    }

    /**
     * Open so a subclass can change how a video link is opened. The default hands the parsed URI
     * to any ACTION_VIEW handler.
     */
    open fun openVideoLink(video_link: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(video_link)))
    }

    private fun setupRecyclerView() {
        val recyclerView = getRecyclerView()
        // The decoration asks the adapter per position whether a row is selectable, which needs
        // the adapter assigned.
        recyclerView.addItemDecoration(SpacingDecoration(activity, false, true) { position ->
            canSelectItem(position)
        })

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = DefaultItemAnimator()
    }

    private fun canSelectItem(position: Int): Boolean {
        return adapter.canSelect(position)
    }

    /**
     * In selection mode a click only toggles the row. Otherwise onLocationOpened fires first, even
     * when the position holds no location. The row's id is then resolved to the full location
     * before it is sent.
     */
    private fun onItemClick(position: Int) {
        if (inSelectionMode) {
            selectItem(position)
        } else {
            listViewModel.onLocationOpened()
            val item = locationsViewModel.uiState.value.getLocationAt(position) ?: return
            locationsViewModel.findLocation(item.id)?.let {
                activityViewModel?.sendLocation(it)
            }
        }
    }

    /**
     * syncSelection runs before the toggle, so the long-pressed row is toggled on top of the
     * synced selection.
     */
    private fun onItemLongClick(position: Int) {
        locationsViewModel.syncSelection()
        selectItem(position)
    }

    /**
     * Despite its name this only clears the selection, and only while the fragment is added and
     * not detached.
     */
    fun refreshList() {
        if (isAdded && !isDetached) {
            locationsViewModel.clearSelection()
        }
    }

    /**
     * Only syncs the selection, under the same added and not-detached guard.
     */
    fun reloadLocations() {
        if (isAdded && !isDetached) {
            locationsViewModel.syncSelection()
        }
    }

    // clears the selection for events that carry another index than this fragment's
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: PageChangedEvent?) {
        // A null sticky event is ignored, and an event for this page's own index keeps the
        // selection.
        if (event != null && event.position != index) {
            refreshList()
        }
    }

    /**
     * This is a sticky subscription, so the latest sort settings arrive as soon as the fragment
     * registers. The menu's event carries its sort code (each sort has its own direction, and the
     * grouping stays as it is); the sort sheet's carries the sort, direction and grouping.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SortChangedEvent) {
        // Each field that is null falls back separately: the sort comes from the numeric code, the
        // direction from LocationSorter for that sort, and the grouping from the current state.
        val sortBy = event.sortType ?: AppSettingsStore.sortTypeOfCode(event.order)
        locationsViewModel.setSortConfig(LocationsViewModel.SortConfig(sortBy, event.sortOrder ?: LocationSorter.orderFor(sortBy),
            event.grouped ?: locationsViewModel.uiState.value.grouped))
    }

    /**
     * Three cases. Any visible row shows the list. No rows while spots exist and a query is set
     * shows the compose no-results message: for example, 5 saved and the query zzz matching none.
     * Otherwise, such as 0 saved or an empty query, the static empty view shows.
     */
    private fun showEmptyState(state: LocationListState) {
        val showEmptyView = state.getLocations().isEmpty()
        val hasSearchQuery = state.searchQuery.isNotEmpty()
        if (!showEmptyView) {
            getRecyclerView().visibility = View.VISIBLE
            getEmptyView().visibility = View.GONE
            getComposeView().visibility = View.GONE
        } else if (state.totalCount > 0 && hasSearchQuery) {
            getRecyclerView().visibility = View.GONE
            getEmptyView().visibility = View.GONE
            getComposeView().visibility = View.VISIBLE
        } else {
            getRecyclerView().visibility = View.GONE
            getEmptyView().visibility = View.VISIBLE
            getComposeView().visibility = View.GONE
        }
    }

    /**
     * The first visible position and its top offset are captured before submitting and restored in
     * the commit callback, after the diff is applied, because inserted rows could otherwise shift
     * what the user was looking at.
     */
    private fun updateList(state: LocationListState) {
        val queryChanged = state.searchQuery != searchQuery
        searchQuery = state.searchQuery
        val layoutManager = getRecyclerView().layoutManager as LinearLayoutManager
        val firstView = layoutManager.getChildAt(0)
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val offset = firstView?.top ?: 0
        adapter.submitList(state.rows) {
            scrollToRestoredPosition(queryChanged, layoutManager, firstPosition, offset)
        }
    }

    /**
     * An empty list reports NO_POSITION, and then nothing is scrolled. A new query always wins and
     * goes to the top.
     */
    private fun scrollToRestoredPosition(
        forceTop: Boolean,
        layoutManager: LinearLayoutManager,
        firstVisiblePosition: Int,
        firstVisibleOffset: Int
    ) {
        if (forceTop) {
            layoutManager.scrollToPosition(0)
        } else if (firstVisiblePosition != RecyclerView.NO_POSITION) {
            layoutManager.scrollToPositionWithOffset(firstVisiblePosition, firstVisibleOffset)
        }
    }

    /**
     * Entering selection mode starts the activity's action mode once. Then every state refreshes
     * its title and enables its items only while at least one row is selected, so 0 selected greys
     * them out. Leaving finishes the action mode once.
     */
    private fun updateSelectionMode(state: LocationListState) {
        val viewLocationsActivity = activity as? ViewLocationsActivity
        val selectedCount = state.selectedCount

        when {
            state.isSelectionMode -> {
                if (!inSelectionMode) {
                    inSelectionMode = true
                    viewLocationsActivity?.startSelectionActionMode(
                        getString(R.string.string_x_selected, selectedCount.toString()),
                        R.menu.context_menu_view_locations,
                        this::onActionItemClicked
                    )
                }
                viewLocationsActivity?.setActionModeTitle(
                    getString(R.string.string_x_selected, selectedCount.toString())
                )
                viewLocationsActivity?.setActionModeItemsEnabled(selectedCount > 0)
                adapter.selectionMode = true
            }

            inSelectionMode -> {
                inSelectionMode = false
                viewLocationsActivity?.finishActionMode()
                adapter.selectionMode = false
            }

            else -> adapter.selectionMode = false
        }
    }

    private fun selectItem(itemPosition: Int) {
        locationsViewModel.toggleSelection(itemPosition)
    }

    /**
     * Nothing happens with an empty selection. The note about catches is added if any selected
     * spot has catches.
     */
    private fun showDeleteDialog() {
        val selectedLocations = locationsViewModel.selectedLocations
        if (selectedLocations.isEmpty()) return

        val countSelectedItems = selectedLocations.size
        var message: String? = null

        var containsCatches = ""
        for (location in selectedLocations) {
            if (location.catches.isNotEmpty()) {
                containsCatches = " " + getString(R.string.string_view_dialog_delete_with_catches)
                break
            }
        }

        // For one spot the message names it. For several it uses the count: 3 selected gives the
        // delete text, 3, the lowercased locations caption, the catches note, then a question
        // mark.
        message = if (countSelectedItems == 1) {
            getString(R.string.string_view_dialog_delete_msg) + " " + selectedLocations[0].name + containsCatches + "?"
        } else {
            (getString(R.string.string_view_dialog_delete_msg) + " " + countSelectedItems + " "
                    + getString(R.string.string_import_caption_count_locations).lowercase(Locale.ROOT) + containsCatches + "?")
        }

        // The button colours are set after show() because AlertDialog creates its buttons only
        // once it is shown.
        val dialog = AlertDialog.Builder(activity).setMessage(message)
            .setCancelable(true)
            .setPositiveButton(getString(R.string.string_dialog_delete)) { dialog, id -> confirmDelete(dialog, id) }
            .setNegativeButton(getString(R.string.string_dialog_cancel)) { dialog, id -> dismissDialog(dialog, id) }
            .show()

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.primaryColor))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.primaryColor))

        Haptics(activity).vibrate(100)
    }

    private fun shareSelectedLocations() {
        // Reads the current value of the selected ids at the moment the share item is tapped.
        shareLocations(locationsViewModel.getSelectedIdsState().value)
    }

    private fun shareLocations(locationIdsToShare: List<String>) {
        // The selection is cleared only when there was something to share.
        if (locationIdsToShare.isNotEmpty()) {
            ShareDialog.newInstance(locationIdsToShare).show(parentFragmentManager, ShareDialog.tag)
            locationsViewModel.clearSelection()
        }
    }

    /**
     * Deletes through the view model before closing the dialog. The button id is not used.
     */
    private fun confirmDelete(dialog: DialogInterface, id: Int) {
        locationsViewModel.deleteSelected()
        dialog.dismiss()
    }

    private fun dismissDialog(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }

    /**
     * Returns true for the three handled items and false for any other, leaving that item
     * unhandled.
     */
    private fun onActionItemClicked(
        item: MenuItem
    ): Boolean {
        return when (item.itemId) {
            R.id.context_action_view_select_all -> {
                selectAll()
                true
            }

            R.id.context_action_view_delete -> {
                showDeleteDialog()
                true
            }

            R.id.context_action_view_share -> {
                shareSelectedLocations()
                true
            }

            else -> false
        }
    }

    fun selectAll() {
        locationsViewModel.selectAll()
    }

    /**
     * The creation callback lets the Hilt factory build LocationsViewModel with this page's type
     * and the "location" argument, which may be null.
     */
    private fun createViewModelExtras(): CreationExtras {
        return defaultViewModelCreationExtras.withCreationCallback<LocationsViewModel.Factory> { factory ->
            createLocationsViewModel(factory)
        }
    }

    private fun createLocationsViewModel(factory: LocationsViewModel.Factory): ViewModel {
        return factory.create(getLocationType(), requireArguments().getParcelable("location"))
    }

    companion object {

        /**
         * In dp, converted to pixels in the insets listener.
         */
        private const val CARD_MARGIN = 8

        /**
         * Each factory writes the "location" and "index" keys that onCreate and
         * createLocationsViewModel read back. locationID becomes the index compared with
         * PageChangedEvent.position.
         */
        fun createTrollingFragment(
            location: Location?,
            locationID: Int
        ): TrollingFragment {
            val frag = TrollingFragment()
            val b = Bundle()
            b.putParcelable("location", location)
            b.putInt("index", locationID)
            frag.arguments = b
            return frag
        }

        fun createLocationFragment(
            location: Location?,
            locationID: Int
        ): LocationFragment {
            val frag = LocationFragment()
            val b = Bundle()
            b.putParcelable("location", location)
            b.putInt("index", locationID)
            frag.arguments = b
            return frag
        }

        fun newPredictionListFragment(
            location: Location?,
            locationID: Int
        ): PredictionListFragment {
            val frag = PredictionListFragment()
            val b = Bundle()
            b.putParcelable("location", location)
            b.putInt("index", locationID)
            frag.arguments = b
            return frag
        }

    }

}
