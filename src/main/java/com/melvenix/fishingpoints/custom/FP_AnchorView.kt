/*
 * A map overlay panel that runs an anchor-watch flow: an intro card, a setup card with a distance
 * slider, a tracking card with the live distance, and an exceeded banner shown over tracking. The
 * host drives it through the AnchorEventListener overrides, which call setViewState; setViewState
 * hides the visible container and shows the next one. User taps and slider moves go back out
 * through ControllerCallback for flow steps and AnchorActionListener for distance taps, catches
 * and history changes. The threshold and history flag are stored through AppPreferences, and two
 * one-time tooltips are gated by TipPreferences and by each other. initViews runs from each
 * constructor and must finish first, because the other methods dereference the views it looks up
 * with !!.
 */
package com.melvenix.fishingpoints.custom

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.PorterDuff
import android.location.Location
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.map.utils.AnchorEventListener
import unnamed.AppPreferences
import unnamed.TipPreferences
import com.melvenix.fishingpoints.utils.DistanceFormatter

import it.sephiroth.android.library.tooltip.Tooltip

/**
 * All button and text taps come in through onClick, and all slider moves come in through
 * onProgressChanged, because initViews registers this instance as the listener for each of them.
 */
class FP_AnchorView : ConstraintLayout, View.OnClickListener, AnchorEventListener, SeekBar.OnSeekBarChangeListener {

    /**
     * These are slider bounds in distance values. Progress 0 maps to minSliderThreshold, so
     * threshold = 10 + progress. The seek bar max is either 200 - 10 = 190 or 500 - 10 = 490, as
     * chosen in updateSetupSeekBar.
     */
    private val minSliderThreshold = 10f
    private val defaultMaxThreshold = 200f
    private val maxSliderThreshold = 500f

    // Containers + primary views
    private var contentCard: CardView? = null
    private var introContainer: ConstraintLayout? = null
    private var setupContainer: ConstraintLayout? = null
    private var trackingContainer: ConstraintLayout? = null
    private var exceededContainer: ConstraintLayout? = null

    private var introImage: ImageView? = null
    private var introText: TextView? = null
    private var setButton: Button? = null

    private var setupText: TextView? = null
    private var thresholdText: TextView? = null
    private var thresholdSeekBar: AppCompatSeekBar? = null
    private var minText: TextView? = null
    private var maxText: TextView? = null
    private var startButton: Button? = null

    private var currentDistanceText: TextView? = null
    private var distanceTitleText: TextView? = null
    private var maxThresholdText: TextView? = null
    private var catchesCountText: TextView? = null
    private var historyButton: ImageButton? = null
    private var addCatchButton: Button? = null
    private var setupButton: ImageButton? = null

    private var exceededText: TextView? = null
    private var dismissButton: Button? = null
    private var closeButton: ImageView? = null

    /**
     * This is the last state passed to setViewState. currentContainerView reads it to find the
     * container to hide, so it has to match what is on screen.
     */
    private var viewState: ViewState = ViewState.Intro
    /**
     * This is set to true by onTrackingEnabled and onTrackingResumed and is never cleared in this
     * class. startSetup uses it to choose between resuming and beginning, and both tooltips
     * require it.
     */
    private var trackingActive = false
    private var historyEnabled = false
    /**
     * This is loaded from AppPreferences in initViews and replaced by onThresholdChanged.
     * startSetup writes it back to AppPreferences.
     */
    private var threshold: Double = 10.0
    /**
     * This is the latest distance from onLocationUpdate. enterSetupUpdate compares it with
     * threshold, and showHistoryTooltip compares it with 10.
     */
    private var currentDistance: Double = 0.0
    private var lastLocation: Location? = null

    internal var displayMetrics: DisplayMetrics? = null
    /**
     * This is assigned from the constructor argument in initViews. Most methods dereference it
     * with !!, so they depend on initViews having run.
     */
    internal var context: Context? = null
    private var distanceFormatter: DistanceFormatter? = null

