/*
 * Shows one water station's details in a bottom sheet laid over the map. The station in the
 * arguments supplies the first title and level state, and the view model's details, readings and
 * favourite results fill in the rest. onViewCreated hands the station to the view model and builds
 * the interval labels and tabs from its request state. It then collects four flows while the view
 * is started and asks for details and readings. The chosen type and interval live in
 * requestStateFlow, and every reading result is checked against it before the chart is drawn.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.water.json.JSON_WaterStationDetailsData
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMapElementData
import kotlinx.coroutines.launch
import org.joda.time.DateTimeZone

/**
 * The details of a water station under its map: name, water body, the state and trend of its
 * level, its latest height and flow, a chart of its readings over the chosen interval, and the
 * favourite button. It sits in the map screen's details container, whose height sets its peek.
 */
class WaterStationDetailsBottomSheet : Fragment() {

    /**
     * The view model is created with the activity's application through the factory. It holds the
     * request state and the cached readings this sheet reads.
     */
    private val viewModel by viewModels<WaterStationViewModel> { WaterStationViewModelFactory(requireActivity().application) }
    private var binding: WaterStationDetailsBinding2? = null
    private var station: JSON_WaterStationMapElementData? = null
    /**
     * Holds the latest details, null until the first Loaded state arrives. They are passed along
     * with every chart drawing.
     */
    private var details: JSON_WaterStationDetailsData? = null
    private var sheetView: View? = null
    private var heightFormatter: WaterHeightFormatter? = null
    private var flowFormatter: FlowFormatter? = null

    /** The sheet's behaviour: the map screen sets its peek height from its details container. */
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
        private set

    /** The container the sheet lies in (it pads the sheet by the system bars' insets). */
    fun setBottomSheetView(view: View) {
        sheetView = view
    }

    /**
     * The sheet replaces whatever fragment is in container. commit is asynchronous, so the view
     * and bottomSheetBehavior exist only once the transaction has run.
     */
    fun addToFragmentManager(fm: FragmentManager, tag: String, container: Int) {
        fm.beginTransaction().replace(container, this, tag).commit()
    }

