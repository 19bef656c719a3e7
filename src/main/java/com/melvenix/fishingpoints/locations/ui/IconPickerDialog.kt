/*
 * A full-screen dialog fragment that lets the user pick a marker icon from four grids and a colour
 * from rows of swatches, then passes the coloured icon to a registered listener. onCreate restores
 * the starting selection from arguments or saved state. onCreateView inflates the binding, wires
 * the toolbar and starts a main-thread coroutine that fills the swatches and grids, shows the
 * content and highlights the selection. Cell and swatch taps come back through the two listener
 * callbacks. These update selectedIcon or selectedColor, re-mark cells and swatches, and animate
 * the preview: a flip for a new icon, a fade for a new colour. The confirm menu item writes the
 * colour into the icon, notifies the listener and dismisses.
 */
package com.melvenix.fishingpoints.locations.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.custom.AnimateScrollView
import com.melvenix.fishingpoints.species.ui.views.FP_GridLinearLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONObject

import unnamed.NumericUtils
import unnamed.InsetsHelper
import unnamed.IpPickerFragmentBinding
import unnamed.ComponentFragment
import unnamed.EventLogger
import unnamed.MarkerIcons
import unnamed.LocationRef
import unnamed.BitmapMarkerFactory

/**
 * Implements both cell and swatch listener interfaces, so IconCell.create and populateColorPickers
 * can pass this fragment as the callback target.
 */