    private var thresholdTooltip: Tooltip.TooltipView? = null
    private var historyTooltip: Tooltip.TooltipView? = null
    private var tooltipPreferences: TipPreferences? = null
    private var tapListener: AnchorActionListener? = null
    private var controllerCallback: ControllerCallback? = null

    /**
     * These are optional notifications about user actions. Every call goes through ?., so a null
     * listener simply drops them.
     */
    interface AnchorActionListener {
        fun onDistanceTapped()
        fun onAddCatch()
        fun onHistoryChanged(enabled: Boolean)
        fun onSetupRestarted()
    }

    /**
     * These are outgoing flow requests. Sending onSetRequested, onBeginSetup or onResumeTracking
     * does not change the visible container; containers change only through setViewState.
     */
    interface ControllerCallback {
        fun onCloseRequested()
        fun onResumeTracking()
        fun onBeginSetup()
        fun onSetRequested()
        fun onSetupUpdated()
        fun onThresholdSet(value: Double)
        fun onTrackingModeChanged(enabled: Boolean)
        fun onExceededDismissed()
    }

    /**
     * Both constructors build the whole child hierarchy at once, so the view fields are filled
     * before any other method runs.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context)
    }

    fun setTapListener(listener: AnchorActionListener?) {
        tapListener = listener
    }

    fun setControllerCallback(mControllerCallback: ControllerCallback) {
        controllerCallback = mControllerCallback
    }

    override fun onSetupStarted() {
        setViewState(ViewState.Setup)
    }

    /**
     * Does the same as tapping the setup button: it enters SetupUpdate and closes both tooltips.
     */
    override fun onSetupUpdate() {
        enterSetupUpdate()
        hideThresholdTooltip()
        hideHistoryTooltip()
    }

    override fun onTrackingStarted() {
        showTracking()
    }

    /**
     * Marks tracking active and shows the tracking card. It then re-announces the current history
     * flag so the listener matches the icon; onTrackingResumed below does the same.
     */
    override fun onTrackingEnabled() {
        trackingActive = true
        setViewState(ViewState.Tracking)
        tapListener?.onHistoryChanged(historyEnabled)
    }

    override fun onTrackingResumed() {
        trackingActive = true
        setViewState(ViewState.Tracking)
        tapListener?.onHistoryChanged(historyEnabled)
    }

    /**
     * While in SetupUpdate this only recolors the distance labels; see showExceeded.
     */
    override fun onExceeded() {
        showExceeded()
    }

    /**
     * Re-renders every distance label. refreshUnits is called first so the format calls that
     * follow use its refreshed state.
     */
    fun refreshDisplay() {
        distanceFormatter?.refreshUnits()
        updateSetupSeekBar()
        updateThresholdText()
        updateDistanceText()
    }