    /** Pads the sheet's content by the system bars' insets. */
    fun setInsets(right: Int, top: Int, bottom: Int, left: Int, apply: Boolean) {
        // The arguments arrive as right, top, bottom, left, while setPadding takes left, top,
        // right, bottom. Nothing changes when apply is false or before setBottomSheetView has been
        // called.
        if (apply) sheetView?.setPadding(left, top, right, bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without map_data the station stays null, and onViewCreated returns before binding
        // anything.
        station = requireArguments().getParcelable("map_data")
        heightFormatter = WaterHeightFormatter(requireContext())
        flowFormatter = FlowFormatter(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = WaterStationDetailsBinding2.inflate(inflater, container, false)
        binding = b
        // The details slide over the map: a bottom sheet in a layout of its own, over the container.
        val behavior = BottomSheetBehavior<View>().apply { isHideable = false }
        bottomSheetBehavior = behavior
        b.root.setBackgroundColor(Color.WHITE)
        // BottomSheetBehavior works only on a direct child of a CoordinatorLayout, so the
        // binding's root is wrapped in one that fills the container.
        return CoordinatorLayout(inflater.context).apply {
            addView(b.root, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .apply { this.behavior = behavior })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        val station = station ?: return
        // The view model gets the station and refreshes its request state before the labels and
        // tabs below read requestStateFlow.
        viewModel.selectStation(station)
        viewModel.refreshRequestState()

        b.titleText.text = station.name
        b.stateLabel.setState(
            WaterMeasurement.WaterState.fromKey(station.status),
            WaterMeasurement.WaterTrend.fromKey(station.trend)
        )
        val labels = listOf(b.firstIntervalLabel, b.secondIntervalLabel, b.thirdIntervalLabel)
        val intervals = listOf(WaterMeasurement.WaterInterval.HOURS_24, WaterMeasurement.WaterInterval.HOURS_48, WaterMeasurement.WaterInterval.DAYS_7)
        // Labels are paired with intervals by position: the first with 24 hours, the second with
        // 48 hours, the third with 7 days. A click stores the interval, marks only that label as
        // chosen and reloads the readings.
        labels.zip(intervals).forEach { (label, interval) ->
            label.bind(interval, interval == viewModel.requestStateFlow.value.interval)
            label.setOnClickListener {
                viewModel.setInterval(interval)
                labels.forEach { it.setChosen(it.interval == interval) }
                loadMeasurements()
            }
        }
        b.hourlyTabs.addTab(b.hourlyTabs.newTab().setText(R.string.string_water_station_tab_height).setTag(WaterMeasurement.MeasurementType.HEIGHT))
        b.hourlyTabs.addTab(b.hourlyTabs.newTab().setText(R.string.string_water_station_tab_flow).setTag(WaterMeasurement.MeasurementType.FLOW))
        // The type's code is used as a zero-based tab index, so the codes must match the order in
        // which the tabs are added. This runs before the listener is attached, so the initial
        // selection triggers no load; loadMeasurements at the end does that.
        b.hourlyTabs.getTabAt(viewModel.requestStateFlow.value.type.code)?.select()
        b.hourlyTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel.setType(tab.tag as WaterMeasurement.MeasurementType)
                loadMeasurements()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The click only asks the view model. The button's label changes when a result arrives on
        // requestActionsFlow in onFavourite.
        b.actionButton.setOnClickListener { viewModel.requestDetailsSync() }
        showFavourite(station.isFavourite)

        viewLifecycleOwner.lifecycleScope.launch {
            // The four collectors run only while the view is at least started. They are cancelled
            // on stop and launched again on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.detailsEvents.collect { onDetails(it) } }
                launch { viewModel.measurementsEvents.collect { onMeasurements(it) } }
                launch { viewModel.requestActionsFlow.collect { onFavourite(it) } }
                launch { viewModel.mapSelectionState.collect { b.thirdProgress.visibility = if (it) View.VISIBLE else View.GONE } }
            }
        }
        // Details need the station's id. A station without one keeps the title and state from the
        // map data, and loadMeasurements also returns early for it.
        station.stationId?.let { viewModel.loadDetails(it) }
        loadMeasurements()
    }

    /**
     * Cached readings are drawn at once when the view model reports them as fresh for this
     * station, type and interval. Otherwise the view model loads them, and the result comes back
     * through onMeasurements. The cached path passes the current details, which may still be null.
     */
    private fun loadMeasurements() {
        val id = station?.stationId ?: return
        val request = viewModel.requestStateFlow.value
        val cached = viewModel.getMeasurements(request.type, request.interval)
        if (viewModel.hasFreshMeasurements(request.type, id, request.interval) && cached != null)
            binding?.stationChartView?.showMeasurements(cached, request.type, request.interval, details)
        else
            viewModel.loadMeasurements(request.type, id, request.interval)
    }

    private fun onDetails(state: DetailsUiState) {
        val b = binding ?: return
        b.firstProgress.visibility = if (state is DetailsUiState.Loading) View.VISIBLE else View.GONE
        when (state) {
            is DetailsUiState.Loaded -> showDetails(state.data)
            is DetailsUiState.Error -> b.subtitleText.setText(
                if (state.noInternet) R.string.string_network_no_internet_error else R.string.string_common_something_went_wrong
            )
            // An invalid token shows the same generic message as a server error.
            DetailsUiState.InvalidToken -> b.subtitleText.setText(R.string.string_common_something_went_wrong)
            DetailsUiState.Loading -> {}
        }
    }

    private fun showDetails(data: JSON_WaterStationDetailsData) {
        val b = binding ?: return
        details = data
        val context = requireContext()
        val state = WaterMeasurement.WaterState.fromKey(data.status)
        val trend = WaterMeasurement.WaterTrend.fromKey(data.trend)
        b.titleText.text = data.name
        // A null water body is dropped before joining, so the subtitle is then just the water
        // type's name. With both values present it reads "body · type".
        b.subtitleText.text = listOfNotNull(data.waterBody, WaterType.fromString(data.type).getDisplayName(context)).joinToString(" · ")
        b.stateLabel.setState(state, trend)
        b.stationAvatar.setImageResource(WaterMeasurement.iconResource(trend, state, true))
        // The formatters are set in onCreate, before any view exists, so the !! holds whenever the
        // binding is non-null. A missing height or flow hides its line entirely.
        b.firstValueText.text = data.height?.let { getString(R.string.string_water_station_level, heightFormatter!!.formatHeight(it)) }
        b.firstValueText.visibility = if (data.height != null) View.VISIBLE else View.GONE
        b.secondValueText.text = data.flow?.let { getString(R.string.string_water_station_flow, flowFormatter!!.formatFlow(it)) }
        b.secondValueText.visibility = if (data.flow != null) View.VISIBLE else View.GONE
        // The update time comes from the height reading and falls back to the flow reading; with
        // neither, the text is null.
        val time = data.heightTime ?: data.flowTime
        b.thirdValueText.text = time?.let {
            getString(R.string.string_water_station_updated, WaterMeasurement.formatTimestamp(it, DateTimeZone.getDefault(), context))
        }
        showFavourite(data.isFavourite)
        // The limit lines come with the details: redraw the chart that may have come first.
        val request = viewModel.requestStateFlow.value
        viewModel.getMeasurements(request.type, request.interval)?.let {
            b.stationChartView.showMeasurements(it, request.type, request.interval, data)
        }
    }

    private fun onMeasurements(state: MeasurementUiState) {
        val b = binding ?: return
        val request = viewModel.requestStateFlow.value
        // A result for a type other than the selected one is dropped entirely, progress included.
        // An example is a height result that arrives after the flow tab was chosen.
        if (state.type != request.type) return
        b.secondProgress.visibility = if (state is MeasurementUiState.Loading) View.VISIBLE else View.GONE
        // Loaded data is drawn only while its interval still matches the chosen one. Errors and
        // invalid tokens draw the chart with null data for the current request.
        when (state) {
            is MeasurementUiState.Loaded ->
                if (state.interval == request.interval) b.stationChartView.showMeasurements(state.data, state.type, state.interval, details)
            is MeasurementUiState.Error, is MeasurementUiState.InvalidToken ->
                b.stationChartView.showMeasurements(null, request.type, request.interval, details)
            is MeasurementUiState.Loading -> {}
        }
    }

    private fun onFavourite(state: FavouriteUiState) {
        // The toast names the station by the details' name, falling back to the map data's name
        // and then to an empty string.
        val name = details?.name ?: station?.name.orEmpty()
        when (state) {
            is FavouriteUiState.Success -> {
                showFavourite(state.isFavourite)
                Toast.makeText(
                    requireContext(),
                    getString(
                        if (state.isFavourite) R.string.string_water_station_details_favourite_added
                        else R.string.string_water_station_details_favourite_removed, name
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
            FavouriteUiState.Failure ->
                Toast.makeText(requireContext(), R.string.string_common_something_went_wrong, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showFavourite(favourite: Boolean) {
        binding?.actionButton?.setText(
            if (favourite) R.string.string_water_station_favourite_remove else R.string.string_water_station_favourite_add
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the binding and behavior are dropped here. Each
        // handler checks binding for null before touching any view.
        binding = null
        bottomSheetBehavior = null
    }

    companion object {
        const val tag = "WaterStationDetailsBottomSheet"

        /**
         * Packs the arguments into a Bundle; onCreate later reads the station back from map_data.
         */
        fun newInstance(
            source: String?,
            data: JSON_WaterStationMapElementData?,
            dataPosition: Int,
            pinPosition: Int,
            fromList: Boolean,
            listType: String?
        ) = WaterStationDetailsBottomSheet().apply {
            arguments = Bundle().apply {
                putString("source", source)
                putParcelable("map_data", data)
                putInt("data_position", dataPosition)
                putInt("pin_position", pinPosition)
                putBoolean("from_list", fromList)
                putString("list_type", listType)
            }
        }
    }
}