class IconPickerDialog : ComponentFragment(), IconCell.IconCellListener,
    ColorPickerView.ColorSelectionListener {

    /**
     * Receives the selected icon with its colorHex already overwritten by the chosen colour;
     * called at most once per confirm, just before dismiss.
     */
    interface IconChosenListener {
        fun onIconChosen(icon: LocationRef)
    }

    /**
     * Held only in memory: onSaveInstanceState does not write it, so after recreation it stays
     * null until setListener is called again.
     */
    private var listener: IconChosenListener? = null

    private var toolbar: Toolbar? = null
    private var progressBar: ProgressBar? = null
    private var contentLayout: ConstraintLayout? = null
    private var headerText: TextView? = null
    private var iconPreview: ImageView? = null
    private var colorLayoutTop: LinearLayoutCompat? = null
    private var colorLayoutBottom: LinearLayoutCompat? = null
    private var selectedIconText: TextView? = null
    private var scrollView: AnimateScrollView? = null
    private var firstSectionTitle: TextView? = null
    private var firstGrid: FP_GridLinearLayout? = null
    private var secondSectionTitle: TextView? = null
    private var secondGrid: FP_GridLinearLayout? = null
    private var thirdSectionTitle: TextView? = null
    private var thirdGrid: FP_GridLinearLayout? = null
    private var fourthGrid: FP_GridLinearLayout? = null
    private var footerText: TextView? = null
    /**
     * The icon whose cells are highlighted; its own colorHex is changed only in confirmSelection,
     * while the in-progress colour lives in selectedColor.
     */
    private var selectedIcon: LocationRef? = null

    /**
     * Compared with swatch values through endsWith and contains, so a stored string matches a
     * swatch whose hex is its suffix (for example "FF123456" matches a swatch "123456").
     */
    private var selectedColor: String? = null

    private var _binding: IpPickerFragmentBinding? = null
    /**
     * Throws if read after onDestroy has cleared _binding.
     */
    private val binding get() = _binding!!
    private var loadJob: Job? = null

    /**
     * Animators are built lazily on first use and reused for every later preview change.
     */
    private var fadeOutAnimator: ObjectAnimator? = null
    private var fadeInAnimator: ObjectAnimator? = null
    private var flipInAnimator: ObjectAnimator? = null
    private var flipOutAnimator: ObjectAnimator? = null
    /**
     * Hands the next preview image from the code that starts an animation to the end listener that
     * swaps it in; it is cleared once used.
     */
    private var pendingBitmap: Bitmap? = null

    /**
     * Set to true only by confirmSelection and to false by the home menu item.
     */
    private var applied = false

    private var lastSelectedIcon: LocationRef? = null

    /**
     * Analytics tag that travels through arguments and saved state under the SOURCE key.
     */
    private var source: String? = null

    /**
     * Both branches read the same three keys, so first creation and recreation follow one path. A
     * selection is restored only when both name and colour are present and pass the MarkerIcons
     * checks. Otherwise selectedIcon stays null and loadIcons later picks a default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            val args = requireArguments()
            val name = args.getString(IPIC, null)
            val color = args.getString(ICCO, null)
            source = args.getString(SOURCE, null)

            if (name != null && color != null) {
                if (MarkerIcons.hasIconNamed(name) && MarkerIcons.isValidHexColor(color)) {
                    // setSelectedIcon also copies the icon's colorHex into selectedColor.
                    setSelectedIcon(LocationRef.createIcon(colorHex = color, name))
                }
            }
        } else {
            val name = savedInstanceState.getString(IPIC, null)
            val color = savedInstanceState.getString(ICCO, null)
            source = savedInstanceState.getString(SOURCE, null)

            if (name != null && color != null) {
                if (MarkerIcons.hasIconNamed(name) && MarkerIcons.isValidHexColor(color)) {
                    setSelectedIcon(LocationRef.createIcon(colorHex = color, name))
                }
            }
        }
    }

    /**
     * Drops the window title and makes the window background transparent, so only the inflated
     * layout is drawn.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = IpPickerFragmentBinding.inflate(inflater, container, false)
        val rootView = binding.root

        // Runs on every view creation, including after a configuration change, so the view event
        // and the counters increase each time.
        val properties = EventLogger.putValue(JSONObject(), "source", source)
        getAnalytics().logEvent("Icon Picker view", properties)
        getAppSettings().incrementIconPickerViews()
        getAnalytics().logCount("icon picker view count")

        // The toolbar takes left, top and right insets. The content block takes top and right
        // only. The scroll view takes top, right and bottom, so only the toolbar is padded on the
        // left.
        InsetsHelper.doOnApplyInsets(binding.root, emptyList(), false) { left, top, right, bottom ->
            InsetsHelper.applyPadding(binding.toolbar, false, left = left, top = top, right = right)
            InsetsHelper.applyPadding(binding.constraintLayoutBottom, false, top = top, right = right)
            InsetsHelper.applyPadding(binding.scrollView, false, top = top, right = right, bottom = bottom)
        }

        toolbar = binding.toolbar
        toolbar?.inflateMenu(R.menu.menu_add)
        toolbar?.title = ""
        toolbar?.setNavigationIcon(R.drawable.ic_close_white)
        toolbar?.setNavigationOnClickListener { onCloseClicked() }
        // home closes without applying, menu_add confirms, and any other item goes to the default
        // options handling.
        toolbar!!.setOnMenuItemClickListener {
            when (it.itemId) {
                android.R.id.home -> {
                    applied = false
                    onCloseClicked()
                    true
                }

                R.id.menu_add -> {
                    confirmSelection()
                    true
                }

                else -> {
                    super.onOptionsItemSelected(it)
                }
            }

        }

        progressBar = binding.progressBar
        contentLayout = binding.constraintLayoutBottom
        headerText = binding.textView2
        iconPreview = binding.imageView
        colorLayoutTop = binding.linearLayoutFirst
        colorLayoutBottom = binding.linearLayoutSecond
        selectedIconText = binding.textView5
        scrollView = binding.scrollView
        firstSectionTitle = binding.textView1
        secondSectionTitle = binding.textView6
        thirdSectionTitle = binding.textView3
        footerText = binding.textView4

        firstGrid = binding.gridLayoutFirst
        // One integer resource sets the column count for all four grids, so it can differ by
        // configuration.
        val maxColumns = resources.getInteger(R.integer.icon_picker_cols)
        firstGrid?.maxItemsInRow = maxColumns
        firstGrid?.cellmargin = 0f

        secondGrid = binding.gridLayoutSecond
        secondGrid?.maxItemsInRow = maxColumns
        secondGrid?.cellmargin = 0f

        thirdGrid = binding.gridLayoutThird
        thirdGrid?.maxItemsInRow = maxColumns
        thirdGrid?.cellmargin = 0f

        fourthGrid = binding.gridLayoutFourth
        fourthGrid?.maxItemsInRow = maxColumns
        fourthGrid?.cellmargin = 0f

        // The content is hidden behind the progress bar until the coroutine has filled the
        // swatches and grids.
        progressBar?.visibility = View.VISIBLE
        contentLayout?.visibility = View.INVISIBLE
        scrollView?.visibility = View.INVISIBLE

        // This scope is not tied to the fragment lifecycle; loadJob keeps the handle so onDestroy
        // can cancel it.
        val scope = CoroutineScope(Dispatchers.Main)
        loadJob = scope.launch {
            populateColorPickers()
            loadIcons()

            progressBar?.visibility = View.GONE
            contentLayout?.visibility = View.VISIBLE
            scrollView?.visibility = View.VISIBLE

            // Must follow loadIcons: the cells it marks only exist once the grids have been
            // filled.
            refreshSelection()
        }

        return rootView
    }

    /**
     * Clears the binding and cancels any unfinished loading job.
     */
    override fun onDestroy() {
        super.onDestroy()
        _binding = null

        loadJob?.cancel()
    }

    override fun onResume() {
        super.onResume()

        val valueInPixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 400f, resources.displayMetrics
        )

        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels

        val dialog = dialog
        dialog?.window
    }

    /**
     * Saves selectedColor rather than the icon's own colour, so an unconfirmed colour choice
     * survives recreation. Null values are written when nothing is selected, and onCreate then
     * skips the restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(IPIC, selectedIcon?.name)
        outState.putString(ICCO, this.selectedColor)
        outState.putString(SOURCE, source)
    }

    private fun onCloseClicked() {
        dismiss()
    }

    /**
     * Returns silently unless both an icon and a colour are chosen. It sets colorHex on the same
     * LocationRef instance held in selectedIcon, not on a copy.
     */
    private fun confirmSelection() {
        val icon = selectedIcon
        val color = selectedColor

        if (icon == null || color == null) return

        applied = true
        icon.colorHex = color

        listener?.onIconChosen(selectedIcon!!)

        dismiss()
    }

    override fun onIconSelected(fpIcon: LocationRef) {
        selectIcon(fpIcon)
    }

    /**
     * Ignores a tap when the current colour already contains the tapped hex, so re-tapping the
     * selected swatch does not restart the fade.
     */
    override fun onColorSelected(colorHex: String) {

        val localColor = selectedColor

        if (localColor == null || !localColor.contains(colorHex)) setSelectedColor(colorHex)
    }

    fun setListener(mCallbacks: IconChosenListener?) {
        this.listener = mCallbacks
    }

    /**
     * Public setter used during onCreate. It only stores values and does not touch views; the
     * preview and cells are refreshed later by refreshSelection.
     */
    fun setSelectedIcon(fpIcon: LocationRef?) {
        selectedIcon = fpIcon
        selectedColor = fpIcon?.colorHex ?: null
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogUnderStatus
    }

    /**
     * Stores the new icon and redraws the highlight, label and preview through refreshSelection.
     */
    private fun selectIcon(fpIcon: LocationRef?) {
        val oldIcon = selectedIcon

        if (oldIcon == null || fpIcon != null) lastSelectedIcon = fpIcon!!

        selectedIcon = fpIcon

        refreshSelection()
    }

    /**
     * With a colour set, redraws the preview using the fade animation; with none, clears the
     * preview's background resource.
     */
    private fun resetPreviewBackground() {
        val color = selectedColor
        if (color != null) updatePreview(true)
        else iconPreview?.setBackgroundResource(0)
    }

    /**
     * Does nothing without a selected icon. Otherwise it marks matching cells in all four grids,
     * loads the icon's resources if needed, updates the label and flips the preview.
     */
    private fun refreshSelection() {

        val wmIcon = selectedIcon ?: return

        markSelectedCells(wmIcon, firstGrid)
        markSelectedCells(wmIcon, secondGrid)
        markSelectedCells(wmIcon, thirdGrid)
        markSelectedCells(wmIcon, fourthGrid)

        if (!wmIcon.isLoaded) wmIcon.loadResources(resources)

        selectedIconText?.text =
            "${getString(R.string.string_ic_selected_icon)}: ${wmIcon.displayName}"

        updatePreview()
    }

    /**
     * Builds a fresh LocationRef from the selected icon's name and selectedColor, so the preview
     * shows the unconfirmed colour without changing selectedIcon. The bitmap uses the preview
     * view's current size. With no colour the bitmap is null and the image is cleared when the
     * animation swaps it in. A set colour needs selectedIcon to be non-null.
     */
    private fun updatePreview(colorChangeOnly: Boolean = false) {
        val newIconBitmap = selectedColor?.let { color ->
            val previewSize = Size(iconPreview!!.width, iconPreview!!.height)
            val previewLocationRef =
                LocationRef.createIcon(colorHex = color, selectedIcon!!.name)
            BitmapMarkerFactory.createForMarkerSize(
                previewLocationRef,
                BitmapMarkerFactory.MarkerSize.ICON_PICKER_PREVIEW,
                resources.displayMetrics.density,
                resources
            )
        }

        if (colorChangeOnly) {
            animateColorPreview(newIconBitmap)
        } else {
            animateIconPreview(newIconBitmap)
        }
    }

    /**
     * Fades the preview to transparent, swaps in pendingBitmap in the end listener, then fades
     * back in. Each animator gives only an end value, so it starts from the view's current alpha.
     */
    private fun animateColorPreview(newIconBitmap: Bitmap?) {
        val previewImageView = iconPreview ?: return

        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(previewImageView, "alpha", 1f).apply {
                duration = 150L
                interpolator = DecelerateInterpolator()
            }
        }

        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofFloat(iconPreview!!, "alpha", 0f).apply {
                duration = 150L
                interpolator = AccelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // Forces alpha to 0 before the swap, so the fade-in always starts from
                        // fully hidden.
                        iconPreview?.alpha = 0f
                        iconPreview?.setImageBitmap(pendingBitmap)
                        pendingBitmap = null
                        fadeInAnimator?.start()
                    }
                })
            }
        }

        // Must be set before start, because the end listener reads it.
        pendingBitmap = newIconBitmap
        fadeOutAnimator!!.start()
    }

    /**
     * Rotates the preview to 90 degrees, where it is edge-on, swaps the bitmap in the end
     * listener, then rotates back to 0.
     */
    private fun animateIconPreview(newIconBitmap: Bitmap?) {
        val previewImageView = iconPreview ?: return

        if (flipInAnimator == null) {
            flipInAnimator = ObjectAnimator.ofFloat(previewImageView, "rotationY", 0f).apply {
                duration = 250L
                interpolator = DecelerateInterpolator()
            }
        }

        if (flipOutAnimator == null) {
            flipOutAnimator = ObjectAnimator.ofFloat(iconPreview!!, "rotationY", 90f).apply {
                duration = 250L
                interpolator = AccelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        iconPreview?.setImageBitmap(pendingBitmap)
                        pendingBitmap = null
                        flipInAnimator?.start()
                    }
                })
            }
        }

        pendingBitmap = newIconBitmap
        flipOutAnimator!!.start()
    }

    /**
     * Uses matches rather than equality. Children that are not IconCell are left alone, and cells
     * without an icon are set to not selected.
     */
    private fun markSelectedCells(selected: LocationRef, gridLinearLayout: FP_GridLinearLayout?) {

        gridLinearLayout ?: return

        gridLinearLayout.cells?.forEach { cell ->

            val iconCell = cell as? IconCell

            iconCell?.currentlySelected =
                iconCell?.fpIcon?.let { cellIcon -> cellIcon.matches(selected) } ?: false
        }
    }

    /**
     * Every child of both rows is cast to ColorPickerView, and any other child type makes the cast
     * throw. Top-row swatches come first, which fixes how palette indices map to swatches.
     */
    private fun collectColorPickers(): List<ColorPickerView> {
        val colorPickers = mutableListOf<ColorPickerView>()

        colorPickers.addAll(colorLayoutTop!!.children.map {
            it as ColorPickerView
        })

        colorPickers.addAll(colorLayoutBottom!!.children.map {
            it as ColorPickerView
        })

        return colorPickers
    }

    /**
     * Palette entry i goes to swatch i. With 12 swatches and 14 palette colours, the last two
     * colours are dropped; with fewer colours than swatches, the extra swatches stay unset.
     */
    private fun populateColorPickers() {
        val colorPickers = collectColorPickers()

        MarkerIcons.getColorPalette().forEachIndexed { index, colorHex ->
            if (index < colorPickers.size) {
                colorPickers[index].callback = this
                colorPickers[index].colorHex = colorHex
                colorPickers[index].currentlySelected =
                    selectedColor?.let { currentHex -> currentHex.endsWith(colorHex) } ?: false
            }
        }
    }

    /**
     * Each category fills its own grid in list order. Icon resources are loaded before each cell
     * is created.
     */
    private suspend fun loadIcons() {
        MarkerIcons.getFishIcons().forEach { icon ->
            if (!icon.isLoaded) icon.loadResources(resources)
            val iconCell = IconCell.create(icon, false, requireContext(), this)
            firstGrid?.addCell(iconCell)
        }

        MarkerIcons.getHabitatIcons().forEach { icon ->
            if (!icon.isLoaded) icon.loadResources(resources)
            val iconCell = IconCell.create(icon, false, requireContext(), this)
            secondGrid?.addCell(iconCell)
        }

        MarkerIcons.getFacilityIcons().forEach { icon ->
            if (!icon.isLoaded) icon.loadResources(resources)
            val iconCell = IconCell.create(icon, false, requireContext(), this)
            thirdGrid?.addCell(iconCell)
        }

        MarkerIcons.getMiscIcons().forEach { icon ->
            if (!icon.isLoaded) icon.loadResources(resources)
            val iconCell = IconCell.create(icon, false, requireContext(), this)
            fourthGrid?.addCell(iconCell)
        }

        // The default selection is the first fish icon and the first palette colour. selectIcon
        // has to run first, because setSelectedColor leads to updatePreview, which dereferences
        // selectedIcon.
        if (selectedIcon == null) {
            selectIcon(MarkerIcons.getFishIcons().first())
            setSelectedColor(MarkerIcons.getColorPalette().first())
        }

        // Scrolling waits for the next layout pass, so the new cells have positions and the scroll
        // view has a height.
        scrollView!!.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first, so this runs only once.
                scrollView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                scrollToSelected()
            }
        })

    }

    // Scrolls so that the row holding the selected icon ends up around the middle of the scroll view.
    private fun scrollToSelected() {
        // Given in dp and multiplied by density below.
        val margin = 50

        val firstCell = firstGrid?.cells?.firstOrNull {
            (it as? IconCell)?.fpIcon!!.matches(selectedIcon!!)
        }
        // The selected cell's row (its parent) top is added to the grid's top. Later grids
        // overwrite earlier matches, and with no match the value stays 0.
        var selectedTop = if (firstCell != null) {
            firstGrid!!.top + (firstCell.parent as View).top
        } else {
            0
        }

        val secondCell = secondGrid?.cells?.firstOrNull {
            (it as? IconCell)?.fpIcon!!.matches(selectedIcon!!)
        }
        if (secondCell != null) selectedTop = secondGrid!!.top + (secondCell.parent as View).top

        val thirdCell = thirdGrid?.cells?.firstOrNull {
            (it as? IconCell)?.fpIcon!!.matches(selectedIcon!!)
        }
        if (thirdCell != null) selectedTop = thirdGrid!!.top + (thirdCell.parent as View).top

        val fourthCell = fourthGrid?.cells?.firstOrNull {
            (it as? IconCell)?.fpIcon!!.matches(selectedIcon!!)
        }
        if (fourthCell != null) selectedTop = fourthGrid!!.top + (fourthCell.parent as View).top

        var scroll = 0
        // Scrolls only when the row lies below the middle of the view. Example: density 2, view
        // height 1000, selectedTop 1400 gives 100 + (1400 - 500) = 1000.
        if (selectedTop >= scrollView!!.height / 2) scroll =
            (resources.displayMetrics.density * margin).toInt() + (selectedTop - scrollView!!.height / 2)
        val scrollSize = scrollView!!.children.first().height

        // Caps the scroll at content height minus half the view height. With content 1800 and view
        // 1000 the cap is 1300, so 1000 from the example above is kept.
        if (scroll > scrollSize - scrollView!!.height / 2) scroll =
            scrollSize - scrollView!!.height / 2
        scrollView!!.scrollTo(scroll, 250L, 500L)
    }

    /**
     * Acts only when the colour really changes, using the same contains test as onColorSelected.
     * It then re-marks every swatch by suffix match and redraws the preview with the fade
     * animation.
     */
    private fun setSelectedColor(colorHex: String) {
        val localIconColor = selectedColor

        if (localIconColor == null || !localIconColor.contains(colorHex)) {
            selectedColor = colorHex

            collectColorPickers().forEach {
                it.currentlySelected = selectedColor?.let { currentHex ->
                    currentHex.endsWith(it.colorHex!!)
                } ?: false
            }

            resetPreviewBackground()
        }
    }

    /**
     * The argument and saved-state keys are shared by newInstance, onCreate and
     * onSaveInstanceState.
     */
    companion object Factory {

        private const val IPIC = "IP_NM"
        private const val ICCO = "IP_CL"
        private const val SOURCE = "SRC"

        /**
         * existingTag takes precedence. Otherwise, when initialColorHex passes either NumericUtils
         * check, an icon from MarkerIcons.findIconByName supplies the name and colour. With
         * neither, only source is stored and onCreate leaves the selection empty.
         */
        fun newInstance(
            existingTag: LocationRef?,
            initialColorHex: String?,
            source: String?
        ): IconPickerDialog {
            val icon = IconPickerDialog()

            val args = Bundle()

            if (existingTag != null) {
                args.putString(IPIC, existingTag.name)
                args.putString(ICCO, existingTag.colorHex)
            } else if (initialColorHex != null &&
                (NumericUtils.isHexColorString(initialColorHex) || NumericUtils.isOldIntColorString(
                    initialColorHex
                ))
            ) {
                val preselectedIcon =
                    MarkerIcons.findIconByName(initialColorHex)!!
                args.putString(IPIC, preselectedIcon.name)
                args.putString(ICCO, preselectedIcon.colorHex)
            }

            // Always written, even when null, so the key is present in every argument bundle.
            args.putString(SOURCE, source)

            icon.arguments = args

            return icon
        }
    }
}
