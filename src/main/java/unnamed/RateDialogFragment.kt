/*
 * Shows a bottom-sheet prompt asking for a rating of 1 to 3, logs each choice to analytics and
 * decides what follows. newInstance stores the trigger's ordinal in the arguments, and onCreate
 * restores the trigger, plus the chosen rating on recreation, which onSaveInstanceState writes
 * back. onCreateView binds views, pads them for insets, wires the clickable views to onClick and
 * replays the post-rating layout when a rating is already set. A rating of 3 closes the dialog
 * with a toast, while 1 or 2 keeps it open, where Sure opens the feedback fragment.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.other.feedback.ui.FeedbackFragment
import com.melvenix.fishingpoints.other.feedback.ui.FeedbackType
import com.melvenix.fishingpoints.AppClass
import javax.inject.Inject
import util.AndroidVersion

class RateDialogFragment : BaseBottomSheetDialogFragment(), View.OnClickListener {
    @Inject
    lateinit var analyticsManager: AnalyticsManager

    // region VIEWS

    private var _binding: RateDialogBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window fails
     * on the !! check.
     */
    private val binding: RateDialogBinding
        get() = _binding!!
    private var closeButton: ImageView? = null
    private var icon: ImageView? = null
    private var contentLayout: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var ratingRow: LinearLayoutCompat? = null
    private var rate1Layout: ConstraintLayout? = null
    private var rate2Layout: ConstraintLayout? = null
    private var rate3Layout: ConstraintLayout? = null
    private var thanksLayout: ConstraintLayout? = null
    private var headerText: TextView? = null
    private var feedbackText: TextView? = null
    private var noThanksButton: Button? = null
    private var sureButton: Button? = null

    // endregion

    private var trigger: RatePromptManager.RateTrigger? = null
    /**
     * 0 means no rating chosen yet, and 1 to 3 once a rating view was clicked; it is saved and
     * restored across recreation.
     */
    private var rating = 0

    private fun showFeedbackDialog() {
        // The feedback dialog is shown only when findFragmentByTag returns null for the same tag passed to show.
        if (parentFragmentManager.findFragmentByTag("FeedbackFragment") == null) {
            val feedback = FeedbackFragment.newInstance(FeedbackType.RatingFeedback, "rating")
            feedback.show(parentFragmentManager, "FeedbackFragment")
        }
    }

    /**
     * Once a rating is chosen the dialog can no longer be cancelled, the close button disappears
     * and the thanks layout replaces the rating content.
     */
    private fun updateRatingUi(rating: Int) {
        dialog?.setCancelable(false)
        closeButton?.visibility = VISIBILITY_GONE

        contentLayout?.visibility = VISIBILITY_GONE
        thanksLayout?.visibility = View.VISIBLE

        // Rating 3 is recorded with the prompt manager and thanked with a toast, then the dialog
        // closes; state-loss-tolerant dismissal lets this run even after state was saved.
        if (rating == 3) {
            RatePromptManager.getInstance(requireContext()).markShouldRate()
            Toast.makeText(
                requireActivity(),
                getString(R.string.string_rate2_thank_feedback),
                Toast.LENGTH_SHORT,
            )
                .show()
            dismissAllowingStateLoss()
        } else {
            // Ratings 1 and 2 keep the dialog open with feedback text and leave the next step to a
            // button click.
            feedbackText?.text = getString(R.string.string_rate2_feedback)
        }
    }

    private fun submitRating(rating: Int) {
        // Stored first so onSaveInstanceState and the button handlers see the chosen value.
        this.rating = rating

        // For rating 2 the target becomes "rate 2" and the rating property 2; the trigger label is
        // null when no trigger was set.
        var properties = EventLogger.createSingleObject("trigger", trigger?.getLabel())
        properties = EventLogger.putValue(properties, "target", "rate $rating")
        properties = EventLogger.putValue(properties, "rating", rating)
        analyticsManager.logEvent("rate pre-prompt click", properties)
        // Besides the analytics event, a count for the rating is sent through EventLogger under a
        // separate event name.
        EventLogger.logEventCount(
            "rate pre-prompt rating",
            rating,
        )

        updateRatingUi(rating)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onClick(v: View) {
        when (v.id) {
            // An IllegalStateException from dismissing is swallowed, so a close tap at a bad
            // lifecycle moment does nothing instead of crashing.
            R.id.ivClose -> try {
                dismissAllowingStateLoss()
            } catch (e: IllegalStateException) {
            }

            R.id.clRate1 -> submitRating(1)
            R.id.clRate2 -> submitRating(2)
            R.id.clRate3 -> submitRating(3)

            // Logs the current rating, which is 0 if none was chosen, and then closes the dialog.
            R.id.bNoThanks -> {
                var properties = EventLogger.createSingleObject("trigger", trigger?.getLabel())
                properties = EventLogger.putValue(properties, "target", "no thanks")
                properties = EventLogger.putValue(properties, "rating", rating)
                analyticsManager.logEvent("rate pre-prompt click", properties)

                dismissAllowingStateLoss()
            }

            // Any rating other than 3, including 0, logs a mail feedback click, opens the feedback
            // fragment on the parent manager and then closes this dialog; with rating 3 the tap is
            // ignored.
            R.id.bSure -> if (rating != 3) {
                var properties = EventLogger.createSingleObject("trigger", trigger?.getLabel())
                properties = EventLogger.putValue(properties, "target", "mail feedback")
                properties = EventLogger.putValue(properties, "rating", rating)
                analyticsManager.logEvent("rate pre-prompt click", properties)

                showFeedbackDialog()
                dismissAllowingStateLoss()
            }

            else -> {}
        }
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // No component injects this dialog: the app's analytics are taken from the application.
        if (!::analyticsManager.isInitialized) analyticsManager = (context.applicationContext as AppClass).analyticsManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are read only on first creation. A missing trigger key makes getInt return -1,
        // which leaves trigger null.
        if (savedInstanceState == null && arguments != null) {
            // The range check keeps a stored ordinal outside the enum's size from indexing past
            // values().
            val idx = requireArguments().getInt(TAG_KEY_TRIGGER, -1)
            if (idx >= 0 && idx < RatePromptManager.RateTrigger.values().size) {
                trigger = RatePromptManager.RateTrigger.values()[idx]
            }
        }

        // On recreation the saved bundle, not the arguments, supplies rating and trigger; a
        // trigger absent from the bundle stays null.
        if (savedInstanceState != null) {
            rating = savedInstanceState.getInt("rating", 0)

            val idx = savedInstanceState.getInt(TAG_KEY_TRIGGER, -1)
            if (idx >= 0 && idx < RatePromptManager.RateTrigger.values().size) {
                trigger = RatePromptManager.RateTrigger.values()[idx]
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // Opens fully expanded with zero peek height and ignores touches outside the sheet.
        dialog.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        dialog.behavior.setPeekHeight(0)
        dialog.setCanceledOnTouchOutside(false)

        // If the sheet ever settles collapsed it is moved to hidden, so it never rests at the
        // zero-height peek.
        dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dialog.behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        // When shown, the sheet view is expanded again and then locked as neither hideable nor
        // draggable, so swiping does not close it.
        dialog.setOnShowListener { shownDialog ->
            shownDialog as BottomSheetDialog
            val bottomSheet = shownDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)

            shownDialog.behavior.setHideable(false)
            shownDialog.behavior.setDraggable(false)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Views are cached in fields so later callbacks such as updateRatingUi can reach them
        // through null-safe calls.
        _binding = RateDialogBinding.inflate(inflater, container, false)
        val view = binding.root

        closeButton = binding.ivClose
        icon = binding.ivIcon
        contentLayout = binding.clContent
        titleView = binding.tvTitle
        subtitleView = binding.tvSubtitle
        ratingRow = binding.llRating
        rate1Layout = binding.clRate1
        rate2Layout = binding.clRate2
        rate3Layout = binding.clRate3
        thanksLayout = binding.clThanks

        headerText = binding.tvHeader
        feedbackText = binding.tvFeedback
        noThanksButton = binding.bNoThanks
        sureButton = binding.bSure

        InsetsHelper.doOnApplyInsets(view) { padding, _ ->
            // 4dp spacing in pixels
            val spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                resources.displayMetrics,
            ).toInt()
            // Content and thanks layouts get the inset start, end and bottom plus twice the
            // spacing; at density 2 a 24px bottom inset gives 24 + 8 * 2 = 40px.
            InsetsHelper.updatePadding(
                binding.clContent,
                false,
                start = padding.start,
                end = padding.end,
                bottom = padding.bottom + spacing * 2,
            )
            InsetsHelper.updatePadding(
                binding.clThanks,
                false,
                start = padding.start,
                end = padding.end,
                bottom = padding.bottom + spacing * 2,
            )
            // The close button's right margin is the end inset plus one spacing, so 0 + 8 = 8px at
            // density 2.
            InsetsHelper.updateMargins(
                binding.ivClose,
                true,
                right = padding.end + spacing,
            )
        }

        closeButton!!.setOnClickListener(this)
        rate1Layout!!.setOnClickListener(this)
        rate2Layout!!.setOnClickListener(this)
        rate3Layout!!.setOnClickListener(this)
        noThanksButton!!.setOnClickListener(this)
        sureButton!!.setOnClickListener(this)
        // The thanks layout starts hidden; updateRatingUi shows it once a rating exists.
        thanksLayout?.visibility = VISIBILITY_GONE

        // View events are logged only on first creation, so recreating the dialog does not log the
        // prompt twice.
        if (savedInstanceState == null) {
            val properties = EventLogger.createSingleObject("trigger", trigger?.getLabel())
            analyticsManager.logEvent("Rate pre-prompt view", properties)
            analyticsManager.logFlag("rate pre-prompt", true)
        }

        // Replays the post-rating layout after recreation when a rating was already chosen before
        // the state was saved.
        if (rating > 0) {
            updateRatingUi(rating)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the binding so the destroyed view hierarchy is not kept alive by this fragment.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("rating", rating)
        // The trigger is written only when set, matching the -1 default that onCreate reads for a
        // missing key.
        trigger?.let { outState.putInt(TAG_KEY_TRIGGER, it.ordinal) }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // On recent versions the transaction is skipped when the state is already saved. On older versions
        // any exception from the transaction is swallowed instead.
        if (AndroidVersion.isRecent()) {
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
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        /**
         * Used in place of View.GONE when hiding views.
         */
        const val VISIBILITY_GONE: Int = 8
        private const val TAG_KEY_TRIGGER = "trigger"

        /**
         * returns new instance of new RateDialog fragment
         *
         * @return fragment
         */
        fun newInstance(trigger: RatePromptManager.RateTrigger?): RateDialogFragment {
            val bundle = Bundle()
            // A null trigger leaves the key absent, so onCreate leaves trigger null.
            trigger?.let {
                bundle.putInt(TAG_KEY_TRIGGER, it.ordinal)
            }

            val fragment = RateDialogFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * returns tag for this class
         *
         * @return tag for this class
         */
        fun currentTag(): String {
            // Returns the fixed tagValue string held in this companion.
            return tagValue
        }

        private var tagValue: String = "rabsdf"
    }
}
