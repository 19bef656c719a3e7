/*
 * Builds the station list screen from a toolbar, two tabs, a progress bar, an empty-state text and
 * a RecyclerView fed by a ListAdapter. The activity-scoped view model holds the state. The
 * fragment collects that state while started and draws it in show, and it passes the user's
 * actions back to the view model as calls: tab choice, favourite toggle, row tap and nearing the
 * list's end. Because show also selects the state's tab, the showingTab flag stops that selection
 * from coming back to the view model as a user choice. Once set up, the fragment hands itself to
 * an activity that implements WaterStationListListener.
 */
package com.melvenix.fishingpoints.water.ui.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.launch
import unnamed.StationTab
import unnamed.WaterStationListItem
import unnamed.WaterStationListListener
import unnamed.WaterStationListUiState
import unnamed.WaterStationListViewModel
import unnamed.WaterStationViewModelFactory

/**
 * The water station list: the stations nearest the user (or the user's favourites), each with its
 * level, state and distance; a tap opens the station, the heart keeps it as a favourite. The list
 * loads the next page as its end scrolls into view.
 */
class WaterStationListFragment : Fragment() {

    /**
     * Scoped to the activity, so this fragment and its activity share one view model that outlives
     * the fragment's view; the factory is given the Application.
     */
    private val viewModel by activityViewModels<WaterStationListViewModel> { WaterStationViewModelFactory(requireActivity().application) }
    /**
     * Created with the fragment rather than its view, so a recreated view reattaches to the same
     * adapter and its current list.
     */
    private val adapter = StationAdapter()
    private var tabs: TabLayout? = null
    private var emptyText: TextView? = null
    private var progress: ProgressBar? = null
    /**
     * True only while showTab is selecting a tab itself; the tab listener checks it.
     */
    private var showingTab = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_water_station_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.stationsToolbar).apply {
            setTitle(R.string.string_water_stations_title)
            setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
            setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        }
        emptyText = view.findViewById(R.id.tvStationsEmpty)
        progress = view.findViewById(R.id.pbStations)
        val list = view.findViewById<RecyclerView>(R.id.rvStations)
        val layoutManager = LinearLayoutManager(requireContext())
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Runs on every scroll callback once the last visible row is within three of the
                // end, so the request repeats while the end stays in view. With 20 items, position
                // 17 visible triggers it.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 3) viewModel.requestLoadIfIdle()
            }
        })

        val tabs = view.findViewById<TabLayout>(R.id.stationTabs)
        this.tabs = tabs
        // showTab maps a StationTab to a tab position by its ordinal, so these tabs must stay in
        // the enum's declaration order.
        tabs.addTab(tabs.newTab().setText(R.string.string_water_station_list_nearby).setTag(StationTab.NEARBY))
        tabs.addTab(tabs.newTab().setText(R.string.string_water_station_list_favourites).setTag(StationTab.FAVOURITES))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A selection made by showTab while drawing state is skipped, so it isn't sent
                // back as a new choice.
                if (!showingTab) viewModel.selectTab(tab.tag as StationTab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and restarted on
            // return, so no list update or toast runs while the fragment is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiStateFlow.collect { show(it) } }
                launch {
                    viewModel.favouriteMessages.collect {
                        // Each message is resolved to text against the current context.
                        Toast.makeText(requireContext(), it.asString(requireContext()), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        (activity as? WaterStationListListener)?.onStationListReady(this)
    }

    /** Selects the tab of [tab] without reporting it as the user's choice. */
    fun showTab(tab: StationTab) {
        // Returns quietly if it is called before the tabs exist, for example by the activity
        // before this view is built.
        val tabs = tabs ?: return
        val index = tab.ordinal
        // An already selected tab is left alone, so redrawing the same state doesn't reselect on
        // every update.
        if (tabs.selectedTabPosition == index) return
        // TabLayout calls its listener synchronously inside select, so raising the flag around the
        // call covers the callback.
        showingTab = true
        // An ordinal with no matching tab gives null, and nothing is selected.
        tabs.getTabAt(index)?.select()
        showingTab = false
    }

    private fun show(state: WaterStationListUiState) {
        // ListAdapter diffs the new list against the old one in the background and rebinds only
        // the rows that changed.
        adapter.submitList(state.stations)
        showTab(state.selectedTab)
        progress?.visibility = if (state.isInitialLoading) View.VISIBLE else View.GONE
        // The empty text shows only after the first load has finished with no stations; during
        // that load the progress bar shows instead.
        val empty = !state.isInitialLoading && state.stations.isEmpty()
        emptyText?.visibility = if (empty) View.VISIBLE else View.GONE
        // An error message takes precedence over the tab-specific empty text; the text is set even
        // while hidden, so it is ready once the view shows.
        emptyText?.text = when {
            state.errorMessage != null -> state.errorMessage.asString(requireContext())
            state.selectedTab == StationTab.FAVOURITES -> getString(R.string.string_water_station_list_favourites_empty)
            else -> getString(R.string.string_water_station_list_empty)
        }
    }

    private inner class StationAdapter : ListAdapter<WaterStationListItem, StationHolder>(object : DiffUtil.ItemCallback<WaterStationListItem>() {
        /**
         * Rows are matched by station id, so a changed level or favourite flag rebinds the
         * existing row instead of replacing it.
         */
        override fun areItemsTheSame(oldItem: WaterStationListItem, newItem: WaterStationListItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: WaterStationListItem, newItem: WaterStationListItem) = oldItem == newItem
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            StationHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_water_station, parent, false))

        override fun onBindViewHolder(holder: StationHolder, position: Int) = holder.bind(getItem(position))
    }

    private inner class StationHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon: ImageView = view.findViewById(R.id.ivStationIcon)
        private val name: TextView = view.findViewById(R.id.tvStationName)
        private val waterBody: TextView = view.findViewById(R.id.tvStationWaterBody)
        private val level: TextView = view.findViewById(R.id.tvStationLevel)
        private val distance: TextView = view.findViewById(R.id.tvStationDistance)
        private val favourite: ImageView = view.findViewById(R.id.ivStationFavourite)

        fun bind(item: WaterStationListItem) {
            icon.setImageResource(item.iconRes)
            name.text = item.name
            waterBody.text = item.waterBody
            // An empty water body is hidden so the row keeps no blank line.
            waterBody.visibility = if (item.waterBody.isEmpty()) View.GONE else View.VISIBLE
            level.text = item.levelText
            distance.text = item.distanceText
            favourite.setImageResource(if (item.isFavourite) R.drawable.ic_favorite_filled_24 else R.drawable.ic_favorite_outline_24)
            // The heart stays disabled while that station's favourite change is in progress, which
            // blocks a second toggle before the answer.
            favourite.isEnabled = !item.isFavouriteUpdating
            // Listeners are set again on each bind because holders are reused for other stations;
            // each click captures this item's id.
            favourite.setOnClickListener { viewModel.toggleFavourite(item.id) }
            itemView.setOnClickListener { viewModel.openStationDetails(item.id) }
        }
    }
}
