/*
 * Shows a non-modal bottom sheet over the map where the user picks the base map type (normal,
 * hybrid, night or nautical) and map layers, and reports the choice through a callback and
 * analytics. Choosing nautical runs a gated flow: premium check, then paywall, then login, then
 * activation. The flags pendingPurchase and loginPending carry that flow across the paywall, the
 * login screen and fragment recreation. onCreateView wires the views, snapshots the starting map
 * type and registers one shared BottomSheetCallback that drives content alpha from sheet movement.
 * On dismiss, refreshSheetState compares the current map type with that snapshot to log a change.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.preference.PreferenceActivity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.ChartManagerActivity
import com.melvenix.fishingpoints.login.LoginViewType
import com.melvenix.fishingpoints.map.maptype.SquareMapTypeView
import com.melvenix.fishingpoints.map.utils.FP_Controller_Legacy
import offers.OfferType
import com.melvenix.fishingpoints.SettingsActivity2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.AndroidVersion
import kotlin.math.min

/**
 * A sheet that the activity hosting the map drives from outside. Before the view is created it
 * must set fpNcController, fpUserDataManager and zendeskUiHelper, because onCreateView reads all
 * three and lateinit throws on access before assignment. It must also set bottomSheetLayout, which
 * getBottomSheetBehavior needs.
 */
class MapSettingsBottomSheetDialogFragment() : BaseBottomSheetFragment(), View.OnClickListener {

    //region Variables
    private var openTimeMillis: Long? = null
    private var bannerHeight = 0

    /**
     * Mode value passed to FP_Controller_Legacy.isActiveMode, which also picks the tooltip text;
     * it survives recreation under "non_nc_cmode".
     */
    private var nonNauticalMode = 0

    /**
     * Read from the "sel_nc_if_pos" argument; when true, onCreateView tries the nautical unlock
     * right away.
     */
    private var selectNauticalOnStart = false
    /**
     * Handed to the layer view model in onCreateView, so it only takes effect if set before the
     * view is created.
     */
    private var settingsCallback: GeoLayerManager? = null
    //endregion

    //region Views
    private var tooltip: Tooltips.Tooltip? = null
    private var _binding: FragmentMapSettingsBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, which is why helpers called from
     * outside check _binding first.
     */
    private val binding get() = _binding!!
    private lateinit var containerLayout: ConstraintLayout
    private lateinit var titleText: TextView
    private lateinit var hybridMapView: SquareMapTypeView
    private lateinit var normalMapView: SquareMapTypeView
    private lateinit var nightMapView: SquareMapTypeView
    private lateinit var nauticalMapView: SquareMapTypeView
    private lateinit var nauticalTip: TextView
    private lateinit var transitionDrawable: TransitionDrawable
    private lateinit var layersComposeView: ComposeView
    //endregion

    //region Fragment state

    private var topInset = 0
    private var bottomInset = 0
    private var right_inset = 0
    private var leftInset = 0
    /**
     * Sheet container set from outside; while it is null, getBottomSheetBehavior returns null and
     * every behavior call here is skipped.
     */
    var bottomSheetLayout: FrameLayout? = null
    private var callback: Callback? = null
    private var rootTopMargin = 0
    private var rootRightMargin = 0
    /**
     * Set in onCreateView and finishSelection to whether nautical is selected; the
     * LoginResultEvent handler only reacts while it is false.
     */
    private var ncPremiumStatus = false
    private var adBannerVisible = false
    /**
     * True while a paywall opened for nautical charts is outstanding; updatePremiumBadge(false)
     * uses it to retry the unlock once the user returns.
     */
    private var pendingPurchase = false
    /**
     * While true, onClick ignores every tap and the content is faded out.
     */
    private var purchaseInProgress = false
    /**
     * True between requestLogin and the login result; onLoginSuccess does nothing unless it is
     * set.
     */
    private var loginPending = false
    lateinit var fpNcController: NauticalChartController
    /**
     * Alpha applied to the layers view, from 0 when the sheet is collapsed or hidden to 1 when
     * open.
     */
    private var contentAlpha = 0f
    lateinit var zendeskUiHelper: ZendeskHelpButton

    lateinit var fpUserDataManager: TokenManager

    private var initialized = true
    //endregion

    //region Layer ViewModel
    private val viewModel: MapLayerViewModel2 by viewModels()
    //endregion

    //region Nautical selection

    private var source: String? = null


    /**
     * Map type captured when the view is created; refreshSheetState compares it with the current
     * type on dismiss.
     */
    private var initialMapType: Int? = null
    //endregion

    //region Callback

