/*
 * Runs the screen for creating a new point, trotline or trolling entry: a name field, an icon
 * picker, a notes dialog and a map preview of the coordinates held in the location builder. The
 * shared state is the builder and the type, and every step reads them. onCreate sets the type from
 * the arguments or from saved state, and setupViews reads it for the titles, so setupViews must
 * run after onCreate. loadMap asks for the map; onMapReady then applies the map type and positions
 * the camera, and updateMapOverlay draws the builder's coordinates into the one overlay kept in
 * dme. Pressing add copies the inputs into the builder. A LocationSavedEvent from EventBus sets
 * the activity result and finishes the activity.
 */
package com.melvenix.fishingpoints.locations.add

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Size
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder
import com.melvenix.fishingpoints.custom.ExpandableMapView
import com.melvenix.fishingpoints.locations.ui.IconPickerDialog
import javax.inject.Inject
import events.LocationSavedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BaseFragment
import unnamed.BitmapMarkerFactory
import unnamed.CatchBuilderHost
import unnamed.CatchRequestFactory
import unnamed.CatchRequestFactory.LocationType
import unnamed.DialogInjector
import unnamed.EdgeSide
import unnamed.ErrorReporter3
import unnamed.LocationRef
import unnamed.GeoRoutes
import unnamed.Haptics
import unnamed.IconFactory
import unnamed.InsetsHelper
import unnamed.LayoutHelper
import unnamed.LoaderHolder
import unnamed.LocationDraftStore
import unnamed.LocationMarker
import unnamed.MapMarkerRenderer
import unnamed.MarkerIcons
import unnamed.MenuHelper
import unnamed.NumericUtils
import unnamed.PaywallPresenter
import unnamed.PremiumDialogFragment
import unnamed.PremiumDialogs
import unnamed.PremiumInfoEvent
import offers.OfferType
import unnamed.TrollingMarkers
import unnamed.TrotlineMarkerOverlay
import unnamed.UnitFormatter

/**
 * Open base class for the three add screens. It is the click listener for the content area, icon,
 * arrow and notes container; the map callback for loadMap; the listener for the icon picker and
 * the notes dialog. The catch-builder callback is accepted but does nothing here.
 */
open class BaseAddLocationFragment : BaseFragment(), View.OnClickListener, OnMapReadyCallback, IconPickerDialog.IconChosenListener, CatchBuilderHost.CatchBuilderListener, DialogInjector.NotesListener {
    private var toolbar: Toolbar? = null
    private var ivIcon: ImageView? = null
    private var tvNameHint: TextView? = null
    private var etLocationName: EditText? = null
    private var clNotesContainer: ConstraintLayout? = null
    private var tvNotes: TextView? = null
    private var tvNotesEmpty: TextView? = null
    private var vGradient: View? = null
    private var pbMapLoading: ProgressBar? = null
    private var mv_Map: ExpandableMapView? = null
    /**
     * Set only in onMapReady; every map operation checks it or bMapReady before use.
     */
    private var gm: GoogleMap? = null
    private var bMapReady: Boolean = false
    @Inject lateinit var mapTypeManager: LoaderHolder
    private var sharedPrefs: UnitFormatter? = null
    @Inject lateinit var markersIconsCache: IconFactory
    /**
     * The overlay currently drawn on the map: a LocationMarker, a TrotlineMarkerOverlay, a
     * TrollingMarkers or null. updateMapOverlay replaces it and clearOverlays removes it.
     */
    private var dme: MapMarkerRenderer? = null
    @Inject lateinit var fpDatabaseController: FishingDataManager

    /**
     * Written only by restoreState and saved by onSaveInstanceState. When set,
     * moveCameraToLocation opens a LOCATION map centred on it at zoom 7.
     */
    private var ll_LocationPoint: LatLng? = null

    /**
     * Screen density taken in setupViews; it turns the 36 dp route padding into pixels, e.g.
     * density 2.0 gives 72 px.
     */
    private var fDensity: Float = 1f
    /**
     * moveCameraToLocation and updateMapOverlay cast this to the builder class that matches type.
     * A TROTLINE type with any other builder class throws ClassCastException, so setBuilder or
     * restoreState must supply the matching subclass.
     */
    private var builder: FP_NewBaseLocationBuilder = FP_NewBaseLocationBuilder()
    private var catchBuilder: FP_NewCatchBuilder? = null
    /**
     * Null means no notes. onNotesSaved turns an empty string into null, and
     * updateBuilderFromInputs writes "" to the builder when this is null.
     */
    private var notes: String? = null
    /**
     * Only saved under "loc_ic" and restored from there.
     */
    private var iconResId: Int = -1
    /**
     * Read from the "type" argument on first creation or from "typ" in saved state. It picks
     * titles, hints, builder casts, dialog texts and result codes.
     */
    protected var type = CatchRequestFactory.LocationType.UNKNOWN

    /**
     * Becomes true only when the user picks an icon in the picker. It survives recreation through
     * "ic_us".
     */
    private var iconUserSet: Boolean = false