    /**
     * Slides contentCard down by 2.5 times this view's height; for a height of 400 px it moves to
     * translationY 1000. The slide starts after 100 ms and takes 200 ms. The translation is not
     * reset in this class.
     */
    fun animateHide(listener: AnimationEndCallback?) {
        val animRoot = ObjectAnimator.ofFloat(contentCard, "translationY", height * 2.5f).apply {
            startDelay = 100
            duration = 200
            interpolator = AccelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    listener?.onAnimationEnd()
                    onHideFinished()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animRoot.start()
    }

    /**
     * Produces text like "3 <suffix>". The label is hidden when count is zero or negative.
     */
    override fun updateCatchesCount(count: Int) {
        catchesCountText!!.text = "$count ${context!!.resources.getString(R.string.string_anchor_catches_added)}"
        catchesCountText!!.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /**
     * Updates the tracking label and the setup text but not the seek bar. Writing progress would
     * fire onProgressChanged, which reports onThresholdSet whatever fromUser is.
     */
    override fun onThresholdChanged(threshold: Double) {
        this.threshold = threshold

        context?.let { ctx ->
            maxThresholdText?.let { title ->
                title.text = ctx.resources.getString(R.string.string_anchor_max_threshold) +
                        ": " +
                        distanceFormatter!!.formatDistance(threshold.toFloat())
            }
        }

        setThresholdDisplay(threshold, false)
    }

    /**
     * Tints the threshold text black and the slider's track and thumb with primaryColor. SRC_IN
     * keeps each drawable's shape and replaces its color.
     */
    override fun highlightSetup() {
        thresholdText!!.setTextColor(context!!.resources.getColor(R.color.black))
        thresholdSeekBar!!.progressDrawable.setColorFilter(resources.getColor(R.color.primaryColor), PorterDuff.Mode.SRC_IN)
        thresholdSeekBar!!.thumb.setColorFilter(resources.getColor(R.color.primaryColor), PorterDuff.Mode.SRC_IN)
    }

    fun isHistoryEnabled(): Boolean = historyEnabled

    /**
     * Same tinting as highlightSetup, but with stop_rec for both the text and the slider.
     */
    override fun highlightExceeded() {
        thresholdText!!.setTextColor(context!!.resources.getColor(R.color.stop_rec))
        thresholdSeekBar!!.progressDrawable.setColorFilter(resources.getColor(R.color.stop_rec), PorterDuff.Mode.SRC_IN)
        thresholdSeekBar!!.thumb.setColorFilter(resources.getColor(R.color.stop_rec), PorterDuff.Mode.SRC_IN)
    }

    /**
     * This is the host-driven path. Unlike toggleHistory it does not persist the flag or call
     * onTrackingModeChanged.
     */
    override fun onHistoryToggled(enabled: Boolean) {
        historyEnabled = enabled
        updateHistoryIcon()
        tapListener?.onHistoryChanged(historyEnabled)
    }

    private fun notifyAddCatch() {
        tapListener?.onAddCatch()
    }

    /**
     * Only the banner is hidden. viewState stays Exceeded, so the tracking container stays visible
     * and the distance labels keep their stop_rec color.
     */
    private fun notifyExceededDismissed() {
        hideExceededView()
        showThresholdTooltip()
        controllerCallback?.onExceededDismissed()
    }

    /**
     * The flag is persisted before either callback runs. Both the action listener and the
     * controller are told, and the history tooltip is closed.
     */
    private fun toggleHistory() {
        historyEnabled = !historyEnabled
        val appPrefs = AppPreferences(context!!)
        appPrefs.setAnchorHistoryEnabled(historyEnabled)
        updateHistoryIcon()
        tapListener?.onHistoryChanged(historyEnabled)
        controllerCallback?.onTrackingModeChanged(historyEnabled)
        hideHistoryTooltip()
    }

    /**
     * Saves the threshold field, which slider moves change only through onThresholdChanged. The
     * tracking flag decides whether this resumes or begins.
     */
    private fun startSetup() {
        if (trackingActive) {
            controllerCallback?.onResumeTracking()
        } else {
            controllerCallback?.onBeginSetup()
        }

        val appPrefs = AppPreferences(context!!)
        appPrefs.setAnchorThreshold(threshold.toFloat())
    }

    /**
     * Unlike openSetupUpdate, this leaves any open tooltip in place.
     */
    private fun restartSetup() {
        enterSetupUpdate()
    }

    private fun openSetupUpdate() {
        enterSetupUpdate()
        hideThresholdTooltip()
        hideHistoryTooltip()
    }

    /**
     * The seek bar range is set before any progress write, because SeekBar clamps progress to max.
     * If the distance is already beyond the threshold, the threshold is re-sent and the slider is
     * reset. For example, threshold 50 with distance 62 gives progress 40 and onThresholdSet(50).
     */
    private fun enterSetupUpdate() {
        setViewState(ViewState.SetupUpdate)
        updateSetupSeekBar()
        if (currentDistance > threshold) {
            setThresholdDisplay(threshold, true)
            controllerCallback?.onThresholdSet(threshold)
        }
        tapListener?.onSetupRestarted()
    }

    private fun hideExceededView() {
        exceededContainer!!.visibility = View.GONE
    }

    /**
     * Order matters here. The formatter must exist before setThresholdDisplay and
     * updateSetupSeekBar use it with !!, and the stored threshold must be loaded before the slider
     * range is chosen from it.
     */
    private fun initViews(context: Context) {
        this.context = context
        val resources = resources
        displayMetrics = resources.displayMetrics

        resources.getString(R.string.string_anchor_setup_start)
        resources.getString(R.string.string_anchor_setup_continue)

        distanceFormatter = DistanceFormatter(context)
        tooltipPreferences = TipPreferences(context)

        // The layout is inflated without a parent and attached at the end with addView. No view in
        // it is on screen until then.
        val inflated = View.inflate(context, R.layout.layout_anchor, null)

        closeButton = inflated.findViewById(R.id.ivClose)
        contentCard = inflated.findViewById(R.id.contentCard)

        introContainer = inflated.findViewById(R.id.clAnchorIntroContainer)
        introImage = inflated.findViewById(R.id.ivAnchorIntro)
        introText = inflated.findViewById(R.id.tvAnchorIntro)
        setButton = inflated.findViewById(R.id.bAnchorSet)

        setupContainer = inflated.findViewById(R.id.clAnchorSetupContainer)
        setupText = inflated.findViewById(R.id.tvAnchorSetup)
        thresholdText = inflated.findViewById(R.id.tvAnchorSetupThreshold)
        thresholdSeekBar = inflated.findViewById(R.id.sbAnchorThreshold)
        minText = inflated.findViewById(R.id.tvAnchorSetupMin)
        maxText = inflated.findViewById(R.id.tvAnchorSetupMax)
        startButton = inflated.findViewById(R.id.bAnchorStart)

        trackingContainer = inflated.findViewById(R.id.clAnchorTrackingContainer)
        currentDistanceText = inflated.findViewById(R.id.tvAnchorCurrentDistance)
        distanceTitleText = inflated.findViewById(R.id.tvAnchorCurrentDistanceTitle)
        maxThresholdText = inflated.findViewById(R.id.tvAnchorMaxThreshold)
        catchesCountText = inflated.findViewById(R.id.tvAnchorCatchesCount)
        historyButton = inflated.findViewById(R.id.ibAnchorHistory)
        addCatchButton = inflated.findViewById(R.id.bAnchorAddCatch)
        setupButton = inflated.findViewById(R.id.ibAnchorSetup)

        exceededContainer = inflated.findViewById(R.id.clAnchorExceededContainer)
        exceededText = inflated.findViewById(R.id.tvAnchorExceeded)
        dismissButton = inflated.findViewById(R.id.bAnchorExceededDismiss)

        closeButton!!.setOnClickListener(this)
        setButton!!.setOnClickListener(this)
        startButton!!.setOnClickListener(this)
        historyButton!!.setOnClickListener(this)
        addCatchButton!!.setOnClickListener(this)
        setupButton!!.setOnClickListener(this)
        dismissButton!!.setOnClickListener(this)
        thresholdText!!.setOnClickListener(this)
        currentDistanceText!!.setOnClickListener(this)
        distanceTitleText!!.setOnClickListener(this)
        maxThresholdText!!.setOnClickListener(this)

        thresholdSeekBar!!.setOnSeekBarChangeListener(this)

        // The stored threshold picks the slider range first, and only then is progress written, so
        // values above 160 are not clamped to 190.
        val appPrefs = AppPreferences(this.context!!)
        threshold = appPrefs.getAnchorThreshold()

        updateHistoryIcon()
        updateSetupSeekBar()
        setThresholdDisplay(threshold, true)

        // Only the intro container is visible, matching the initial viewState of Intro.
        introContainer!!.visibility = View.VISIBLE
        setupContainer!!.visibility = View.GONE
        trackingContainer!!.visibility = View.GONE
        exceededContainer!!.visibility = View.GONE

        addView(inflated)
    }

    /**
     * Setup and SetupUpdate share setupContainer, and Tracking and Exceeded share
     * trackingContainer. A move between paired states therefore hides nothing.
     */
    private val currentContainerView: ConstraintLayout?
        get() = when (viewState) {
            ViewState.Intro -> introContainer
            ViewState.Setup -> setupContainer
            ViewState.SetupUpdate -> setupContainer
            ViewState.Tracking -> trackingContainer
            ViewState.Exceeded -> trackingContainer
        }

    /**
     * In SetupUpdate the exceeded event only resets the labels to black and stays on the setup
     * card. Otherwise the labels turn stop_rec, the state becomes Exceeded, and the banner is
     * shown.
     */
    private fun showExceeded() {
        if (viewState == ViewState.SetupUpdate) {
            currentDistanceText!!.setTextColor(context!!.resources.getColor(R.color.black))
            distanceTitleText!!.setTextColor(context!!.resources.getColor(R.color.black))
            return
        }

        currentDistanceText!!.setTextColor(context!!.resources.getColor(R.color.stop_rec))
        distanceTitleText!!.setTextColor(context!!.resources.getColor(R.color.stop_rec))
        setViewState(ViewState.Exceeded)
        showExceededText()
    }

    /**
     * Resets all three labels that exceeded or setup may have recolored, then shows the tracking
     * card.
     */
    private fun showTracking() {
        currentDistanceText!!.setTextColor(context!!.resources.getColor(R.color.black))
        distanceTitleText!!.setTextColor(context!!.resources.getColor(R.color.black))
        thresholdText!!.setTextColor(context!!.resources.getColor(R.color.black))
        setViewState(ViewState.Tracking)
    }

    /**
     * Returns early when both containers are the same, so it never hides the container it is about
     * to show. A null current only shows next.
     */
    private fun switchContainer(current: ConstraintLayout?, next: ConstraintLayout) {
        if (current != null && current == next) return
        current?.visibility = View.GONE
        next.visibility = View.VISIBLE
    }

    /**
     * Requires no visible threshold tooltip, active tracking, an unset TipPreferences flag, and a
     * distance above 10. Since historyTooltip is never reset to null here, this builds at most
     * once per view.
     */
    private fun showHistoryTooltip() {
        val prefs = tooltipPreferences ?: return

        val historyTipShown = prefs.isAnHTipShown()

        val shouldShow = thresholdTooltip?.isShown() != true &&
                trackingActive &&
                !historyTipShown &&
                currentDistance > 10

        if (historyTooltip == null && shouldShow) {
            // The anchor x is the button's window x plus half its height, and y is its top. A
            // button at (600, 1500) with height 96 gives (648, 1500).
            val buttonLoc = IntArray(2)
            historyButton!!.getLocationInWindow(buttonLoc)

            // Tooltip pointing at the history button, closed after 5000 ms
            val tooltipBuilder = Tooltip.Builder(78)
            tooltipBuilder.anchor(
                Point(buttonLoc[0] + historyButton!!.height / 2, buttonLoc[1]),
                Tooltip.Gravity.TOP
            )
            tooltipBuilder.closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 5000)
            tooltipBuilder.withOverlay(false)
            tooltipBuilder.activateDelay(0)
            tooltipBuilder.showDelay(0)
            tooltipBuilder.text(context!!.getString(R.string.string_anchor_history_tip))
            tooltipBuilder.fitToScreen(true)
            tooltipBuilder.maxWidth(resources.getDimension(R.dimen.tooltip_max_width).toInt())
            tooltipBuilder.withArrow(true)
            tooltipBuilder.floatingAnimation(null)
            tooltipBuilder.withStyleId(R.style.BlueToolTip)
            tooltipBuilder.build()

            historyTooltip = Tooltip.make(context!!, tooltipBuilder)
            historyTooltip!!.show()

            tooltipPreferences?.setAnHTipShown()
        }
    }

    /**
     * The formatter is recreated if it is null before the threshold is formatted into the banner
     * text. The history tooltip is then closed so it does not sit over the banner.
     */
    private fun showExceededText() {
        exceededContainer!!.visibility = View.VISIBLE
        exceededText!!.visibility = View.VISIBLE

        if (distanceFormatter == null) {
            distanceFormatter = DistanceFormatter(context!!)
        }

        exceededText!!.text = context!!.getString(R.string.string_anchor_exceeded_text) +
                ' ' +
                distanceFormatter!!.formatDistance(threshold.toFloat())

        hideHistoryTooltip()
    }

    /**
     * Shown at most once per view and only while the history tooltip is not visible. This is
     * reached from notifyExceededDismissed.
     */
    private fun showThresholdTooltip() {
        val prefs = tooltipPreferences ?: return

        val thresholdTipShown = prefs.isAnTTipShown()

        val shouldShow = historyTooltip?.isShown() != true &&
                !thresholdTipShown &&
                trackingActive

        if (thresholdTooltip == null && shouldShow) {
            val buttonLoc = IntArray(2)
            setupButton!!.getLocationInWindow(buttonLoc)

            // Tooltip pointing at the setup button, closed after 5000 ms
            val tooltipBuilder = Tooltip.Builder(77)
            tooltipBuilder.anchor(
                Point(buttonLoc[0] + setupButton!!.height / 2, buttonLoc[1]),
                Tooltip.Gravity.TOP
            )
            tooltipBuilder.closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 5000)
            tooltipBuilder.withOverlay(false)
            tooltipBuilder.activateDelay(0)
            tooltipBuilder.showDelay(0)
            tooltipBuilder.text(context!!.getString(R.string.string_anchor_threshold_tip))
            tooltipBuilder.fitToScreen(true)
            tooltipBuilder.maxWidth(resources.getDimension(R.dimen.tooltip_max_width).toInt())
            tooltipBuilder.withArrow(true)
            tooltipBuilder.floatingAnimation(null)
            tooltipBuilder.withStyleId(R.style.BlueToolTip)
            tooltipBuilder.build()

            thresholdTooltip = Tooltip.make(context!!, tooltipBuilder)
            thresholdTooltip!!.show()

            tooltipPreferences?.setAnTTipShown()
        }
    }