    interface Callback {
        /**
         * Called with zoom 16 and minimum zoom 15 when nautical is tapped but isNauticalCapable is
         * false.
         */
        fun showHint(zoom: Float, minZoom: Float)
        /**
         * Fired after every completed map type change and on each LoginResultEvent.
         */
        fun onSelectionChanged()
        /**
         * Fired on dismiss when the type changed to nautical (40) and its stored use count is
         * exactly 1.
         */
        fun onNauticalFirstUse()
        fun onDismissRequested()
    }

    /** Told when the map overlays sheet switched a kind of place or a POI or water type. */
    interface Callback2 {
        fun onOverlaysChanged()
    }
    //endregion

    //region Fragment lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read only on a fresh start; after recreation the restored flags below are
        // used instead.
        if (savedInstanceState == null) {
            if (arguments != null) {
                selectNauticalOnStart = requireArguments().getBoolean("sel_nc_if_pos")
                setSource(requireArguments().getString("source"))
            }
        }
        if (savedInstanceState != null) {
            // Keys match onSaveInstanceState, so a paywall or login round trip that outlives the
            // fragment can still be finished.
            loginPending = savedInstanceState.getBoolean("nc_afl", false)
            pendingPurchase = savedInstanceState.getBoolean("nc_afp", false)
            nonNauticalMode = savedInstanceState.getInt("non_nc_cmode", 0)
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // Peek height 0 together with the expanded state opens the sheet fully instead of stopping
        // at a peek.
        dialog.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        dialog.behavior.setPeekHeight(0)
        // The behavior is fetched again once the dialog is shown, because the design_bottom_sheet
        // view only then exists; expanding it again covers any state the behavior reset on show.
        dialog.setOnShowListener { shownDialog ->
            val bottomSheetDialog = shownDialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View?>(R.id.design_bottom_sheet) as FrameLayout?
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        dialog.setOnDismissListener {
            tooltip?.remove()
            tooltip = null
        }
        dialog.setOnCancelListener {
            tooltip?.remove()
            tooltip = null
        }
        // Removes the tooltip, then turns itself off for one dispatch so the next back handler
        // runs instead of this one, and turns itself back on for later presses.
        dialog.onBackPressedDispatcher
            .addCallback(dialog) {
                tooltip?.remove()
                tooltip = null
                isEnabled = false
                dialog.onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        // Not focusable and not touch-modal: touches outside the sheet go to the window behind it,
        // so the map stays usable while the sheet is open.
        dialog.window
            ?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            )
        // setFlags with this mask changes only this bit, so the two flags set above stay in place.
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
        )
        // No dim behind the sheet, which matches the see-through, non-modal window.
        dialog.window?.setDimAmount(0.0f)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentMapSettingsBinding.inflate(inflater, container, false)
        val theView: View = binding.root
        containerLayout = binding.clContainer

        if (arguments != null) {
            topInset = requireArguments().getInt("top")
            bottomInset = requireArguments().getInt("bottom")
            // updateBottomSheetPeek returns early here unless the fragment is added and the
            // binding exists; the global layout listener below runs it again once the views have a
            // size.
            updateBottomSheetPeek()
        }

        // A dialog's view is inflated without a parent: it has no layout params yet.
        rootTopMargin = (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        rootRightMargin = (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0

        val mLastState: Int? = savedInstanceState?.getInt("last_state", -1)
        // Worked example: a saved last_state of STATE_EXPANDED gives 1; with no saved state and
        // the base bottomSheetState at STATE_HIDDEN it gives 0; any other case gives 1.
        contentAlpha = if (mLastState == BottomSheetBehavior.STATE_HALF_EXPANDED || mLastState == BottomSheetBehavior.STATE_EXPANDED) {
            1f
        } else if (bottomSheetState == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetState == BottomSheetBehavior.STATE_HIDDEN) {
            0f
        } else {
            1f
        }

        // Re-apply the sheet state unless it is already expanded
        if (bottomSheetState != BottomSheetBehavior.STATE_EXPANDED ||
            bottomSheetState == BottomSheetBehavior.STATE_HIDDEN
        ) {
            // Which expand path runs depends on whether layers are enabled in the layer
            // repository.
            if (viewModel.mapLayerRepository.isLayersEnabled()) {
                expandWithLayers()
            } else {
                expandWithoutLayers()
            }
        }

        titleText = binding.tvTitle
        hybridMapView = binding.mtvHybrid
        normalMapView = binding.mtvNormal
        nightMapView = binding.mtvNight
        nauticalMapView = binding.mtvNautical
        nauticalTip = binding.tvNauticalTip
        layersComposeView = binding.cvLayers

        hybridMapView.setOnClickListener(this)
        normalMapView.setOnClickListener(this)
        nightMapView.setOnClickListener(this)
        nauticalMapView.setOnClickListener(this)
        nauticalMapView.setNewBadgeVisible(false)

        // Reassigned below from isNauticalSelected before any reader runs.
        ncPremiumStatus = !mapTypeController.isNauticalLocked()

        updateNauticalTip()

        settingsCallback?.let { viewModel.setMapLayerMapManager(it) }

        // Set up Compose strategy and content
        binding.cvHelp.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
        )
        binding.cvHelp.setContent {
            ComposeMapSettingsContent()
        }

        // Set up Compose strategy and content for layers
        layersComposeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
        )
        layersComposeView.setContent {
            ComposeMapLayerSetup()
        }
        // Collects for the view's lifetime on the IO dispatcher and calls the base onMapReady on
        // each true value from mapReady.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            viewModel.mapLayerRepository.mapReady
                .collect {
                    if (it) {
                        callSuperOnMapLoaded()
                    }
                }
        }