    private var toast: Toast? = null
    /**
     * Set when the discard dialog is confirmed, just before the activity finishes.
     */
    private var isNavigateBack: Boolean = false
    /**
     * Set once a LocationSavedEvent has been handled and the activity is finishing.
     */
    private var isSaved = false

    private var source: String = "unknown"
    private var extraSource: String? = null

    /**
     * Read from the application object on each access, so it needs an attached activity.
     */
    protected open val isPremiumUser: Boolean
        get() {
            return (requireActivity().application as AppClass).isPremium()
        }

    /**
     * Asks the data manager whether another entry of the current type may be added. It needs
     * fpDatabaseController, which is assigned in onAttach.
     */
    protected open val isWithinSaveLimit: Boolean
        get() {
            return fpDatabaseController.canAddLocation(type)
        }

    /**
     * The callback is enabled from the start and hands the back press to onCloseRequested, as
     * the toolbar's close button does. It is registered with viewLifecycleOwner, so it is removed
     * when the view is destroyed.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            hideKeyboard()
            onCloseRequested()
        }
    }

    /**
     * Chooses the picker's starting selection. It uses the builder's current icon if one exists.
     * Otherwise it maps the legacy id to an icon name through NumericUtils, but only for a valid
     * index, and falls back to no selection. The title is a fixed English string per type and null
     * for other types.
     */
    private fun showIconPicker() {
        val title: String? = when (builder.getTypeEnum()) {
            CatchRequestFactory.LocationType.LOCATION -> "Add location"
            CatchRequestFactory.LocationType.TROTLINE -> "Add trotline"
            CatchRequestFactory.LocationType.TROLLING -> "Add trolling"
            else -> null
        }
        val ad = if (builder.buildIcon() != null) {
            IconPickerDialog.newInstance(builder.buildIcon(), null, title)
        } else {
            val legacyId = builder.legacyIconId
            if (legacyId != null) {
                if (NumericUtils.isValidIndex(legacyId)) {
                    val iconName = NumericUtils.iconNames[NumericUtils.toIndex(legacyId)]
                    IconPickerDialog.newInstance(null, iconName, title)
                } else {
                    IconPickerDialog.newInstance(null, null, title)
                }
            } else {
                IconPickerDialog.newInstance(null, null, title)
            }
        }
        if (ad != null) {
            ad.setListener(this)
            // The "IPF" tag is the one setupViews looks up to reconnect an open picker to this
            // fragment after recreation.
            ad.show(parentFragmentManager, "IPF")
        }
    }

    /**
     * Removes whichever overlay is present and animates the zoom out to 10. It is called only from
     * updateMapOverlay after gm has been checked, which is what makes the gm!! safe here.
     */
    private fun clearOverlays() {
        if (dme is LocationMarker) {
            (dme as LocationMarker).remove()
        }

        if (dme is TrotlineMarkerOverlay) {
            (dme as TrotlineMarkerOverlay).remove()
        }

        if (dme is TrollingMarkers) {
            (dme as TrollingMarkers).remove()
        }
        dme = null
        gm!!.animateCamera(CameraUpdateFactory.zoomTo(10f))
    }

    /**
     * The fade gradient over the notes shows only when notes exist and the text view has more than
     * 17 lines. 18 lines shows it and 17 hides it. Before layout the line count is 0, so the
     * gradient stays hidden.
     */
    private fun updateNotesVisibility() {
        if (!isAdded) return
        if (notes == null) {
            vGradient?.visibility = View.GONE
            return
        }
        val lines = tvNotes?.lineCount ?: 0
        if (lines > 17)
            vGradient?.visibility = View.VISIBLE
        else
            vGradient?.visibility = View.GONE
    }

    /**
     * Sets the first camera position for each type, then calls updateMapOverlay(true), which draws
     * the overlay and may move the camera again.
     */
    private fun moveCameraToLocation() {
        val gmLocal = gm ?: return
        when (type) {
            CatchRequestFactory.LocationType.LOCATION -> {
                if (ll_LocationPoint != null)
                    gmLocal.moveCamera(CameraUpdateFactory.newLatLngZoom(ll_LocationPoint!!, 7f))
                else
                    gmLocal.moveCamera(CameraUpdateFactory.zoomTo(15f))
            }
            CatchRequestFactory.LocationType.TROTLINE -> {
                val tb = builder as FP_NewTrotlineBuilder
                // Fits both ends of the line with 10 px padding, then halves the zoom so the
                // surroundings show, e.g. a fit at zoom 14 ends at 7. Any exception while building
                // bounds or moving the camera is ignored, and the camera stays where it was.
                if (tb.hasExactlyTwoCoordinates()) {
                    val builder = LatLngBounds.Builder()
                    builder.include(tb.getFirstLatLng())
                    builder.include(tb.getSecondLatLng())
                    try {
                        val bounds = builder.build()
                        val padding = 10
                        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                        gmLocal.moveCamera(cu)
                        gmLocal.moveCamera(CameraUpdateFactory.zoomTo(gmLocal.cameraPosition.zoom / 2f))
                    } catch (ignored: Exception) {
                    }

                } else
                    gmLocal.moveCamera(CameraUpdateFactory.zoomTo(15f))
            }
            CatchRequestFactory.LocationType.TROLLING -> {
                val tb = builder as FP_NewTrollingBuilder
                // Same fit-then-halve approach as for trotlines, but the bounds include every
                // coordinate of the route.
                if (tb.hasCoordinates()) {
                    val builder = LatLngBounds.Builder()
                    if (tb.getCoordinates() != null)
                        for (ll in tb.getCoordinates()!!) {
                            builder.include(ll.toLatLng())
                        }
                    try {
                        val bounds = builder.build()
                        val padding = 10
                        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                        gmLocal.moveCamera(cu)
                        gmLocal.moveCamera(CameraUpdateFactory.zoomTo(gmLocal.cameraPosition.zoom / 2f))
                    } catch (ignored: Exception) {
                    }

                } else
                    gmLocal.moveCamera(CameraUpdateFactory.zoomTo(15f))
            }
            else -> {}
        }
        updateMapOverlay(true)
    }