    /**
     * Hides only when the tooltip exists and is shown. Calling this with no tooltip does nothing.
     */
    private fun hideHistoryTooltip() {
        historyTooltip?.let { if (it.isShown()) historyTooltip?.hide() }
    }

    private fun hideThresholdTooltip() {
        thresholdTooltip?.let { if (it.isShown()) thresholdTooltip?.hide() }
    }

    private fun updateHistoryIcon() {
        if (historyEnabled) {
            historyButton!!.setImageResource(R.drawable.ic_history_blue_36dp)
        } else {
            historyButton!!.setImageResource(R.drawable.ic_history_black_36dp)
        }
    }

    private fun updateDistanceText() {
        currentDistanceText!!.text = distanceFormatter!!.formatDistance(currentDistance.toFloat())
    }

    /**
     * The switch point is 0.8 * 200 = 160. A threshold of 160 gives max 490 and a label of 500,
     * while 150 gives max 190 and a label of 200.
     */
    private fun updateSetupSeekBar() {
        minText!!.text = distanceFormatter!!.formatDistance(minSliderThreshold)

        // Widen the slider range once the threshold nears the default maximum
        if (threshold >= 0.8f * defaultMaxThreshold) {
            thresholdSeekBar!!.max = (maxSliderThreshold - minSliderThreshold).toInt()
            maxText!!.text = distanceFormatter!!.formatDistance(maxSliderThreshold)
        } else {
            thresholdSeekBar!!.max = (defaultMaxThreshold - minSliderThreshold).toInt()
            maxText!!.text = distanceFormatter!!.formatDistance(defaultMaxThreshold)
        }
    }