        // Layer 0 is transparent and layer 1 is a mutated copy of the sheet background, so fading
        // it leaves the shared drawable untouched; startTransition(0) shows layer 1 at once, and
        // animateTransition later fades between the two layers.
        val bg = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_bottom_sheet_dialog_fragment)!!
        val bgInteractive = bg.mutate()
        val bgTransparent: Drawable = ColorDrawable(Color.TRANSPARENT)
        transitionDrawable = TransitionDrawable(arrayOf<Drawable>(bgTransparent.mutate(), bgInteractive))
        transitionDrawable.startTransition(0)
        binding.vBackground.setBackground(transitionDrawable)
        applyContentAlpha(contentAlpha)

        // Snapshot of the state when the sheet opens; refreshSheetState and the LoginResultEvent
        // handler compare against these values.
        ncPremiumStatus = mapTypeController.isNauticalSelected()
        initialMapType = mapTypeController.getMapType()

        // true marks the initial call, so an outstanding pendingPurchase is not retried here.
        updatePremiumBadge(true)

        // Passes true when the mode is not nautical-capable or hasNauticalAccess is false.
        nauticalMapView.setIsAvailable(!isNauticalCapable() || !hasNauticalAccess())

        updateMapTypeSelection()

        if (selectNauticalOnStart) {
            // The return value is ignored; if the user is not premium, nothing happens here.
            tryUnlockNautical(false)
        }

        // Handle layers visibility based on layer repository
        if (viewModel.mapLayerRepository.isLayersEnabled()) {
            // Layers are loaded only when the repository reports a current location; with none,
            // nothing loads.
            val center = viewModel.mapLayerRepository.getCurrentLocation()
            center?.let {
                lifecycleScope.launch {
                    viewModel.mapLayerRepository.loadLayersForLocation(it)
                }
            }
        } else {
            layersComposeView.visibility = View.GONE
        }

        val behavior = getBottomSheetBehavior()
        // Handle window insets for the bottom sheet
        if (binding.root.isAttachedToWindow) {
            binding.root.requestApplyInsets()
        } else {
            binding.root.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        view.removeOnAttachStateChangeListener(this)
                        view.requestApplyInsets()
                    }

                    override fun onViewDetachedFromWindow(view: View) {
                    }
                },
            )
        }

        // Applies the stored insets as padding right away, without waiting for the dispatch
        // requested above.
        applyInsets()

        behavior?.setFitToContents(false)

        bottomSheetLayout?.visibility = View.VISIBLE
        val vto1 = bottomSheetLayout?.viewTreeObserver
        // containerLayout.height is 0 before the first layout pass, which makes the peek fall back
        // to 182 dp; this one-shot listener recomputes the peek with the real height and removes
        // itself first so it runs only once.
        vto1?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    bottomSheetLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    updateBottomSheetPeek()
                }
            },
        )
        // The same callback instance is removed in onDismiss and refreshSheetState;
        // getBottomSheetCallback always returns one stored object, so removal matches this
        // registration.
        behavior?.addBottomSheetCallback(getBottomSheetCallback())
        // Each view creation counts as one view in analytics.
        onSheetShown()

        return theView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val window = dialog.window
            val wlp = window?.attributes
            // Assigns a style resource as the window animation style of the existing window
            // attributes.
            wlp?.windowAnimations = R.style.BottomSheetDialogTheme
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        getBottomSheetBehavior()?.removeBottomSheetCallback(getBottomSheetCallback())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("nc_afl", loginPending)
        outState.putBoolean("nc_afp", pendingPurchase)
        outState.putInt("non_nc_cmode", nonNauticalMode)
        outState.putFloat("CONTENT_ALPHA", contentAlpha)
        // Saved as -1 when there is no behavior; onCreateView reads it back to choose the starting
        // content alpha.
        outState.putInt("last_state", getBottomSheetBehavior()?.state ?: -1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        tooltip?.remove()
        tooltip = null
        super.onDetach()
    }

    override fun onStart() {
        super.onStart()
        // Registration replays any sticky EventMessage or LoginResultEvent to the subscribers
        // below, so a login finished while the sheet was stopped is handled on return.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCancel(dialog: DialogInterface) {
        tooltip?.remove()
        tooltip = null
        super.onCancel(dialog)
    }

    override fun onPreShow() {}

    override fun onPostShow() {}

    override fun onPreDismiss() {}

    /**
     * The flag passed in is not used; layers reload only when the map is ready and a current
     * location exists.
     */
    override fun loadCameraToPosition(wasWithout: Boolean) {
        if (viewModel.mapLayerRepository.mapReady.value) {
            val center = viewModel.mapLayerRepository.getCurrentLocation()
            center?.let {
                lifecycleScope.launch {
                    viewModel.mapLayerRepository.loadLayersForLocation(it)
                }
            }
        }
    }

    override fun dismiss() {
        // Runs before the base dismiss so the map type change is logged while the sheet is still
        // attached.
        refreshSheetState()
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        refreshSheetState()
        super.dismissAllowingStateLoss()
    }

    override fun getBottomSheetBehavior(): BottomSheetBehavior<FrameLayout>? {
        val bottomSheet = bottomSheetLayout
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view's layout params
        // carry a BottomSheetBehavior.
        return bottomSheet?.let { BottomSheetBehavior.from(it) }
    }

    //endregion

    //region Layout + Nautical tip
    private fun applyInsets() {
        if (isAdded && _binding != null) {
            // Top is always 0 because the top inset is applied as the expanded offset in
            // updateBottomSheetPeek rather than as padding.
            setInsetsPadding(
                binding.root,
                top = 0,
                left = leftInset,
                right = right_inset,
                bottom = bottomInset,
            )
        }
    }

    /**
     * The speed and location sentence is added only while nautical is selected and
     * hasNauticalAccess is true; the longer tip is shown when the controller reports all charts.
     */
    private fun updateNauticalTip() {
        val extraText = if (mapTypeController.isNauticalSelected() &&
            hasNauticalAccess()
        ) {
            " " + getString(R.string.string_map_nc_speed_loc_expl) + "."
        } else {
            ""
        }

        if (fpNcController.hasAllCharts()) {
            nauticalTip.text =
                getString(R.string.string_map_settings_nautical_tip_all) + " " +
                getString(R.string.string_map_settings_nautical_tip_depth_units) +
                extraText
        } else {
            nauticalTip.text =
                getString(R.string.string_map_settings_nautical_tip) + extraText
        }
    }

    private fun callSuperOnMapLoaded() {
        // Wrapper so the collector launched in onCreateView, which runs inside a lambda, can reach
        // the superclass method.
        super.onMapReady()
    }

    private fun updateMapTypeSelection() {
        // Both 2 and 4 highlight the hybrid tile; values not listed leave the current highlight
        // unchanged.
        when (mapTypeController.getMapType()) {
            1 -> {
                hybridMapView.setSelected(false)
                normalMapView.setSelected(true)
                nightMapView.setSelected(false)
                nauticalMapView.setSelected(false)
            }
            2 -> {
                hybridMapView.setSelected(true)
                normalMapView.setSelected(false)
                nightMapView.setSelected(false)
                nauticalMapView.setSelected(false)
            }
            4 -> {
                hybridMapView.setSelected(true)
                normalMapView.setSelected(false)
                nightMapView.setSelected(false)
                nauticalMapView.setSelected(false)
            }
            20 -> {
                hybridMapView.setSelected(false)
                normalMapView.setSelected(false)
                nightMapView.setSelected(true)
                nauticalMapView.setSelected(false)
            }
            40 -> {
                hybridMapView.setSelected(false)
                normalMapView.setSelected(false)
                nightMapView.setSelected(false)
                nauticalMapView.setSelected(true)
            }
        }
        updateNauticalTip()
    }

    private fun updateBottomSheetPeek() {
        if (!isAdded || _binding == null) return
        val bs = getBottomSheetBehavior()
        bs?.setExpandedOffset(topInset)
        // Worked example at density 2.0 with the container not yet laid out: content height is 182
        // dp = 364 px and the 8 dp margin is 16 px; with no banner and bottomInset 48 the peek is
        // 364 + 48 + 16 = 428 px, and with the banner visible it is 380 px.
        val peekContentExtra = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MARGIN_DP.toFloat(), resources.displayMetrics).toInt()
        val desiredContentHeight: Int = if (containerLayout.height > 0) containerLayout.height else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182f, resources.displayMetrics).toInt()
        // With an ad banner visible the bottom inset is left out of the peek height.
        if (adBannerVisible) {
            bs?.setPeekHeight(desiredContentHeight + peekContentExtra)
        } else {
            val bottomNavExtra = bottomInset
            bs?.setPeekHeight(desiredContentHeight + bottomNavExtra + peekContentExtra)
        }
    }

    private fun applyContentAlpha(wantedAlpha: Float) {
        if (isAdded && _binding != null) {
            // Only the layers view fades; the map type tiles keep full alpha.
            binding.cvLayers.setAlpha(wantedAlpha)
        }
    }

    private fun showNavigationTooltip() {
        showTooltip()
    }

    /**
     * Handle onClick events
     *
     * @param v View
     */
    override fun onClick(v: View) {
        // Stops taps on any view from acting while the layers paywall flow has faded the content
        // out.
        if (purchaseInProgress) return
        when (v.id) {
            R.id.bManageNautical -> {
                val chartsIntent = Intent(activity, ChartManagerActivity::class.java)
                startActivity(chartsIntent)
            }
            // Only the normal, hybrid and night branches reach finishSelection; every nautical
            // path and every tap on the tile that is already selected returns before it.
            R.id.mtvNormal, R.id.mtvHybrid, R.id.mtvNight, R.id.mtvNautical -> {
                when (v.id) {
                    R.id.mtvNormal -> {
                        // Tapping normal selects type 1.
                        if (mapTypeController.getMapType() == 1) {
                            return
                        }
                        mapTypeController.setMapType(1)
                    }
                    R.id.mtvHybrid -> {
                        // Hybrid is stored as 4, although the selection display also treats 2 as
                        // hybrid.
                        if (mapTypeController.getMapType() == 4) {
                            return
                        }
                        mapTypeController.setMapType(4)
                    }
                    R.id.mtvNight -> {
                        // Compares through isNightSelected, not the raw type, and then stores 20.
                        if (mapTypeController.isNightSelected()) {
                            return
                        }
                        mapTypeController.setMapType(20)
                    }
                    R.id.mtvNautical -> {
                        // Nautical is never set directly from a tap: it goes through the purchase
                        // and unlock flow, which calls finishSelection itself on success.
                        if (!mapTypeController.isNauticalSelected()) {
                            showPurchaseScreen(false)
                            if (!isNauticalCapable()) {
                                if (callback != null) {
                                    callback!!.showHint(16f, 15f)
                                }
                                return
                            }
                            return
                        }
                        return
                    }
                }
                finishSelection()
            }
            R.id.ivClose -> {
                try {
                    // An IllegalStateException from hiding, for example once state is saved, is
                    // swallowed so the close tap never crashes.
                    hideSheet()
                } catch (ignored: IllegalStateException) {
                }
            }
            R.id.clMoved -> {
                val settingsBundle = Bundle()
                settingsBundle.putString("sub", "navigation")
                // Opens the maps settings on its navigation sub-screen, with no header list,
                // through the PreferenceActivity extras.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.setClass(requireActivity(), SettingsActivity2::class.java)
                intent.putExtra(
                    PreferenceActivity.EXTRA_SHOW_FRAGMENT,
                    "com.melvenix.fishingpoints.settings.SettingsFragment",
                )
                intent.putExtra(
                    PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS,
                    settingsBundle,
                )
                intent.putExtra(
                    PreferenceActivity.EXTRA_SHOW_FRAGMENT_TITLE,
                    R.string.string_settings_maps_title,
                )
                intent.putExtra(
                    PreferenceActivity.EXTRA_SHOW_FRAGMENT_SHORT_TITLE,
                    R.string.string_settings_maps_title,
                )
                intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true)
                intent.putExtra("sub", "navigation")
                // The result for request code 10 is not handled in this class.
                startActivityForResult(intent, 10)
            }
        }
    }
    //endregion

    //region Selection logic

    /**
     * Hide Nautical Charts promotion
     */
    fun updatePremiumBadge(initCall: Boolean) {
        val isPremium = isPremiumUser()
        if (isPremium) {
            nauticalMapView.setShowPremium(false)
        } else {
            nauticalMapView.setShowPremium(true)
        }
        // Called with false after returning from the paywall: if a nautical purchase was pending,
        // the unlock is tried again with afterPurchase true, so success also hides the sheet.
        if (pendingPurchase && !initCall) {
            pendingPurchase = false
            tryUnlockNautical(true)
        }
    }

    private fun hasNauticalAccess(): Boolean = fpNcController.isNavigationRestricted()

    /**
     * Returns false while the fragment is not attached, so no unlock or paywall logic runs then.
     */
    private fun isPremiumUser(): Boolean = if (activity != null && isAdded) (requireActivity().application as AppClass).isPremium() else false

    private fun isNauticalCapable(): Boolean = FP_Controller_Legacy.isActiveMode(nonNauticalMode)

    /**
     * Returns true only for premium users, after either showing the tooltip, activating charts or
     * starting login; it clears pendingPurchase in all three cases. For non-premium users it
     * changes nothing and returns false, so the caller shows the paywall.
     */
    private fun tryUnlockNautical(afterPurchase: Boolean): Boolean {
        val userData = fpUserDataManager.isFirebaseLoggedIn()
        var done = false
        if (isPremiumUser()) {
            if (userData) {
                // When both checks pass, charts are not activated again; the tooltip explains the
                // nautical mode instead.
                if (isNauticalCapable() && hasNauticalAccess()) {
                    showNavigationTooltip()
                } else {
                    fpUserDataManager.activateNauticalCharts()
                    mapTypeController.setMapType(40)
                    finishSelection()
                    // Only the post-purchase path closes the sheet; an unlock from a direct tap
                    // leaves it open.
                    if (afterPurchase) hideSheet()
                }
            } else {
                requestLogin()
            }
            pendingPurchase = false
            done = true
        }
        return done
    }

    private fun showPurchaseScreen(afterPurchase: Boolean) {
        // A premium user never sees the paywall.
        if (tryUnlockNautical(afterPurchase)) return
        if (activity != null && isAdded) {
            // Set before the paywall opens and saved in onSaveInstanceState, so the retry in
            // updatePremiumBadge still happens if the fragment is recreated meanwhile.
            pendingPurchase = true
            PaywallPresenter.presentPurchaseScreen(
                eventTracker,
                requireActivity(),
                "Maps Settings",
                sourceReasonType = OfferType.OfferKind.NauticalCharts,
            )
        }
    }

    private fun requestLogin() {
        loginPending = true
        // A successful login continues the unlock; a failed or cancelled one is logged as a close.
        showLoginForResult(this, LoginViewType.Nautical, "Map Settings") { success: Boolean ->
            if (success) {
                onLoginSuccess()
            } else {
                logSignInClick()
            }
        }
    }

    private fun onLoginSuccess() {
        // Ignores results that arrive without a login started here.
        if (loginPending) {
            if (isNauticalCapable() && hasNauticalAccess()) {
                showNavigationTooltip()
            } else {
                mapTypeController.setMapType(40)
                finishSelection()
                // Cleared only on the activation path; after the tooltip path the flag stays set.
                loginPending = false
                hideSheet()
            }
        }
    }

    private fun logSignInClick() {
        loginPending = false
        var logObj = EventLogger.createSingleObject("type", "nautical")
        logObj = EventLogger.putValue(logObj, "target", "close")
        if (openTimeMillis != null) {
            // Seconds since opening, cut to a whole number: 12,500 ms gives 12.5 and is logged as
            // 12. Left out while openTimeMillis is null.
            val duration = (System.currentTimeMillis() - openTimeMillis!!) / 1000.0
            logObj = EventLogger.putValue(logObj, "duration", duration.toInt())
        }
        analytics.logEvent("sign in click", logObj)
    }

    private fun refreshSheetState() {
        tooltip?.remove()
        tooltip = null
        val newMapType = mapTypeController.getMapType()
        // Requires onCreateView to have run, because initialMapType is non-null only after it;
        // dismissing earlier throws a NullPointerException here.
        if (newMapType != initialMapType!!) {
            appSettings.incrementMapTypeCount(newMapType)
            analytics.setSuperProperty("map " + mapTypeController.getMapTypeName(newMapType) + " count", appSettings.getMapTypeCount(newMapType))
            val data = EventLogger.putValue(
                EventLogger.createSingleObject("from", mapTypeController.getMapTypeName(initialMapType!!)),
                "type",
                mapTypeController.getMapTypeName(newMapType),
            )
            analytics.logEvent("map type change", data)
            // A count of exactly 1 after the increment above means this is the first switch to
            // nautical.
            if (newMapType == 40 && appSettings.getMapTypeCount(40) == 1) {
                callback?.onNauticalFirstUse()
            }
        }
        getBottomSheetBehavior()?.removeBottomSheetCallback(getBottomSheetCallback())
    }

    private fun finishSelection() {
        updateMapTypeSelection()
        callback?.onSelectionChanged()
        pendingPurchase = false
        // Keeps the LoginResultEvent check in step with the type just chosen.
        ncPremiumStatus = mapTypeController.isNauticalSelected()
    }

    private fun showTooltip() {
        // A tooltip that is still shown and attached is kept, so repeated taps do not stack
        // tooltips.
        if (tooltip != null && tooltip!!.isShown() == true) {
            if (tooltip!!.isAttached() == true) return
        }
        var tip: String = getString(R.string.string_map_nc_navi)
        // Modes 2 and 3 share one text, mode 6 has its own, and every other mode, including 0,
        // uses the navigation text.
        tip = when (nonNauticalMode) {
            1 -> getString(R.string.string_map_nc_navi)
            2 -> getString(R.string.string_map_nc_rec)
            3 -> getString(R.string.string_map_nc_rec)
            6 -> getString(R.string.string_map_nc_anchor)
            else -> getString(R.string.string_map_nc_navi)
        }
        // Anchored above the nautical tile with no overlay; the standard close policy with 2000 ms
        // closes it.
        tooltip =
            Tooltips.make(
                requireContext(),
                Tooltips.Builder(901)
                    .anchor(nauticalMapView, Tooltips.Gravity.TOP)
                    .closePolicy(Tooltips.ClosePolicy.STANDARD, 2000L)
                    .showOverlay(false)
                    .activateDelay(0L)
                    .showDelay(0L)
                    .text(tip)
                    .withArrow(true)
                    .maxWidth(resources.getDimension(R.dimen.tooltip_max_width).toInt())
                    .fitToScreen(true)
                    .floatingAnimation(null)
                    .withStyleId(R.style.RedToolTip)
                    .build(),
            )
        tooltip!!.show()
        // A 200 ms vibration goes with each new tooltip.
        Haptics(requireContext()).vibrate(200)
    }
    //endregion

    private fun setPurchaseInProgress(value: Boolean) {
        // Raised by the layers section while its paywall flow runs: taps are blocked and the sheet
        // fades to see-through until it is called with false.
        purchaseInProgress = value
        animateTransition(value)
    }

    private fun animateTransition(isInvisible: Boolean) {
        // The fade out takes 150 ms and the fade back in takes 250 ms.
        binding.clContainer.animate()
            .alpha(
                if (isInvisible) {
                    0f
                } else {
                    1f
                },
            )
            .setDuration(
                if (isInvisible) {
                    150L
                } else {
                    250L
                },
            )
            .start()

        if (isInvisible) {
            // Reverses toward layer 0, the transparent one, so the sheet background disappears
            // along with the content.
            transitionDrawable.reverseTransition(200)
        } else {
            transitionDrawable.startTransition(100)
        }
    }

    // region Compose Content
    @Composable
    private fun ComposeMapSettingsContent() {
        AppTheme {
            ComposeMapTypePicker()
        }
    }

    @Composable
    private fun ComposeMapTypePicker() {
        // Draws the help center button for the base map feature with source "map type".
        zendeskUiHelper.drawHelpCenterButton(
            feature = MapFeatureSource.MapFeature.BASEMAP,
            source = "map type",
        )
    }

    // Map Layer Setup Composable
    @Composable
    private fun ComposeMapLayerSetup() {
        AppTheme {
            MapLayerSection()
        }
    }

    @Composable
    private fun MapLayerSection() {
        // A layer name tap opens the layers paywall; layer selection reports a boolean that turns
        // the in-progress fade on or off.
        MapLayersSectionView(
            viewModel,
            zendeskUiHelper,
            onLayerNameChanged = { onMapLayersClick() },
            onLayerSelected = { value ->
                setPurchaseInProgress(value)
            },
        )
    }

    private fun onMapLayersClick() {
        PaywallPresenter.presentPurchaseScreen(
            eventTracker,
            requireActivity(),
            "Map Layers",
            sourceReasonType = OfferType.OfferKind.MapLayers,
        )

        // Replaces the default activity transition with a fade for the paywall screen.
        requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Present so the sticky EventMessage can be delivered; it has no effect here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(e: EventMessage) {
        // Nothing to handle
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(e: LoginResultEvent) {
        // Sticky delivery means this can run right after registration in onStart, not only when
        // the event is first posted.
        callback?.onSelectionChanged()

        // Acts once per change: after updating, ncPremiumStatus turns true when nautical is no
        // longer locked, so later events skip this block.
        if (mapTypeController.isNauticalSelected() && !ncPremiumStatus) {
            updateMapTypeSelection()
            ncPremiumStatus = !mapTypeController.isNauticalLocked()
            appSettings.markNauticalAvailable()
            appSettings.markNauticalChecked()
        }
    }

    // endregion

    //region Log View + Setters/Builders

    private fun logViewed() {
        // Increments the stored view count and mirrors it as an analytics property, then logs the
        // view with the source passed in the arguments or through setSource.
        appSettings.incrementMapSettingsViewCount()
        analytics.logCount("map settings view count")
        analytics.setProperty("map settings view count", appSettings.getMapSettingsViewCount())
        val data = EventLogger.createSingleObject("source", source)
        analytics.logEvent("Map Settings view", data)
        eventTracker.presentForEvent(AnalyticsEvent2.OTHER_MAP_SETTINGS_VIEW)
    }

    fun onSheetShown() {
        // Forces the sheet open only when it is hidden or collapsed; states that are already open
        // are left as they are.
        if (bottomSheetState == BottomSheetBehavior.STATE_HIDDEN ||
            bottomSheetState == BottomSheetBehavior.STATE_COLLAPSED
        ) {
            if (viewModel.mapLayerRepository.isLayersEnabled()) {
                expandWithLayers()
            } else {
                expandWithoutLayers()
            }
        }
        logViewed()
    }

    /**
     * Can be called before the view exists: the values are kept and used later, while the peek
     * update and padding are skipped until the binding is present.
     */
    fun setInsets(
        right: Int,
        top: Int,
        bottom: Int,
        left: Int,
        applyPadding: Boolean,
    ) {
        right_inset = right
        leftInset = left
        bottomInset = bottom
        topInset = top
        updateBottomSheetPeek()
        if (applyPadding) applyInsets()
    }

    /**
     * Stored only; the next updateBottomSheetPeek uses it to leave the bottom inset out of the
     * peek.
     */
    fun setAdBannerVisible(isAdBannerVisible: Boolean) {
        adBannerVisible = isAdBannerVisible
    }

    fun setCallback(mCallback: Callback?) {
        callback = mCallback
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun setBannerHeight(bannerHeight: Int) {
        this.bannerHeight = bannerHeight
    }

    fun setNonNauticalMode(mode: Int) {
        nonNauticalMode = mode
    }

    /**
     * Single stored instance, so the add and remove calls on the behavior always refer to the same
     * object.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(
            bottomSheet: View,
            slideOffset: Float,
        ) {
            // Reads the base class's bottomSheetState, not the behavior's state.
            val wantedAlpha: Float =
                if (bottomSheetState == BottomSheetBehavior.STATE_COLLAPSED) {
                    0f
                } else if (bottomSheetState == BottomSheetBehavior.STATE_HIDDEN) {
                    0f
                } else if (bottomSheetState == BottomSheetBehavior.STATE_DRAGGING) {
                    // Offset divided by the share of the sheet that the peek takes, capped at 1.
                    // With peek 400 and sheet height 1000 the share is 0.4, so offset 0.2 gives
                    // 0.5 and offset 0.5 gives 1.25, which is capped to 1. Without a behavior the
                    // divisor is 1 / height.
                    min(slideOffset / ((getBottomSheetBehavior()?.peekHeight?.toFloat() ?: 1f) / bottomSheet.height), 1f)
                } else if (bottomSheetState == BottomSheetBehavior.STATE_SETTLING) {
                    min(slideOffset / ((getBottomSheetBehavior()?.peekHeight?.toFloat() ?: 1f) / bottomSheet.height), 1f)
                } else {
                    1f
                }
            contentAlpha = wantedAlpha
            applyContentAlpha(contentAlpha)
        }

        override fun onStateChanged(
            bottomSheet: View,
            newState: Int,
        ) {
            // Any state change, including a drag start, closes the tooltip so it does not float
            // over a moving sheet.
            tooltip?.remove()
            tooltip = null

            // A collapse is turned into hiding, so the sheet never rests at its peek height.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                val settingsDialog = this@MapSettingsBottomSheetDialogFragment.dialog as? BottomSheetDialog
                settingsDialog?.behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
            }

            onBottomSheetStateChanged()
        }
    }

    override fun getBottomSheetCallback(): BottomSheetBehavior.BottomSheetCallback = bottomSheetCallback

    fun setSettingsCallback(gn: GeoLayerManager?) {
        settingsCallback = gn
    }

    override fun show(
        manager: FragmentManager,
        tag: String?,
    ) {
        // On recent versions a commit after state is saved would throw, so the show is skipped; on
        // older ones any failure is swallowed and the sheet is simply not shown.
        if (AndroidVersion.isRecent()) {
            if (manager.isStateSaved) return
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commit()
        } else {
            try {
                val transaction = manager.beginTransaction()
                transaction.add(this, tag)
                transaction.commit()
            } catch (e: Exception) {
            }
        }
    }

    //endregion

    companion object {
        /**
         * Extra margin in dp added to the peek height in updateBottomSheetPeek.
         */
        const val DEFAULT_MARGIN_DP = 8

        /**
         * The argument keys written here are the ones onCreate and onCreateView read back.
         */
        fun newInstance(
            selectNauticalOnStart: Boolean,
            source: String?,
            top: Int,
            bottom: Int,
        ): MapSettingsBottomSheetDialogFragment {
            val args = Bundle()
            args.putBoolean("sel_nc_if_pos", selectNauticalOnStart)
            args.putString("source", source)
            args.putInt("top", top)
            args.putInt("bottom", bottom)
            val f = MapSettingsBottomSheetDialogFragment()
            f.arguments = args
            return f
        }

        /**
         * Fixed tag string that can be read anywhere but changed only inside this class.
         */
        var tag: String = "msbsdf4"
            private set
    }
}