    protected fun setToast(tts: Toast?) {
        toast = tts
    }

    protected fun setSource(s: String) {
        source = s
    }

    /**
     * With data true the text gets the detail colour and typeface style 0 (normal). With data
     * false it gets the no-data colour and style 2 (italic). It returns silently when the view is
     * null or the fragment is not added, because resources need an attached fragment.
     */
    open fun setDetailText(text_view: TextView?, text: String, data: Boolean) {
        if (text_view == null)
            return

        if (!isAdded)
            return

        val grey = resources.getColor(R.color.no_data_color)
        val color = resources.getColor(R.color.textDetailColor)
        val c = if (data) color else grey
        val typeFace = if (data) 0 else 2

        text_view.setTextColor(c)
        text_view.setTypeface(null, typeFace)
        text_view.text = text
    }

    /**
     * Binds the views, applies insets, builds the toolbar menu, creates the map view, sets titles
     * and hints per type, wires clicks and the notes watcher, and reconnects an existing icon
     * picker. The view must contain all the ids looked up here, since several are used with !!.
     */
    protected fun setupViews(view: View, savedInstanceState: Bundle?) {
        val d = resources.displayMetrics
        fDensity = d.density

        sharedPrefs = UnitFormatter(requireContext())

        toolbar = view.findViewById(R.id.toolbar)
        ivIcon = view.findViewById(R.id.ivIcon)
        tvNameHint = view.findViewById(R.id.tvNameHint)
        etLocationName = view.findViewById(R.id.etLocationName)
        clNotesContainer = view.findViewById(R.id.clNotesContainer)
        tvNotes = view.findViewById(R.id.tvNotes)
        tvNotesEmpty = view.findViewById(R.id.tvNotesEmpty)
        vGradient = view.findViewById(R.id.vGradient)
        pbMapLoading = view.findViewById(R.id.pbMapLoading)
        mv_Map = view.findViewById(R.id.mapView)
        tvNotesEmpty?.setTextColor(resources.getColor(R.color.no_data_color))

        val clLayout: ConstraintLayout = view.findViewById(R.id.clContent)
        clLayout.setOnClickListener(this)

        val rlHeader: RelativeLayout? = view.findViewById(R.id.rlHeader)

        // Insets are handled only for the left, right and bottom edges and are not consumed. The
        // top inset is never applied to the toolbar or header.
        val edges = listOf(EdgeSide.LEFT, EdgeSide.RIGHT, EdgeSide.BOTTOM)
        InsetsHelper.setListenerWithConsume(view, edges, consumeInsets = false) { left, top, right, bottom ->
            InsetsHelper.applyPadding(toolbar!!, false, left, bottom, right)
            rlHeader?.let { InsetsHelper.applyPadding(it, false, left, bottom, right) }
        }

        val mh = MenuHelper(requireActivity())
        mh.init()

        // The text-label menu is used when MenuHelper reports that the user prefers text labels or
        // that the device forces them; otherwise the icon menu is used.
        if (mh.prefersTextMenu() || mh.forcesTextMenu())
            toolbar!!.inflateMenu(R.menu.menu_add_txt)
        else
            toolbar!!.inflateMenu(R.menu.menu_add)

        toolbar!!.setOnMenuItemClickListener { item -> onMenuItemClicked(item) }
        toolbar!!.navigationIcon = resources.getDrawable(R.drawable.ic_close_white)
        toolbar!!.setNavigationOnClickListener {
            hideKeyboard()
            onCloseRequested()
        }

        // The map stays invisible behind the spinner until onMapReady makes it visible.
        mv_Map?.visibility = View.INVISIBLE
        pbMapLoading?.visibility = View.VISIBLE
        // The saved map state is read, but the MapView is always created without it
        savedInstanceState?.getBundle("mapViewSaveState")
        try {
            mv_Map?.onCreate(null)
        } catch (ignored: NullPointerException) {
        }

        // Only LOCATION, TROTLINE and TROLLING get a title and name label; any other type keeps
        // the defaults from the layout.
        when (type) {
            LocationType.LOCATION -> {
                toolbar!!.setTitle(getString(R.string.string_add_new_location))
                tvNameHint!!.setText(R.string.string_add_enter_location_name)

                etLocationName!!.setHint(R.string.string_add_enter_location_name)

                val hd = LayoutHelper(activity)
                // The hint is shown inside the field only on compact or small screens. Otherwise
                // it is cleared, and the tvNameHint label carries the text instead.
                if (hd.isCompact || hd.isSmallScreen)
                    etLocationName!!.hint = getString(R.string.string_add_enter_location_name)
                else
                    etLocationName!!.hint = null
            }

            LocationType.TROTLINE -> {
                toolbar!!.setTitle(getString(R.string.string_add_new_trotline))
                tvNameHint!!.setText(R.string.string_add_enter_trotline_name)

                val hd = LayoutHelper(activity)
                if (hd.isCompact || hd.isSmallScreen)
                    etLocationName!!.hint = getString(R.string.string_add_enter_trotline_name)
                else
                    etLocationName!!.hint = null
            }

            LocationType.TROLLING -> {
                toolbar!!.setTitle(getString(R.string.string_add_new_trolling))
                tvNameHint!!.setText(R.string.string_add_enter_trolling_name)

                val hd = LayoutHelper(activity)
                if (hd.isCompact || hd.isSmallScreen)
                    etLocationName!!.hint = getString(R.string.string_add_enter_trolling_name)
                else
                    etLocationName!!.hint = null
            }

            else -> {}
        }

        view.findViewById<View>(R.id.ivArrowDown).setOnClickListener(this)
        ivIcon!!.setOnClickListener(this)
        clNotesContainer!!.setOnClickListener(this)

        // The gradient depends on the line count of the new text, so it is re-checked after every
        // change.
        tvNotes!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                updateNotesVisibility()
            }
        })

        // A picker dialog that survived a recreation is found by its tag and pointed at this
        // instance, so the icon the user picks still arrives.
        val iconPicker = parentFragmentManager.findFragmentByTag("IPF") as IconPickerDialog?
        iconPicker?.setListener(this)
    }

    /**
     * Opens the dialog only when none tagged "NOTES DIALOG" is showing, so repeated taps do not
     * stack dialogs.
     */
    protected open fun showNotesDialog() {
        val nfCheck = parentFragmentManager.findFragmentByTag("NOTES DIALOG") as DialogInjector?
        if (nfCheck == null) {
            val nf = DialogInjector.newInstance(notes, true)
            nf.setNotesListener(this)
            nf.show(parentFragmentManager, "NOTES DIALOG")
        }
    }

    /**
     * Shows the saving-limit premium dialog with a second argument of 0, 1 or 2 for LOCATION,
     * TROTLINE or TROLLING. For any other type nothing is shown.
     */
    protected open fun showSaveLimitDialog() {
        var dialog: PremiumDialogFragment? = null
        when (type) {
            CatchRequestFactory.LocationType.LOCATION -> dialog = PremiumDialogs.newInstance(
                PremiumDialogFragment.PremiumType.PREMIUM_SAVING_EXCEEDED,
                0
            )
            CatchRequestFactory.LocationType.TROTLINE -> dialog = PremiumDialogs.newInstance(
                PremiumDialogFragment.PremiumType.PREMIUM_SAVING_EXCEEDED,
                1
            )
            CatchRequestFactory.LocationType.TROLLING -> dialog = PremiumDialogs.newInstance(
                PremiumDialogFragment.PremiumType.PREMIUM_SAVING_EXCEEDED,
                2
            )
            else -> {}
        }
        dialog?.show(parentFragmentManager, "PI")
    }

    /**
     * Copies the builder's name into the field, then goes through setIcon, which redraws only when
     * the icon differs from the builder's.
     */
    protected open fun updateNameFromBuilder() {
        val name = builder.name
        etLocationName!!.setText(name)
        setIcon(builder.buildIconWithContext(requireContext()))
    }

    /**
     * The icon is sized to the view's height once the view is laid out, otherwise to the
     * loc_details_icon_size dimension, and drawn at 0.7 scale with a border. The current map
     * overlay is then re-rendered so the marker shows the same icon.
     */
    protected open fun updateIconBitmap() {
        ivIcon?.let {
            val iconSize = if (it.height > 0)
                Size(it.height, it.height)
            else {
                val dim = resources.getDimension(R.dimen.loc_details_icon_size).toInt()
                Size(dim, dim)
            }
            val bitmap = BitmapMarkerFactory.createMarker(
                builder.buildIconWithContext(requireContext().applicationContext),
                iconSize,
                0.7f,
                drawBorder = true,
                resources = resources
            )
            it.setImageBitmap(bitmap)
        }

        if (dme is LocationMarker) {
            (dme as LocationMarker).renderBuilder(builder, requireContext(), markersIconsCache, false, false)
        }

        if (dme is TrotlineMarkerOverlay) {
            (dme as TrotlineMarkerOverlay).renderBuilder(builder, requireContext(), markersIconsCache, false, false)
        }

        if (dme is TrollingMarkers) {
            (dme as TrollingMarkers).renderBuilder(builder, requireContext(), markersIconsCache, false, false)
        }
    }

    /**
     * Does nothing until the map is ready and the map view has a non-zero width and height. Each
     * type needs enough coordinates: one for LOCATION and at least two for TROTLINE and TROLLING.
     * With fewer, the overlay is cleared and the camera zooms out to 10.
     */
    protected open fun updateMapOverlay(centerCameraOnMap: Boolean) {
        if (!bMapReady || gm == null)
            return

        if (mv_Map != null && mv_Map!!.width == 0)
            return
        if (mv_Map != null && mv_Map!!.height == 0)
            return

        if (builder == null) {
            clearOverlays()
            return
        }

        when (type) {
            CatchRequestFactory.LocationType.LOCATION -> {
                val b = builder as FP_NewLocationBuilder
                if (!b.hasCoordinate()) {
                    clearOverlays()
                    return
                }

                // The old marker is removed before a new one is made, so only one marker is ever
                // on the map.
                if (dme is LocationMarker)
                    (dme as LocationMarker).remove()

                dme = LocationMarker(
                    b,
                    requireContext(),
                    markersIconsCache,
                    gm!!,
                    false
                )
                val gmLocal = gm!!
                // Pans to the marker at the current zoom over 500 ms, then zooms to at least 15.5.
                // From zoom 12 it ends at 15.5. From 17, finalZoom stays 17, and onFinish returns
                // without zooming.
                if (centerCameraOnMap) {
                    var finalZoom = gmLocal.cameraPosition.zoom
                    if (finalZoom < 15.5f) finalZoom = 15.5f
                    val c = gmLocal.cameraPosition.zoom
                    val position = CameraPosition.Builder()
                        .target((dme as LocationMarker).getPosition(true)!!)
                        .zoom(c)
                        .build()
                    val zoom = finalZoom
                    gmLocal.animateCamera(CameraUpdateFactory.newCameraPosition(position), 500, object :
                        GoogleMap.CancelableCallback {
                        override fun onFinish() {
                            if (getGoogleMap()!!.cameraPosition.zoom == zoom)
                                return
                            getGoogleMap()!!.animateCamera(CameraUpdateFactory.zoomTo(zoom), 500, null)
                        }

                        override fun onCancel() {

                        }
                    })
                } else {
                    // Without centring, the camera jumps straight to the marker at zoom 15.5.
                    gmLocal.moveCamera(CameraUpdateFactory.newLatLngZoom((dme as LocationMarker).getPosition(true)!!, 15.5f))
                }
            }

            CatchRequestFactory.LocationType.TROTLINE -> {
                val trotlineBuilder = builder as FP_NewTrotlineBuilder
                if (trotlineBuilder.getCoordinates() == null || trotlineBuilder.getCoordinates()!!.size < 2) {
                    clearOverlays()
                    return
                }

                if (dme is TrotlineMarkerOverlay)
                    (dme as TrotlineMarkerOverlay).remove()

                dme = TrotlineMarkerOverlay(
                    trotlineBuilder,
                    requireContext(),
                    markersIconsCache,
                    gm!!,
                    false,
                    fDensity
                )

                // The bounds come from the route points the overlay reports, not from the builder
                // directly. The camera is fitted with 36 dp padding only when centring was
                // requested.
                val boundsBuilder = LatLngBounds.Builder()
                val longLatLngs = (dme as TrotlineMarkerOverlay).getRoutePoints()
                if (longLatLngs != null) {
                    for (ll in longLatLngs)
                        boundsBuilder.include(ll)

                    if (centerCameraOnMap) {
                        val bounds = boundsBuilder.build()
                        val padding = (36 * fDensity).toInt()
                        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                        gm!!.animateCamera(cu)
                    }
                }
            }
            CatchRequestFactory.LocationType.TROLLING -> {
                val trollingBuilder = builder as FP_NewTrollingBuilder
                // Needs at least two coordinates to draw a route.
                if (trollingBuilder.coordinateCount < 2) {
                    clearOverlays()
                    return
                }

                if (dme is TrollingMarkers)
                    (dme as TrollingMarkers).remove()

                dme = TrollingMarkers(
                    trollingBuilder,
                    requireContext(),
                    markersIconsCache,
                    gm!!,
                    false,
                    mapTypeManager.isDarkMap(),
                    fDensity
                )

                val boundsBuilder = LatLngBounds.Builder()
                val longLatLngs = (dme as TrollingMarkers).getRoutePoints()
                if (longLatLngs != null) {
                    for (ll in longLatLngs)
                        boundsBuilder.include(ll)

                    if (centerCameraOnMap) {
                        val bounds = boundsBuilder.build()
                        val padding = (36 * fDensity).toInt()
                        val cu = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                        gm!!.animateCamera(cu)
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * When a map type is enabled, it applies the chosen type and either the night style or no
     * style. A missing raw style resource is ignored, and the previous style is kept. When no map
     * type is enabled, it forces hybrid with no style; it skips this if the map is already hybrid.
     */
    protected fun applyMapType() {
        if (gm == null)
            return

        val gmLocal = gm ?: return

        if (mapTypeManager.isMapTypeEnabled()) {
            gmLocal.mapType = mapTypeManager.getMapType()

            if (mapTypeManager.isNightMode()) {
                try {
                    gmLocal.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireActivity(), R.raw.map_night))
                } catch (e: Resources.NotFoundException) {
                }

            } else
                gmLocal.setMapStyle(null)
        } else if (gmLocal.mapType != GoogleMap.MAP_TYPE_HYBRID) {
            gmLocal.setMapStyle(null)
            gmLocal.mapType = GoogleMap.MAP_TYPE_HYBRID
        }
    }

    /**
     * The base version throws, so every subclass that receives notes through onNotesSaved must
     * override it.
     */
    protected open fun onNotesUpdated() {
        throw IllegalArgumentException("override")
    }

    /**
     * Shows a message that depends on the type. OK sets isNavigateBack, clears the saved draft
     * only for LOCATION, and finishes the activity without setting a result. Cancel just closes
     * the dialog. The tap is confirmed with a 100 ms vibration.
     */
    protected open fun showDiscardDialog() {
        var msg = getString(R.string.string_add_location_discard_location)
        when (type) {
            LocationType.LOCATION -> msg = getString(R.string.string_add_location_discard_location)
            LocationType.TROTLINE -> msg = getString(R.string.string_add_trotline_discard_trotline)
            LocationType.TROLLING -> msg = getString(R.string.string_add_trolling_discard_trolling)
            else -> {}
        }

        val adb = AlertDialog.Builder(requireActivity())
            .setMessage(msg)
            .setCancelable(true)
            .setPositiveButton(getString(R.string.string_dialog_ok)) { dialog, id ->
                dialog.dismiss()
                isNavigateBack = true
                if (type == LocationType.LOCATION)
                    context?.let { LocationDraftStore(it).clear() }
                requireActivity().finish()
            }
            .setNegativeButton(getString(R.string.string_dialog_cancel), null)
            .show()

        // getButton returns the buttons only after show(), so the tinting has to come after the
        // dialog is shown.
        val midnight = resources.getColor(R.color.primaryColor)
        adb.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(midnight)
        adb.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(midnight)

        val hp = Haptics(requireActivity())
        hp.vibrate(100)
    }

    /**
     * Returns true by default; subclasses may override it to block leaving the screen.
     */
    open fun canNavigateBack(): Boolean {
        return true
    }

    /**
     * Home closes the screen the same way the back press does. Add hides the keyboard and copies
     * the inputs into the builder. Any other id falls through to the default menu handling.
     */
    private fun onMenuItemClicked(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                hideKeyboard()
                onCloseRequested()
                return true
            }

            R.id.menu_add -> {
                hideKeyboard()
                updateBuilderFromInputs()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Empty by default. The back press, the toolbar close icon and the home menu item all end up
     * here.
     */
    protected open fun onCloseRequested() { }

    open fun onFocusChanged(hasFocus: Boolean) { }

    /**
     * An empty string is stored as null, so "no notes" has a single value. The subclass hook runs
     * before the gradient is re-checked.
     */
    override fun onNotesSaved(notes: String?) {
        val notesTemp = if (notes == null || notes.length == 0) null else notes
        this.notes = notesTemp
        onNotesUpdated()
        updateNotesVisibility()
    }

    override fun onCatchBuilderChanged(fpCatch: FP_NewCatchBuilder?) { }

    /**
     * Null notes are written as an empty string, because the builder gets a non-null value.
     */
    protected open fun updateBuilderFromInputs() {
        builder.setName(etLocationName!!.text.toString(), false)
        builder.setNotes(if (notes == null) "" else notes!!)
    }

    /**
     * Records that the icon came from the user before applying it.
     */
    override fun onIconChosen(fpIcon: LocationRef) {
        iconUserSet = true
        setIcon(fpIcon)
    }

    protected fun getCatchBuilder(): FP_NewCatchBuilder? = catchBuilder

    protected fun hasNavigatedBack(): Boolean = isNavigateBack

    protected fun getSharedPrefs(): UnitFormatter? = sharedPrefs

    protected fun getExtraSource(): String? = extraSource

    protected fun getBuilder(): FP_NewBaseLocationBuilder = builder

    protected fun getGoogleMap(): GoogleMap? = gm

    protected fun isIconUserSet(): Boolean = iconUserSet

    protected fun getNotes(): String? = notes

    protected fun getMapView(): ExpandableMapView? = mv_Map

    protected fun isMapReady(): Boolean = bMapReady

    protected fun isLocationSaved(): Boolean = isSaved

    protected fun getToast(): Toast? = toast

    protected fun getSource(): String = source

    protected fun getNotesTextView(): TextView? = tvNotes

    protected fun getNotesEmptyTextView(): TextView? = tvNotesEmpty

    /**
     * Looks up a resource id from the builder's legacy id, icon name and icon. It overwrites the
     * legacy id only when the lookup returns a non-null value. The same builder instance is
     * returned, now changed.
     */
    protected fun prepareBuilder(): FP_NewBaseLocationBuilder {
        val lId = builder.legacyIconId
        val lName = builder.getIconName()
        val geo = builder.buildIcon()
        val resolved = MarkerIcons.getIconResIdFor(lId, lName, geo)
        if (resolved != null) builder.setLegacyIconId(resolved)
        return builder
    }

    /**
     * Any exception is ignored; for example, requireView throws once the view is gone.
     */
    protected fun hideKeyboard() {
        try {
            val flags = InputMethodManager.HIDE_NOT_ALWAYS
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireView().windowToken, flags)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Shows the spinner; onMapReady hides it when the map arrives.
     */
    protected open fun loadMap() {
        pbMapLoading?.visibility = View.VISIBLE
        try {
            mv_Map?.getMapAsync(this)
        } catch (ignored: NullPointerException) { }
    }

    /**
     * A tap on the content area only hides the keyboard. The notes container opens the notes
     * dialog. The icon and the arrow both open the icon picker.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.clContent) {
            hideKeyboard()
        }
        else if (id == R.id.clNotesContainer) {
            showNotesDialog()
        }
        else if ((id == R.id.ivIcon) || (id == R.id.ivArrowDown)) {
            hideKeyboard()
            showIconPicker()
        }
    }

    /** The app-wide managers that the app class holds. */
    override fun onAttach(context: Context) {
        // The @Inject fields are assigned by hand here, so they can be used from onAttach onward,
        // including by isWithinSaveLimit.
        super.onAttach(context)
        val app = context.applicationContext as AppClass
        fpDatabaseController = FishingDataManager.getInstance(context)
        mapTypeManager = app.loaderHolder
        markersIconsCache = app.iconFactory
    }

    /**
     * On first creation with arguments, the type comes from "type", and a missing key is reported
     * through ErrorReporter3. In every other case the state is restored from savedInstanceState.
     * With neither arguments nor saved state, restoreState(null) returns at once and the type
     * stays UNKNOWN.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null && savedInstanceState == null) {
            if (requireArguments().containsKey("type"))  {
                val typeId = requireArguments().getInt("type")
                this.type = CatchRequestFactory.LocationType.Companion.fromId(typeId)
            } else {
                ErrorReporter3.failWithMessage("type")
            }
        } else
            restoreState(savedInstanceState)
    }

    override fun onDestroy() {
        try {
            mv_Map!!.onDestroy()
        } catch (npe: NullPointerException) {
        }

        super.onDestroy()
    }

    /**
     * Reacts only to events that carry at least one item and were not triggered by sync. The first
     * item is passed back under the type's key with result code 1, 2 or 3, and it is cast to the
     * model for that type. For other types no result is set, but the activity still finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationSavedEvent) {
        if (event.getItems().size > 0 && event.getType() != GeoRoutes.SyncTrigger.SYNC) {

            val fpbl = event.getItems()[0]
            val i = Intent()
            when (type) {
                LocationType.LOCATION -> {
                    i.putExtra("LOCATION", fpbl as FP_Location)
                    requireActivity().setResult(1, i)
                }
                LocationType.TROTLINE -> {
                    i.putExtra("TROTLINE", fpbl as FP_Trotline)
                    requireActivity().setResult(2, i)
                }
                LocationType.TROLLING -> {
                    i.putExtra("TROLLING", fpbl as FP_Trolling)
                    requireActivity().setResult(3, i)
                }

                else -> {}
            }
            // A pending toast is cancelled so it does not stay on screen after the activity
            // finishes.
            if (toast != null)
                toast!!.cancel()
            isSaved = true
            requireActivity().finish()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        try {
            mv_Map!!.onLowMemory()
        } catch (npe: NullPointerException) {
        }

    }

    protected fun setCatchBuilder(catchBuilder: FP_NewCatchBuilder?) {
        this.catchBuilder = catchBuilder
    }

    protected fun setBuilder(locationBuilder: FP_NewBaseLocationBuilder) {
        this.builder = locationBuilder
    }

    protected fun setNotes(notes: String?) {
        this.notes = notes
    }

    /**
     * Shows the map, turns off rotation, tilt, the toolbar, indoor views, the compass, buildings
     * and traffic, and limits zoom to between 1.5 and 20.5. It then applies the map type and
     * positions the camera; both need gm, which is set here.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        pbMapLoading?.visibility = View.GONE
        bMapReady = true
        mv_Map?.visibility = View.VISIBLE

        gm = googleMap

        val gmLocal = gm ?: return
        gmLocal.uiSettings.isRotateGesturesEnabled = false
        gmLocal.uiSettings.isTiltGesturesEnabled = false
        gmLocal.uiSettings.isMapToolbarEnabled = false
        gmLocal.uiSettings.isIndoorLevelPickerEnabled = false
        gmLocal.uiSettings.isCompassEnabled = false

        gmLocal.isBuildingsEnabled = false
        gmLocal.isIndoorEnabled = false

        gmLocal.isTrafficEnabled = false

        gmLocal.setMinZoomPreference(1.5f)
        gmLocal.setMaxZoomPreference(20.5f)

        applyMapType()

        moveCameraToLocation()
    }

    /**
     * The map view is paused before the fragment's own pause, matching the reverse of onResume.
     */
    override fun onPause() {
        try {
            mv_Map?.onPause()
        } catch (ignored: NullPointerException) { }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            mv_Map?.onResume()
        } catch (npe: NullPointerException) { }
    }

    /**
     * Keys must match onSaveInstanceState. "loc" and "src" are required and throw if absent, and
     * the type is rebuilt from its code with fromId.
     */
    protected open fun restoreState(savedInstance: Bundle?) {
        if (savedInstance == null) return
        this.builder = savedInstance.getParcelable("loc")!!
        val cb = savedInstance.getParcelable<Parcelable>("cat") as? FP_NewCatchBuilder
        catchBuilder = cb
        val loc = savedInstance.getParcelable<Parcelable>("icoord") as? LatLng
        ll_LocationPoint = loc
        source = savedInstance.getString("src")!!
        extraSource = savedInstance.getString("extra_src")

        notes = savedInstance.getString("loc_not")
        iconResId = savedInstance.getInt("loc_ic")
        this.type = CatchRequestFactory.LocationType.fromId(savedInstance.getInt("typ"))

        this.iconUserSet = savedInstance.getBoolean("ic_us")
    }

    /**
     * The map view writes its state into a copy of the bundle, which is stored under
     * "mapViewSaveState". The fields are then written under the keys restoreState reads. type.code
     * and fromId must round-trip.
     */
    override fun onSaveInstanceState(state: Bundle) {
        val mapViewSaveState = Bundle(state)
        try {
            mv_Map!!.onSaveInstanceState(mapViewSaveState)
            state.putBundle("mapViewSaveState", mapViewSaveState)
        } catch (npe: NullPointerException) {
        }

        super.onSaveInstanceState(state)
        state.putParcelable("loc", builder)
        state.putParcelable("cat", catchBuilder)
        state.putParcelable("icoord", ll_LocationPoint)
        state.putString("src", source)
        state.putString("extra_src", extraSource)

        state.putString("loc_not", notes)
        state.putInt("loc_ic", iconResId)
        state.putInt("typ", type.code)
        state.putBoolean("ic_us", iconUserSet)
    }

    override fun onStart() {
        super.onStart()
        try {
            mv_Map?.onStart()
        } catch (ignored: NullPointerException) { }

        // Registering in onStart and unregistering in onStop means save and premium events are
        // received only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        try {
            mv_Map?.onStop()
        } catch (ignored: NullPointerException) { }

        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the callback to viewLifecycleOwner keeps it active only while this fragment's view
        // exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }

    /**
     * The sticky event is removed first, so it is handled once and not delivered again the next
     * time onStart registers. The purchase screen opens with the "drawer" source and the Location
     * offer kind, using a fade transition.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: PremiumInfoEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        PaywallPresenter.presentPurchaseScreen((requireActivity().application as AppClass).paywallManager, requireActivity(), "drawer", sourceReasonType = OfferType.OfferKind.Location)
        requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * If the builder has no icon, it sets the new one and redraws. If the new icon differs from
     * the builder's, it replaces it and redraws. If it is the same, nothing happens. A null icon
     * leaves the builder unchanged and shows a placeholder bitmap at 0.85 scale.
     */
    protected open fun setIcon(fpIcon: LocationRef?) {
        if (fpIcon != null && builder.buildIcon() == null) {
            builder.setIcon(fpIcon)
            updateIconBitmap()
            return
        }
        if (fpIcon != null) {
            if (!fpIcon.isSameIcon(builder.buildIcon()!!)) {
                builder.setIcon(fpIcon)
                updateIconBitmap()
            }
            return
        }
        val iSize: Size
        // The placeholder uses the view's height once the view is laid out, otherwise the icon
        // size dimension.
        if (ivIcon != null && ivIcon!!.height > 0)
            iSize = Size(ivIcon!!.height, ivIcon!!.height)
        else {
            val dim = resources.getDimension(R.dimen.loc_details_icon_size).toInt()
            iSize = Size(dim, dim)
        }
        val bitmap = BitmapMarkerFactory.createNoMarker(false, iSize, 0.85f, resources)
        ivIcon!!.setImageBitmap(bitmap)
    }
}