    /**
     * currentContainerView is read before viewState is assigned at the end, so the old container
     * is the one hidden.
     */
    private fun setViewState(state: ViewState) {
        when (state) {
            ViewState.Intro -> {
                val current = currentContainerView
                switchContainer(current, introContainer!!)
            }
            ViewState.Setup -> {
                val current = currentContainerView
                switchContainer(current, setupContainer!!)
                startButton!!.text = context!!.getString(R.string.string_anchor_setup_start)
            }
            // Each entry resets the distance labels to black, labels the button "continue" and
            // notifies onSetupUpdated, even when already in SetupUpdate.
            ViewState.SetupUpdate -> {
                currentDistanceText!!.setTextColor(context!!.resources.getColor(R.color.black))
                distanceTitleText!!.setTextColor(context!!.resources.getColor(R.color.black))
                val current = currentContainerView
                switchContainer(current, setupContainer!!)
                startButton!!.text = context!!.getString(R.string.string_anchor_setup_continue)
                controllerCallback?.onSetupUpdated()
            }
            ViewState.Tracking -> {
                val current = currentContainerView
                switchContainer(current, trackingContainer!!)
            }
            ViewState.Exceeded -> {
                val current = currentContainerView
                switchContainer(current, trackingContainer!!)
            }
        }
        viewState = state
    }

