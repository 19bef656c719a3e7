/*
 * Shows a bottom sheet where the user turns map overlays on and off: three saved-location layers,
 * water data kinds and point-of-interest types. Each row writes its choice to preferences, reports
 * it to analytics and tells the host callback that overlays changed. onCreateView builds the
 * settings store, the fixed layer rows and two presenters. refreshVisibility then fills the water
 * and POI sections from the types saved as visible. The POI presenter fetches types for the user's
 * location and then per-type counts for the viewport, and its callbacks rebuild or annotate the
 * rows. Counts are requested only while the viewport bounds are known, valid and small enough.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.Locations_Legacy
import com.melvenix.fishingpoints.poi.json.JSON_PoiMapElementsCountByTypeData
import com.melvenix.fishingpoints.poi.json.JSON_PoiTypesData
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Passes itself as the listener to every row it creates and to both presenters, so toggles and
 * network results all return through the override methods below.
 */
class MapOverlaysSettingsSheet : BaseBottomSheetFragment3(), View.OnClickListener,
    PoiToggleRow.ToggleListener, ForecastToggleView.ToggleListener,
    MapOverlayPresenter.MapPresenterListener, MapOverlayPresenter.MapPresenterCallback,
    WaterOverlayPresenter.WaterPresenterListener, OverlayTypeRow.OverlayToggleListener {

    companion object {
        /**
         * Packs the source tag and the two viewport corners into arguments. A null bp stores null
         * corners, so onCreate leaves viewportBounds null and no counts are fetched until
         * updateViewport supplies bounds.
         */
        @JvmStatic
        fun newInstance(src: String?, bp: MapBounds?): MapOverlaysSettingsSheet {
            val bundle = Bundle()
            bundle.putString("src", src)
            bundle.putParcelable("ne", bp?.northeast)
            bundle.putParcelable("sw", bp?.southwest)
            val fm = MapOverlaysSettingsSheet()
            fm.arguments = bundle
            return fm
        }

        /**
         * Readable from anywhere, but only this class can reassign it.
         */
        var tagKey = "msbsdf3"
            private set
    }

    @Inject lateinit var analyticsManager: AnalyticsManager
    @Inject lateinit var superwallManager: SuperwallManager
    @Inject lateinit var loggingRepository: LoggingRepository
    @Inject lateinit var fpPoiController: PoiController
    @Inject lateinit var fpWaterStationController: WaterStationController
    @Inject lateinit var fpUserDataManager: TokenManager
    @Inject lateinit var fpOkHttpClient: ApiConfig
    @Inject lateinit var zendeskUiHelper: ZendeskHelpButton
    /**
     * Host notified through onOverlaysChanged after each toggle. It is not saved in state, so a
     * recreated sheet has none until setMapOverlaysCallback runs again; until then, toggles only
     * save preferences.
     */
    private var callback: MapSettingsBottomSheetDialogFragment.Callback2? = null
    private var mapPresenter: MapOverlayPresenter? = null
    private var waterPresenter: WaterOverlayPresenter? = null
    /**
     * Created in onCreateView from the activity. addOverlayRows and onToggle read it, so neither
     * may run before that.
     */
    lateinit var settingsHandler: AppSettingsStore

    /**
     * Null until arguments, saved state or updateViewport supply both corners. While it is null,
     * populatePoiTypes and populateWaterTypes skip count requests.
     */
    private var viewportBounds: MapBounds? = null

    private var source: String? = null
    private var binding: FragmentBinding? = null
    /**
     * Non-null view of binding. It throws between onDestroyView and the next onCreateView, which
     * is why updateViewport checks binding first.
     */
    private val binding2: FragmentBinding get() = binding!!

    /**
     * Returns the first ForecastToggleView in the water list with the given kind. UNDEFINED
     * short-circuits to null, and callers treat null as nothing to update.
     */
    private fun findWaterTypeView(waterDataType: WaterStationOverlays.OverlayKind): ForecastToggleView? {
        if (waterDataType == WaterStationOverlays.OverlayKind.UNDEFINED) return null
        return binding2.waterTypesLayout.children.firstOrNull {
            it is ForecastToggleView && it.waterDataType == waterDataType
        } as? ForecastToggleView
    }

    /**
     * With a known user location, the presenter loads types and answers through the onPoiTypes
     * callbacks. Without one, the retrieve error text shows at once, while rows already built from
     * preferences stay visible.
     */
    private fun loadPoiOrShowError() {
        val location = fpPoiController.getUserLocation()
        if (location != null) {
            mapPresenter?.fetchPoiTypes(location)
            return
        }

        binding2.poiTypesLayout.visibility = View.VISIBLE
        binding2.poiProgress.visibility = View.GONE
        binding2.poiStatusText.visibility = View.VISIBLE
        binding2.poiStatusText.text = getString(R.string.string_poi_retrieve_error)
    }

    /**
     * Wraps the help panel in ComposeButtons.ThemedContent before the sheet's ComposeView draws
     * it.
     */
    @Composable
    private fun buildOverlayContent() {
        ComposeButtons.ThemedContent(body = { buildOverlayPanel() })
    }

    @Composable
    private fun buildOverlayPanel() {
        zendeskUiHelper.drawHelpCenterButton(
            feature = MapFeatureSource.MapFeature.MAP_OVERLAYS,
            source = "map overlays"
        )
    }

    /**
     * Arguments are read only on first creation; after recreation, the keys written in
     * onSaveInstanceState are used instead. In both cases bounds are set only when both corners
     * unparcel as LatLng, so one missing corner leaves viewportBounds null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null && arguments != null) {
            source = requireArguments().getString("src")

            val ne = requireArguments().getParcelable<Parcelable>("ne") as? LatLng
            val sw = requireArguments().getParcelable<Parcelable>("sw") as? LatLng
            if (ne != null && sw != null) {
                viewportBounds = MapBounds(ne, sw)
            }
        }

        if (savedInstanceState != null) {
            source = savedInstanceState.getString("src")

            val ne = savedInstanceState.getParcelable<Parcelable>("ne") as? LatLng
            val sw = savedInstanceState.getParcelable<Parcelable>("sw") as? LatLng
            if (ne != null && sw != null) {
                viewportBounds = MapBounds(ne, sw)
            }
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    /**
     * Must be set before the user toggles anything for the host to hear about changes.
     */
    fun setMapOverlaysCallback(mCallback: MapSettingsBottomSheetDialogFragment.Callback2?) {
        this.callback = mCallback
    }

    /** The map's area has moved (to the first fix): the rows ask again for their types and counts there. */
    fun updateViewport(bounds: MapBounds) {
        viewportBounds = bounds
        // Before onCreateView or after onDestroyView there is no binding, so only the stored
        // bounds change, and the next onCreateView uses them.
        if (binding != null) refreshVisibility()
    }

    /**
     * Swaps the POI rows for a spinner and loading text. It is reached only from onPoiTypesLoading
     * when no rows exist yet.
     */
    private fun showLoadingState() {
        binding2.poiTypesLayout.visibility = View.GONE
        binding2.poiProgress.visibility = View.VISIBLE
        binding2.poiStatusText.visibility = View.VISIBLE
        binding2.poiStatusText.setText(R.string.string_dialog_loading)
    }

    /**
     * Clears and rebuilds the three saved-location rows in the order location, trotline, trolling,
     * each checked from settingsHandler.
     */
    private fun addOverlayRows() {
        binding2.overlaysLayout.removeAllViews()

        // Each row gets this as its listener, so flipping it reaches onToggle. Rows take full
        // width and their own height.
        val addTypeRow: (Locations_Legacy.LocationsType, Boolean) -> Unit = { overlayType, checked ->
            val row = OverlayTypeRow(requireContext(), listener = this)
            row.bindOverlay(overlayType = OverlayTypeRow.MapLayer.LocationsOverlayType(overlayType), checked = checked, listener = this)
            binding2.overlaysLayout.addView(
                row,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }

        addTypeRow(
            Locations_Legacy.LocationsType.LOCATION,
            analyticsOverlayFor(OverlayTypeRow.MapLayer.LocationsOverlayType(Locations_Legacy.LocationsType.LOCATION))
        )
        addTypeRow(
            Locations_Legacy.LocationsType.TROTLINE,
            analyticsOverlayFor(OverlayTypeRow.MapLayer.LocationsOverlayType(Locations_Legacy.LocationsType.TROTLINE))
        )
        addTypeRow(
            Locations_Legacy.LocationsType.TROLLING,
            analyticsOverlayFor(OverlayTypeRow.MapLayer.LocationsOverlayType(Locations_Legacy.LocationsType.TROLLING))
        )
    }

    /**
     * Returns settingsHandler's stored shown flag for the layer, which becomes the row's initial
     * checked state.
     */
    private fun analyticsOverlayFor(type: OverlayTypeRow.MapLayer.LocationsOverlayType): Boolean {
        return settingsHandler.isOverlayShown(type)
    }

    /**
     * Merges the saved-visible types and the fetched types through a set, so a type present in
     * both yields one row, then walks them sorted by PoiTypeComparator. Rows already in
     * poiTypesLayout are reused untouched, so their toggle state survives repeated calls. Only
     * missing types get a new row, checked from preferences. Example: saved {A} and fetched [A, B]
     * give rows A and B, and counts are requested for both.
     */
    private fun populatePoiTypes(
        fetchedPoiTypesListForUserArea: List<Poi.PoiType>,
        errorText: String?,
        shouldFetchPoiCount: Boolean
    ) {
        val ptPref = PoiTypePreferences(requireContext())
        val userCanSeeTypes = ptPref.getVisibleTypes()
        ptPref.isAirPressureOn()

        val availablePoiTypes = mutableSetOf<Poi.PoiType>()
        availablePoiTypes.addAll(userCanSeeTypes)
        availablePoiTypes.addAll(fetchedPoiTypesListForUserArea)

        // For each saved-visible type, records whether the server also offered it in this area.
        // UNDEFINED and types without a database name are skipped.
        for (poiType in userCanSeeTypes) {
            val typeAnalyticsString = poiType.getDbName()
            if (poiType != Poi.PoiType.UNDEFINED && typeAnalyticsString != null) {
                analyticsManager.setUserProperty("poi_cansee_$typeAnalyticsString", fetchedPoiTypesListForUserArea.contains(poiType))
            }
        }

        // Boat ramps are reported whether or not the user has them saved, whenever the type has a
        // database name.
        val boatRampType = Poi.PoiType.BOAT_RAMP
        val boatRampTypeAnalyticsString = boatRampType.getDbName()
        if (boatRampTypeAnalyticsString != null) {
            analyticsManager.setUserProperty("poi_cansee_$boatRampTypeAnalyticsString", fetchedPoiTypesListForUserArea.contains(boatRampType))
        }

        // Collects every type that ended up with a row, new or reused, so it is empty only when
        // both inputs are empty.
        val hasAnyPoiTypes = mutableListOf<Poi.PoiType>()
        for (poiType in availablePoiTypes.sortedWith(PoiTypeComparator())) {
            var typeView: View? = null

            for (view in binding2.poiTypesLayout.children) {
                val row = view as? PoiToggleRow ?: continue
                if (row.poiType == poiType) {
                    typeView = view
                    break
                }
            }

            if (typeView == null) {
                val poiTypeOn = ptPref.isTypeOn(poiType)

                val toggle = PoiToggleRow(requireContext(), listener = this)
                toggle.bindPoi(
                    poiTypeNew = poiType,
                    toggled = poiTypeOn,
                    listener = this
                )

                binding2.poiTypesLayout.addView(toggle, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ))
            }

            hasAnyPoiTypes.add(poiType)
        }

        // With no types at all, the caller's error text replaces the list; if that text is null,
        // the no-POI text is used instead.
        if (hasAnyPoiTypes.isEmpty()) {
            binding2.poiTypesLayout.visibility = View.GONE
            binding2.poiStatusText.text = errorText ?: getString(R.string.string_map_overlays_no_poi_found)
            binding2.poiStatusText.visibility = View.VISIBLE
        } else {
            binding2.poiTypesLayout.visibility = View.VISIBLE
        }

        // Without bounds there is nothing to count, but the rows stay as built.
        if (viewportBounds == null) return

        // Counts are requested only when the caller wants them. refreshVisibility passes false on
        // its first pass from preferences, so only the later server answer triggers a count
        // request.
        if (
            viewportBounds!!.isValid()
            && hasAnyPoiTypes.isNotEmpty()
            && shouldFetchPoiCount
            ) {
            // An area that is too large is not queried; every POI row instead gets the
            // zoom-not-available text through onPoiZoomNotAvailable.
            if (MapUtils.isAreaSmallEnough(viewportBounds!!)) {
                mapPresenter?.fetchPoiCounts(hasAnyPoiTypes, viewportBounds!!)
            } else {
                onPoiZoomNotAvailable()
            }
        }
    }

    /**
     * Orders types by lowercased database name, so case does not matter, and compareValues puts
     * null names first. Example: names "Pier" and "dock" compare as "pier" and "dock", so dock
     * sorts first.
     */
    class PoiTypeComparator : Comparator<Poi.PoiType> {
        override fun compare(o: Poi.PoiType, o2: Poi.PoiType): Int {
            val c1 = o.getDbName()?.lowercase()
            val c2 = o2.getDbName()?.lowercase()

            return compareValues(c1, c2)
        }
    }

    /**
     * Follows the same merge, reuse and count flow as populatePoiTypes, but for water data kinds.
     * errorText is not displayed here, and the count request covers water stations as a whole
     * rather than a list of kinds.
     */
    private fun populateWaterTypes(
        fetchedWaterDataTypesListForUserArea: List<WaterStationOverlays.OverlayKind>,
        errorText: String?,
        shouldFetchWaterCount: Boolean
    ) {
        val whPref = WaterTypePreferences(requireContext())
        val userCanSeeTypes = whPref.getVisibleTypes()

        val availableWaterTypes = mutableSetOf<WaterStationOverlays.OverlayKind>()
        availableWaterTypes.addAll(userCanSeeTypes)
        availableWaterTypes.addAll(fetchedWaterDataTypesListForUserArea)

        // Water kinds report under the same poi_cansee_ prefix, keyed by API value rather than
        // database name.
        for (wh in userCanSeeTypes) {
            val whAnalyticsString = wh.getApiValue()
            if (wh != WaterStationOverlays.OverlayKind.UNDEFINED && whAnalyticsString != null) {
                analyticsManager.setUserProperty("poi_cansee_$whAnalyticsString", fetchedWaterDataTypesListForUserArea.contains(wh))
            }
        }

        // The water station kind is reported whenever it has an API value, even when it is not
        // saved as visible.
        val waterStationDataType = WaterStationOverlays.OverlayKind.WATER_STATION
        val waterStationDataTypeAnalyticsString = waterStationDataType.getApiValue()
        if (waterStationDataTypeAnalyticsString != null) {
            analyticsManager.setUserProperty("poi_cansee_$waterStationDataTypeAnalyticsString", fetchedWaterDataTypesListForUserArea.contains(waterStationDataType))
        }

        val hasAnyWaterTypes = mutableListOf<WaterStationOverlays.OverlayKind>()
        for (waterHeightType in availableWaterTypes.sortedWith(WaterTypeComparator())) {
            var typeView: View? = null

            for (view in binding2.waterTypesLayout.children) {
                val row = view as? ForecastToggleView ?: continue
                if (row.waterDataType == waterHeightType) {
                    typeView = view
                    break
                }
            }

            if (typeView == null) {
                val whTypeOn = whPref.isTypeOn(waterHeightType)


                val toggle = ForecastToggleView(requireContext(), listener = this)
                toggle.bindWaterData(
                        waterDataType = waterHeightType,
                        isChecked = whTypeOn,
                        listener = this
                )

                binding2.waterTypesLayout.addView(toggle, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ))
            }

            hasAnyWaterTypes.add(waterHeightType)
        }

        // No kinds hides the water list; unlike the POI section, no status text is shown.
        if (hasAnyWaterTypes.isEmpty()) {
            binding2.waterTypesLayout.visibility = View.GONE
        } else {
            binding2.waterTypesLayout.visibility = View.VISIBLE
        }

        if (viewportBounds == null) return

        if (
            viewportBounds!!.isValid()
            && hasAnyWaterTypes.isNotEmpty()
            && shouldFetchWaterCount
            ) {
            // An oversized viewport marks the water station row through onWaterZoomNotAvailable
            // instead of querying.
            if (MapUtils.isAreaSmallEnough(viewportBounds!!)) {
                waterPresenter?.fetchWaterStationCount(viewportBounds!!)
            } else {
                onWaterZoomNotAvailable()
            }
        }
    }

    /**
     * Opens fully expanded with peek height 0, so there is no half-visible resting state.
     * SheetStateCallback hides the sheet if it collapses, and the show listener expands it again
     * once the sheet view exists.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        dialog.behavior.setPeekHeight(0)
        dialog.behavior.addBottomSheetCallback(SheetStateCallback(dialog))

        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface) {
                expandBottomSheet(dialog)
            }
        })

        // Let touches outside the sheet pass through to the window behind it
        dialog.window?.setFlags(
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL),
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        )

        // setFlags only changes the bits in its mask, so this adds outside-touch watching while
        // keeping the two flags set above.
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        )

        return dialog
    }

    /**
     * Order matters here: settingsHandler must exist before addOverlayRows reads it, and both
     * presenters must exist before refreshVisibility calls into them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBinding.inflate(inflater, container, false)
        val view = binding2.root

        InsetsHelper.setOnApplyInsets(binding2.root, emptyList(), false) { _, _, right, bottom ->
            InsetsHelper.applyPadding(
                binding2.contentLayout,
                false,
                left = right,
                right = right,
                bottom = bottom
            )
        }

        settingsHandler = AppSettingsStore(activity)

        addOverlayRows()

        waterPresenter = WaterOverlayPresenter(requireContext(), loggingRepository, fpWaterStationController, fpUserDataManager, fpOkHttpClient, this)
        mapPresenter = MapOverlayPresenter(requireContext(), fpOkHttpClient, fpPoiController, fpUserDataManager, this, this)

        // Logs the screen view with the source from arguments, then passes this screen's event to
        // the injected manager's presentForEvent.
        val mapOverlaysSettingsSheetView = EventLogger.createSingleObject("source", source)
        analyticsManager.logEvent("Map Overlays Settings view", mapOverlaysSettingsSheetView)
        superwallManager.presentForEvent(AnalyticsEvent2.OTHER_MAP_OVERLAYS_SETTINGS_VIEW)

        // Spinner and status text start hidden; refreshVisibility or the presenter callbacks turn
        // them on as needed.
        binding2.poiProgress.visibility = View.GONE
        binding2.poiStatusText.visibility = View.GONE

        binding2.helpComposeView.apply {
            // The composition is disposed with the view tree's lifecycle, so it follows the
            // fragment's view rather than the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                buildOverlayContent()
            }
        }

        refreshVisibility()

        return view
    }

    /**
     * Rebuilds both sections from controller state, on first view creation and again from
     * updateViewport. An unavailable feature hides its header and list; an available but disabled
     * one keeps the header and hides the list.
     */
    private fun refreshVisibility() {
        if (fpWaterStationController.isAvailable()) {
            binding2.waterHeader.visibility = View.VISIBLE
            if (fpWaterStationController.isEnabled()) {
                // Water stations are always offered alongside the saved kinds, and counting starts
                // right away because no server list is awaited.
                populateWaterTypes(
                    listOf(WaterStationOverlays.OverlayKind.WATER_STATION),
                    null,
                    true
                )
            } else {
                binding2.waterTypesLayout.visibility = View.GONE
            }
        } else {
            binding2.waterHeader.visibility = View.GONE
            binding2.waterTypesLayout.visibility = View.GONE
        }

        if (fpPoiController.isAvailable()) {
            binding2.poiHeader.visibility = View.VISIBLE
            if (fpPoiController.isEnabled()) {
                // The first pass shows rows from preferences without counts; then the types
                // request runs, and its answer calls populatePoiTypes again with counting on.
                populatePoiTypes(emptyList(), null, false)
                loadPoiOrShowError()
            } else {
                binding2.poiTypesLayout.visibility = View.GONE
                binding2.poiProgress.visibility = View.GONE
                binding2.poiStatusText.visibility = View.VISIBLE
            }
        } else {
            binding2.poiHeader.visibility = View.GONE
            binding2.poiTypesLayout.visibility = View.GONE
            binding2.poiProgress.visibility = View.GONE
            binding2.poiStatusText.visibility = View.GONE
        }
    }

    /**
     * Same ordering as PoiTypeComparator, keyed by lowercased API value, with nulls first.
     */
    class WaterTypeComparator : Comparator<WaterStationOverlays.OverlayKind> {
        override fun compare(o: WaterStationOverlays.OverlayKind, o2: WaterStationOverlays.OverlayKind): Int {
            val c1 = o.getApiValue()?.lowercase()
            val c2 = o2.getApiValue()?.lowercase()

            return compareValues(c1, c2)
        }
    }

    /**
     * Looks up the Material sheet container by its library id and forces it expanded. It runs from
     * the show listener, when that container exists.
     */
    private fun expandBottomSheet(dialog: DialogInterface) {
        val d = dialog as BottomSheetDialog
        val bottomSheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        BottomSheetBehavior.from(bottomSheet!!).setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Installed in onCreateDialog on the dialog's own behavior.
     */
    class SheetStateCallback(private val dialog: BottomSheetDialog) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // A collapsed sheet is hidden instead of staying half visible
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                dialog.behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /**
     * Cancels any POI request in flight through the map presenter.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (mapPresenter != null) mapPresenter!!.cancel()
    }

    /**
     * Releases the view binding; binding2 throws after this until the view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Only the close icon is handled, and an IllegalStateException from dismiss is swallowed.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivClose -> try {
                dismiss()
            } catch (e: IllegalStateException) {
            }
        }
    }

    /**
     * Registered only while started, so a sticky event is delivered again on each start.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {

    }

    /**
     * Uses the same keys as newInstance, so onCreate reads saved state and arguments the same way;
     * null bounds store null corners.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("src", source)
        outState.putParcelable("ne", viewportBounds?.northeast)
        outState.putParcelable("sw", viewportBounds?.southwest)
    }

    /**
     * Sets window animations once the dialog window and its attributes exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (dialog != null
                && dialog!!.window != null && dialog!!.window!!.attributes != null) {
            dialog!!.window!!.attributes.windowAnimations = R.style.BottomSheetDialogTheme
        }
    }

    override fun onPoiRequestStarted() {
        if (!isAdded || isDetached) return
        if (context == null) return
    }

    /**
     * Shows the spinner only when no rows exist, so rows already drawn from preferences stay
     * visible during the reload.
     */
    override fun onPoiTypesLoading() {
        if (binding2.poiTypesLayout.childCount == 0) {
            showLoadingState()
        }
    }

    /**
     * A server error still rebuilds from preferences with counting enabled; the retrieve error
     * text shows only if that leaves no rows.
     */
    override fun onPoiTypesServerError() {
        if (!isAdded || isDetached) return
        if (context == null) return

        binding2.poiProgress.visibility = View.GONE

        populatePoiTypes(
                emptyList(),
                getString(R.string.string_poi_retrieve_error),
                true
        )
    }

    /**
     * Only the water station row shows the failure. No internet selects the internet message; any
     * other failure selects the retrieve error.
     */
    override fun onWaterStationCountFailed(noInternet: Boolean) {
        if (!isAdded || isDetached) return
        if (context == null) return

        val errorText = getString(if (noInternet) R.string.string_auto_backup_error_msg_internet else R.string.string_poi_retrieve_error)
        val waterStationTypeView = findWaterTypeView(WaterStationOverlays.OverlayKind.WATER_STATION)
        waterStationTypeView?.setDescription(errorText, false)
    }

    /**
     * The spinner becomes INVISIBLE here, keeping its space, rather than GONE. The rows then
     * rebuild from preferences with the chosen error text.
     */
    override fun onPoiTypesFailed(noInternet: Boolean) {
        if (!isAdded || isDetached) return
        if (context == null) return

        binding2.poiProgress.visibility = View.INVISIBLE
        val errorText = getString(if (noInternet) R.string.string_loading_no_internet else R.string.string_poi_retrieve_error)
        populatePoiTypes(
            emptyList(),
            errorText,
            true
        )
    }

    /**
     * Every POI row gets the same failure text with false as the second argument, as in the
     * none-found case.
     */
    override fun onPoiCountsFailed(noInternet: Boolean) {
        if (!isAdded || isDetached) return
        if (context == null) return

        val errorText = getString(if (noInternet) R.string.string_auto_backup_error_msg_internet else R.string.string_poi_retrieve_error)
        binding2.poiTypesLayout.children.forEach { view -> (view as? PoiToggleRow)?.setDescription(errorText, false) }
    }

    /**
     * Both branches pass the no-POI text, which appears only if the saved types are empty too. An
     * empty server list falls back to preferences alone.
     */
    override fun onPoiTypesLoaded(jsonPoiTypesData: JSON_PoiTypesData) {
        if (!isAdded || isDetached) return
        if (context == null) return

        binding2.poiTypesLayout.visibility = View.VISIBLE
        binding2.poiProgress.visibility = View.GONE
        binding2.poiStatusText.visibility = View.GONE
        if (jsonPoiTypesData.types.isNotEmpty()) {
            populatePoiTypes(jsonPoiTypesData.types, getString(R.string.string_map_overlays_no_poi_found), true)
        } else {
            populatePoiTypes(emptyList(), getString(R.string.string_map_overlays_no_poi_found), true)
        }
    }

    /**
     * A null or zero count shows none found. Example: a count of 7 sets "7 " followed by the
     * found-in-area text, with true.
     */
    override fun onWaterStationCountLoaded(count: Int?) {
        if (!isAdded || isDetached) return
        if (context == null) return

        val waterStationTypeView = findWaterTypeView(WaterStationOverlays.OverlayKind.WATER_STATION) ?: return
        if (count != null && count > 0) {
            val poisCountPation = getString(R.string.string_map_overlays_poi_found_current_area)
            waterStationTypeView.setDescription("$count $poisCountPation", true)
        } else {
            waterStationTypeView.setDescription(getString(R.string.string_map_overlays_poi_non_found_current_area), false)
        }
    }

    override fun onPoiRequestCancelled() {
    }

    override fun onWaterRequestCancelled() {
    }


    override fun onWaterRequestStarted() {
        if (!isAdded || isDetached) return
        if (context == null) return

    }


    /**
     * Marks only the water station row; without that row there is nothing to update.
     */
    override fun onWaterZoomNotAvailable() {
        if (!isAdded || isDetached) return
        if (context == null) return

        val waterStationTypeView = findWaterTypeView(WaterStationOverlays.OverlayKind.WATER_STATION) ?: return
        waterStationTypeView.setDescription(
                getString(R.string.string_map_overlays_poi_zoom_not_available),
                false
        )
    }

    /**
     * All POI rows get the zoom-not-available text, since one area query covers every type.
     */
    override fun onPoiZoomNotAvailable() {
        if (!isAdded || isDetached) return
        if (context == null) return

        binding2.poiTypesLayout.children.forEach{ view ->
            (view as? PoiToggleRow)?.setDescription(getString(R.string.string_map_overlays_poi_zoom_not_available), false)
        }
    }

    /**
     * Each row takes the first entry with its type and isCountAvailable set; rows without one show
     * none found. Example: entries (A, available, "12") and (B, not available) give A the text "12
     * " plus the found text, and B none found.
     */
    override fun onPoiCountsLoaded(jsonPoisCountByTypeData: List<JSON_PoiMapElementsCountByTypeData>) {
        if (!isAdded || isDetached) return
        if (context == null) return

        binding2.poiTypesLayout.children.forEach{ view ->
            val row = view as? PoiToggleRow ?: return@forEach
            val countsForType = jsonPoisCountByTypeData.firstOrNull { it.type == row.poiType && it.isCountAvailable }?.countText
            if (countsForType != null) {
                val poisCountPation = getString(R.string.string_map_overlays_poi_found_current_area)
                row.setDescription("$countsForType $poisCountPation", true)
            } else {
                row.setDescription(getString(R.string.string_map_overlays_poi_non_found_current_area), false)
            }
        }
    }

    /**
     * Opens the info dialog under tag WSLDF; an IllegalArgumentException from show is ignored.
     */
    override fun onInfoClicked(forecastToggleView: ForecastToggleView?) {
        try {
            InfoDialog.newInstance().show(requireActivity().supportFragmentManager, "WSLDF")
        } catch (e: IllegalArgumentException){ }
    }

    /**
     * Saves the row's state and sets user property poi_<name> when the type has a database name.
     * It then logs a poi change event with the type (or unknown) and on or off, and finally tells
     * the host. Example: turning off a type named x sets poi_x to false and logs type x, action
     * off.
     */
    override fun onToggled(tr: PoiToggleRow?) {
        val view = tr ?: return
        val poiType = view.poiType ?: return
        val poiTypePref = PoiTypePreferences(requireContext())
        poiTypePref.setTypeOn(poiType, view.isToggleChecked())

        if (poiType.getDbName() != null) {
            val analyticsPoiTypeStrForChangedType = poiType.getDbName()
            analyticsManager.setUserProperty("poi_$analyticsPoiTypeStrForChangedType", view.isToggleChecked())
        }

        val analyticsTypeActionString = poiType.getDbName()
        val analyticsPoiChange = EventLogger.putValue(EventLogger.createSingleObject("type", analyticsTypeActionString ?: "unknown"), "action", if (view.isToggleChecked()) "on" else "off")
        analyticsManager.logEvent("poi change", analyticsPoiChange)

        if (callback != null) callback!!.onOverlaysChanged()
    }

    /**
     * Same flow as onToggled, but for water kinds keyed by API value; the user property shares the
     * poi_ prefix.
     */
    override fun onToggleChanged(forecastToggleView: ForecastToggleView?) {
        val view = forecastToggleView ?: return
        val waterTypePref = WaterTypePreferences(requireContext())
        waterTypePref.setTypeOn(view.waterDataType, view.isToggleChecked())

        if (view.waterDataType.getApiValue() != null) {
            val analyticsWhTypeStrForChangedType = view.waterDataType.getApiValue()
            analyticsManager.setUserProperty("poi_$analyticsWhTypeStrForChangedType", view.isToggleChecked())
        }

        val analyticsTypeActionString = view.waterDataType.getApiValue()
        val analyticsPoiChange = EventLogger.putValue(EventLogger.createSingleObject("type", analyticsTypeActionString ?: "unknown"), "action", if (view.isToggleChecked()) "on" else "off")
        analyticsManager.logEvent("poi change", analyticsPoiChange)

        callback?.onOverlaysChanged()
    }

    /**
     * Saves and notifies the host before analytics, so the host redraws even for layers without an
     * analytics key.
     */
    override fun onToggle(view: OverlayTypeRow) {
        val overlayType = view.overlayType ?: return

        settingsHandler.setOverlayShown(overlayType, view.isToggleChecked)
        callback?.onOverlaysChanged()

        // Only the three saved-location layers map to a property name; any other layer gets none.
        val baseKey = when (overlayType) {
            is OverlayTypeRow.MapLayer.LocationsOverlayType -> when (overlayType.type) {
                Locations_Legacy.LocationsType.LOCATION -> "map overlay loc"
                Locations_Legacy.LocationsType.TROTLINE -> "map overlay trot"
                Locations_Legacy.LocationsType.TROLLING -> "map overlay trol"
                else -> null
            }
            else -> null
        }

        if (baseKey != null) {
            analyticsManager.setUserProperty(baseKey, view.isToggleChecked)
            // Hiding increments the stored hide count first, so the property carries the total
            // read after that increment.
            if (!view.isToggleChecked) {
                settingsHandler.incrementOverlayHideCount(overlayType)
                analyticsManager.setUserProperty("$baseKey hide count", settingsHandler.getOverlayHideCount(overlayType))
            }
        }
    }

    /**
     * On recent platform versions, the add is skipped once the manager has saved its state, since
     * a commit after that throws. On older versions, any exception from the commit is swallowed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (util.AndroidVersion.isRecent()) {
            if (!manager.isStateSaved) {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commit()
            }
        } else {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commit()
            } catch (e: Exception) { }
        }
    }
}
