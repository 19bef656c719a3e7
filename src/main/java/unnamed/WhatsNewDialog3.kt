/*
 * Abstract full-screen, non-cancelable dialog fragment that introduces a feature. Subclasses
 * provide the image, texts, analytics type and data, and the action to run on acceptance.
 * onCreateView inflates the layout, binds the views and fills them from the subclass, then sets
 * every view transparent. After the first layout pass it fades the views in on a staggered
 * schedule. Showing the view logs an event and records a start time. The try button, the later
 * text and the close icon each log a click carrying the elapsed seconds and then dismiss; only the
 * try button calls onTryAccepted.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvenix.fishingpoints.R
import org.json.JSONObject
import utils.ViewPaddingUtils

abstract class WhatsNewDialog3 : SafeDialogFragment() {
    /**
     * Bound in onCreateView; every use goes through ?. so a view that is missing or has a
     * different type is skipped rather than crashing.
     */
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var closeButton: ImageView? = null
    private var imageView: ImageView? = null
    private var contentLayout: ConstraintLayout? = null
    private var cardView: CardView? = null
    private var messageText: TextView? = null
    private var tryButton: Button? = null
    private var tryLaterText: TextView? = null
    /**
     * Set each time the view is created; the click handlers measure time on screen from it and
     * leave duration out while it is null.
     */
    private var startTimeMillis: Long? = null


    abstract fun getImageResId(): Int
    abstract fun getSubtitle(): String
    abstract fun getMessage(): String
    abstract fun getTryButtonText(): String

    /**
     * Returning null keeps whatever title text the layout already has.
     */
    open fun getTitle(): String? = null

    abstract fun getEventType(): String
    abstract fun getEventData(): JSONObject
    abstract fun onTryAccepted()

    /**
     * Lets subclasses reach the image view after onCreateView has run; it is null before that.
     */
    protected fun getImageView() = imageView


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Window features must be requested before content is added, so this is done here rather
        // than in onCreateView.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Together with isCancelable returning false, the dialog closes only through the try,
        // later or close handlers.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.window?.let {
            WindowHelper.applyEdgeToEdge(it)
        }

        return dialog
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogUnderStatus
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // activity!! throws if the fragment is not attached; the activity's inflater is used
        // rather than the one passed in.
        val view: View? = activity!!.layoutInflater.inflate(R.layout.wnew_fragment2, container, false)
        if (view == null) return super.onCreateView(inflater, container, savedInstanceState)

        // Padding follows window insets because the theme and WindowHelper draw the dialog edge to
        // edge.
        ViewPaddingUtils.doOnInsets(view, emptyList(), false) { top, bottom, left, right ->
            applyPadding(view, top, bottom, left, right)
        }

        // Runs on every view creation, so a recreated view logs another view event and restarts
        // the duration timer.
        trackViewed()
        startTimeMillis = System.currentTimeMillis()

        titleText = view.findViewById<View>(R.id.tvTitle) as? TextView
        subtitleText = view.findViewById(R.id.tvSubTitle)
        contentLayout = view.findViewById<View>(R.id.clContent) as? ConstraintLayout
        cardView = view.findViewById<View>(R.id.cardContent) as? CardView
        imageView = view.findViewById<View>(R.id.ivImage) as? ImageView
        messageText = view.findViewById(R.id.tvMessage)
        tryButton = view.findViewById(R.id.tryButton)
        closeButton = view.findViewById(R.id.ivClose2)
        tryLaterText = view.findViewById(R.id.tvTryLater)

        tryButton?.setOnClickListener { onTryClick(it) }
        tryLaterText?.setOnClickListener { onLaterClick(it) }
        closeButton?.setOnClickListener { onCloseClick(it) }

        getTitle()?.let { titleText?.text = it }
        imageView?.setImageResource(getImageResId())
        subtitleText?.text = getSubtitle()
        messageText?.text = getMessage()
        tryButton?.text = getTryButtonText()

        // The later text stays hidden: animateViewsIn never fades it in, so only the try button
        // and the close icon remain as exits.
        tryLaterText?.visibility = View.GONE

        // Everything starts transparent so the staggered fade-in begins from an invisible screen.
        imageView?.alpha = 0f
        titleText?.alpha = 0f
        subtitleText?.alpha = 0f
        cardView?.alpha = 0f
        contentLayout?.alpha = 0f
        messageText?.alpha = 0f
        tryButton?.alpha = 0f
        tryLaterText?.alpha = 0f
        closeButton?.alpha = 0f

        // The listener removes itself before animating, so the fade-in runs only once, after the
        // views have their sizes.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                onLayoutReady()
            }
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The handler lambda returns canProceed(), which is fixed at true.
        setBackPressHandler { canProceed() }
    }

     override fun isCancelable(): Boolean = false

    private  fun canProceed() = true


    private fun applyPadding(view: View?, top: Int, bottom: Int, left: Int, right: Int) {
        // The callback supplies top, bottom, left, right, and this call passes them in the order
        // top, right, left, bottom.
        ViewPaddingUtils.applyPadding(view!!, false, top, right, left, bottom)
    }


    /**
     * The clicked view is ignored; logging and dismissal happen in the track methods.
     */
    private fun onTryClick(v: View?) {
        trackTryClick()
    }

    private fun onLaterClick(v: View?) {
        trackLaterClick()
    }

    /**
     * The close icon takes the same path as the later text and is logged with target "try later".
     */
    private fun onCloseClick(v: View?) {
        trackLaterClick()
    }

     private fun onLayoutReady() {
        animateViewsIn()
    }

    /**
     * Timeline in ms: title 200–1200, card and image 400–1400, subtitle 800–2300, message
     * 1200–2700, try button and close icon 1600–3100.
     */
    private fun animateViewsIn() {
        val interpolator = AccelerateDecelerateInterpolator()

        titleText?.animate()
            ?.alpha(1f)
            ?.setDuration(1000)
            ?.setStartDelay(200)
            ?.setInterpolator(interpolator)
            ?.start()

        subtitleText?.animate()
            ?.alpha(1f)
            ?.setDuration(1500)
            ?.setStartDelay(800)
            ?.setInterpolator(interpolator)
            ?.start()

        cardView?.animate()
            ?.alpha(1f)
            ?.setDuration(1000)
            ?.setStartDelay(400)
            ?.setInterpolator(interpolator)
            ?.start()

        imageView?.animate()
            ?.alpha(1f)
            ?.setDuration(1000)
            ?.setStartDelay(400)
            ?.setInterpolator(interpolator)
            ?.start()

        // The container is made visible at once, without animation, so the fades of its children
        // can be seen.
        contentLayout?.alpha = 1f

        messageText?.animate()
            ?.alpha(1f)
            ?.setDuration(1500)
            ?.setStartDelay(1200)
            ?.setInterpolator(interpolator)
            ?.start()

        tryButton?.animate()
            ?.alpha(1f)
            ?.setDuration(1500)
            ?.setStartDelay(1600)
            ?.setInterpolator(interpolator)
            ?.start()

        closeButton?.animate()
            ?.alpha(1f)
            ?.setDuration(1500)
            ?.setStartDelay(1600)
            ?.setInterpolator(interpolator)
            ?.start()


    }


    private fun trackViewed() {
        val logger = EventLogger

        // "type" is added to the subclass's event data, and the object returned by putValue is the
        // one logged.
        val bundle = logger.putValue(getEventData(), "type", getEventType())


        getEventTracker().logEvent("Whats New view", bundle)
    }

    private fun trackTryClick() {
        val logger = EventLogger
        var bundle = logger.createSingleObject("target", "try button")
        bundle = logger.putValue(bundle, "type", getEventType())

        startTimeMillis?.let {
            // Whole seconds, truncated: 2750 ms becomes 2.75 and then 2.
            val duration = (((System.currentTimeMillis() - it).toDouble()) / 1000).toInt()
            bundle = logger.putValue(bundle, "duration", duration)
        }

        getEventTracker().logEvent("whats new click", bundle)

        // The subclass action runs before the dialog is dismissed.
        onTryAccepted()
        dismiss()
    }

    /**
     * Shared by the later text and the close icon.
     */
    private fun trackLaterClick() {
        val logger = EventLogger
        var bundle = logger.createSingleObject("target", "try later")
        bundle = logger.putValue(bundle, "type", getEventType())

        startTimeMillis?.let {
            val duration = (((System.currentTimeMillis() - it).toDouble()) / 1000).toInt()
            bundle = logger.putValue(bundle, "duration", duration)
        }

        // Uses the same event name as the try button; the "target" value tells the two apart.
        getEventTracker().logEvent("whats new click", bundle)
        dismiss()
    }

}