    /**
     * Writes the threshold into both the setup label and the tracking card's max-threshold label.
     */
    private fun updateThresholdText() {
        thresholdText!!.text = distanceFormatter!!.formatDistance(threshold.toFloat())

        val label = context!!.getString(R.string.string_anchor_max_threshold) +
                ": " +
                distanceFormatter!!.formatDistance(threshold.toFloat())
        maxThresholdText!!.text = label
    }

    /**
     * Progress is value minus 10, truncated, so 57.9 gives 47. Values below 10 give negative
     * progress, which SeekBar clamps to 0.
     */
    private fun setThresholdDisplay(value: Double, updateSeekBar: Boolean) {
        thresholdText?.let {
            it.text = distanceFormatter!!.formatDistance(value.toFloat())
        }
        if (updateSeekBar) {
            thresholdSeekBar?.let { it.progress = (value - minSliderThreshold).toInt() }
        }
    }

    interface AnimationEndCallback {
        fun onAnimationEnd()
    }

    /**
     * Dispatches on view id. Any id without a branch, such as the distance title, is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bAnchorAddCatch -> notifyAddCatch()
            R.id.bAnchorExceededDismiss -> notifyExceededDismissed()
            R.id.bAnchorSet -> controllerCallback?.onSetRequested()
            R.id.bAnchorStart -> startSetup()
            R.id.ibAnchorHistory -> toggleHistory()
            R.id.ibAnchorSetup -> openSetupUpdate()
            R.id.ivClose -> {
                hideHistoryTooltip()
                hideThresholdTooltip()
                controllerCallback?.onCloseRequested()
            }
            R.id.tvAnchorCurrentDistance -> tapListener?.onDistanceTapped()
            R.id.tvAnchorMaxThreshold -> restartSetup()
            R.id.tvAnchorSetupThreshold -> tapListener?.onDistanceTapped()
        }
    }

    /**
     * Reports 10 + progress on every change, user or programmatic; progress 35 gives 45.0.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        controllerCallback?.onThresholdSet(minSliderThreshold.toDouble() + progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    override fun onNoGps() {
        Toast.makeText(context!!, context!!.getString(R.string.string_anchor_no_gps), Toast.LENGTH_SHORT).show()
    }

    /**
     * The tooltip check runs only above 10, and the distance label is refreshed on every update.
     */
    override fun onLocationUpdate(distance: Double, location: Location?) {
        currentDistance = distance
        lastLocation = location

        if (distance > 10) {
            showHistoryTooltip()
        }

        updateDistanceText()
    }

    /**
     * No-op; the view-side handling of a dismissal is in notifyExceededDismissed.
     */
    override fun onExceededDismissed() {}

    fun resetState() {}
    private fun onHideFinished() {}

    /**
     * Setup and SetupUpdate differ only in the start button label and the onSetupUpdated call.
     * Tracking and Exceeded differ only in the banner and label colors applied by showExceeded.
     */
    enum class ViewState {
        Intro,
        Setup,
        SetupUpdate,
        Tracking,
        Exceeded
    }
}
