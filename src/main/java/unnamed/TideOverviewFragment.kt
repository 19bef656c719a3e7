/*
 * Shows a tide calendar for one location as a list with sticky section headers. Tide data, city
 * name and a target time arrive through arguments (see newInstance), saved state or public
 * setters, and the view model holds them as city and tide-data states. Once the list has been laid
 * out, those states are collected; tide data is turned into a table by TideTableBuilder in a
 * coroutine and handed to the adapter, and then any pending scroll time is applied. Settings and
 * header-refresh events arrive over EventBus only between onStart and onStop, and row taps reach
 * onTimeSelectedListener after a short delay.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearSmoothScroller
import dagger.hilt.android.internal.managers.FragmentComponentManager
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import com.melvenix.fishingpoints.forecasts.tides.utils.TideTableBuilder
import events.SettingsChangedEvent
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.zakariya.stickyheaders.StickyHeaderLayoutManager
import views.doOnApplyInsets
import views.updateInsetPadding

class TideOverviewFragment : BaseFragment(), TideOverviewAdapter.Listener {

    /**
     * Receives the time of a tapped row, 150 ms after the tap (see onTimeSelected).
     */
    interface OnTimeSelectedListener {
        fun onTimeSelected(time: Long)
    }

    val viewModel: TideOverviewViewModel by viewModels()

    private var _binding: TideOverviewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding get() = _binding!!

    private var adapter: TideOverviewAdapter? = null
    private var stickyLayoutManager: StickyHeaderLayoutManager? = null
    /**
     * Time the list should scroll to once tide rows exist; null means no scroll is pending.
     */
    private var scrollTime: Long? = null
    var onTimeSelectedListener: OnTimeSelectedListener? = null

    @Inject
    lateinit var dateTimeConverter: RelativeDateFormatter

    @Inject
    lateinit var tideHeightConverter: UnitFormatter

    /**
     * Stays 0 when the arguments have no "pos" key, so scrollTime is always set once onCreate
     * ends.
     */
    private var argumentTime: Long = 0
    private var injected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        inject()
    }

    /** The formatters come from the app component, once. */
    override fun inject() {
        // onAttach can run again if the fragment is attached again, so the guard limits injection
        // to one call.
        if (injected) return
        injected = true
        (FragmentComponentManager(this).generatedComponent() as TideOverviewInjector).injectTideOverviewFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The keys "td", "city" and "pos" are the ones newInstance writes.
            if (containsKey("td")) {
                viewModel.setTideData(getParcelable<TideData>("td"))
            }
            if (containsKey("city")) viewModel.setCity(getString("city")!!)
            if (containsKey("pos")) {
                argumentTime = getLong("pos")
            }
        }

        // A saved position takes precedence over the argument: with argument 1000 and saved 2000,
        // scrollTime becomes 2000.
        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey("pos")) {
                scrollTime = savedInstanceState.getLong("pos")
            }
        }

        if (scrollTime == null) scrollTime = argumentTime
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TideOverviewBinding.inflate(inflater, container, false)

        // The right and bottom insets are added to the 8 dp base, while left and top get the base
        // alone. For example, a 48 px bottom inset at density 2 gives 16 + 48 = 64 px of bottom
        // padding.
        binding.root.doOnApplyInsets(emptyList(), false) { _, bottom, right, _ ->
            val insetBase = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                PADDING_DP.toFloat(),
                resources.displayMetrics
            ).toInt()
            binding.contentView.updateInsetPadding(
                false,
                left = insetBase,
                top = insetBase,
                right = insetBase + right,
                bottom = insetBase + bottom
            )
        }

        binding.overviewList.itemAnimator = DefaultItemAnimator()

        adapter = TideOverviewAdapter(requireActivity(), this, tideHeightConverter)

        binding.cityNameText.setOnClickListener {
            // The city name and the refresh button both post the same refresh event and leave its
            // handling to subscribers.
            EventBus.getDefault().post(TideRefreshEvent())
        }
        binding.refreshButton.setOnClickListener {
            EventBus.getDefault().post(TideRefreshEvent())
        }

        // Start observing once the list is laid out, so its width is known to the adapter
        binding.overviewList.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // If the fragment is not added, the listener stays registered and the check runs
                // again on the next layout pass.
                if (!isAdded) return
                // Removing the listener first means observeViewModel starts its collectors only
                // once for this view.
                binding.overviewList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                observeViewModel()
            }
        })

        stickyLayoutManager = StickyHeaderLayoutManager()
        binding.overviewList.layoutManager = stickyLayoutManager
        binding.overviewList.adapter = adapter

        // Units are loaded here so that they are ready before any tide rows are bound.
        tideHeightConverter.loadUnits()

        return binding.root
    }

    private fun observeViewModel() {
        // Both collectors run in the view lifecycle scope, so they stop when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.cityState.collect { state ->
                setCityName(state.cityName)
                showProgress(state.isProcessing)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.tideDataState.collect { state ->
                updateTideData(state.tideData)
            }
        }
    }

    fun refreshStickyHeaders() {
        adapter?.notifyAllSectionsDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun showLoading() {
        viewModel.setProcessing(true)
    }

    fun scrollToTime(time: Long) {
        scrollTime = time

        // With no adapter, scrollTime stays set and showTideState applies it later.
        adapter?.let { adapter ->
            val cp = adapter.positionForTime(time)
            if (cp != null) {
                // Nested scrolling is switched off before the smooth scroll starts.
                binding.overviewList.isNestedScrollingEnabled = false;
                val scroller =
                    LinearSmoothScroller(activity).apply {
                        targetPosition = cp
                    }
                stickyLayoutManager!!.startSmoothScroll(scroller)

            }
            // Cleared whether or not a position matched, so later data updates do not scroll again
            // and onSaveInstanceState then stores nothing.
            scrollTime = null
        }
    }

    fun setCity(cityName: String) {
        viewModel.setCity(cityName)
    }

    fun setTideDataAt(tideData: TideData?, currentDayTime: Long) {
        // Set before the data changes, so the showTideState call that follows the table build
        // scrolls to this time.
        scrollTime = currentDayTime
        viewModel.setTideData(tideData)
    }

    fun updateTideData(tideData: TideData?) {
        if (tideData != null) {
            if (tideData.hasDataForLocation) {
                showContent()
                binding.overviewList.visibility = View.VISIBLE
                // The processing flag stays on until the table has been built, and is then reset
                // on the main thread below.
                viewModel.setProcessing(true)

                val service = this

                // Tied to the view lifecycle, so destroying the view cancels the build and
                // showTideState is not reached.
                viewLifecycleOwner.lifecycleScope.launch {
                    val tp = TideTableBuilder.buildTideCalendar(
                        dateTimeConverter,
                        tideData,
                        appSettings().tideDatum,
                        getString(R.string.string_date_today)!!
                    )
                    withContext(Dispatchers.Main) {
                        viewModel.setProcessing(false)
                        service.showTideState(tp)
                    }
                }
            } else showNoData()
        } else {
            // Null data empties the adapter. INVISIBLE hides the list but keeps its layout space,
            // unlike GONE.
            adapter?.setTideData(null)
            adapter?.notifyAllSectionsDataSetChanged()
            binding.overviewList.visibility = View.INVISIBLE
        }
    }

    fun refreshUnitsState(){
        // The adapter is touched only while the fragment is added and has an activity.
        if (null != activity) if (isAdded) {
            adapter?.refreshUnits()
        }
    }


    private fun showTideState(fpTideOverView: TideState?) {
        adapter?.let { adapter ->
            if (isAdded && null != activity) {
                // An EmptyTideState shows the no-data view, and every other state is passed to the
                // adapter as TideData2.
                if (fpTideOverView is TideState.EmptyTideState) showNoData() else {
                    // The width is known here because observation, and so this call, starts only
                    // after the first layout.
                    adapter.setWidth(binding.overviewList.layoutManager!!.width)
                    adapter.setTideData(fpTideOverView as TideState.TideData2)
                    updateAdapterState()
                    adapter.notifyAllSectionsDataSetChanged()
                    // The pending scroll runs only after the adapter has its rows, so
                    // positionForTime can match the time.
                    if (null != scrollTime) scrollToTime(scrollTime!!)
                    binding.overviewList.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun updateAdapterState() {
        // The tide datum setting is read from appSettings each time, so the adapter follows
        // settings changes.
        if (null != activity) adapter?.setTideState(appSettings().tideDatum)
    }

    override fun onTimeSelected(time: Long) {
        // This uses the fragment's lifecycle scope rather than the view's, so the delayed callback
        // is cancelled only when the fragment itself is destroyed.
        lifecycleScope.launch {
            delay(150)
            withContext(Dispatchers.Main) {
                onTimeSelectedListener?.onTimeSelected(time)
            }
        }
    }

    private fun showNoData() {
        binding.noDataView.visibility = View.VISIBLE
        binding.contentView.visibility = View.GONE
        viewModel.setProcessing(false)
    }

    private fun showContent() {
        binding.noDataView.visibility = View.GONE
        binding.contentView.visibility = View.VISIBLE
    }

    private fun setCityName(cityName: String?) {
        if (cityName != null && isAdded && null != activity) {
            // "--" is replaced by a placeholder only in the no-data message; cityNameText still
            // shows the raw value.
            val city = if (cityName == "--")
                getString(R.string.string_tide_no_data_selected_location)!!
            else
                cityName

            // For the city "Kiel", the text reads as the no-data string followed by " Kiel.".
            binding.noDataText.text = getString(R.string.string_tide_no_data_for) + " " + city + "."
            binding.cityNameText.text = cityName
        }
    }

    private fun showProgress(isProcessing: Boolean) {
        binding.progressView.visibility = if (isProcessing) View.VISIBLE else View.GONE
    }

    /**
     * Because the subscription is sticky, the most recent event is delivered again on each
     * register in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: SettingsChangedEvent) {
        updateAdapterState()
        // The adapter is refreshed only when its header is not ready.
        adapter?.let { if (!it.isHeaderReady) it.notifyAllSectionsDataSetChanged() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: HeadersRefreshEvent) {
        refreshStickyHeaders()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A local copy lets the nullable field be passed to putLong without a non-null assertion.
        val pendingScrollTime = scrollTime
        if (null != pendingScrollTime) {
            outState.putLong("pos", pendingScrollTime)
        }
    }

    override fun onStart() {
        super.onStart()
        // This pairs with the unregister in onStop, so events are handled only while the fragment
        // is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val TAG = "tof"

        fun tag(): String {
            return TAG
        }

        private const val PADDING_DP = 8

        /**
         * Writes the argument keys that onCreate reads. The time ends up as the initial scroll
         * target unless saved state overrides it.
         */
        fun newInstance(tideData: TideData?, time: Long, cityName: String): TideOverviewFragment {
            val f = TideOverviewFragment()
            val b = Bundle()
            b.putParcelable("td", tideData)
            b.putLong("pos", time)
            b.putString("city", cityName)
            f.arguments = b
            return f
        }
    }
}
