/*
 * A full-screen dialog fragment that announces what is new and cannot be cancelled. onCreateView
 * inflates the layout, logs a view event, and adds the signed-in user's email to the third message
 * when there is one. If the "anim" argument allows it, every view starts hidden and fades in one
 * after another once the first layout completes. The share and close buttons each log a click and
 * then dismiss the dialog; share first opens AboutActivity. newInstance sets the "anim" argument,
 * and show() adds the fragment through its own transaction.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.melvenix.fishingpoints.R
import android.content.Intent
import com.melvenix.fishingpoints.AboutActivity
import utils.DeviceUtils
import utils.ViewPaddingUtils

class WhatsNewDialog : HiltFragment() {

    /** Set by the app component (ScreenInjector) when the dialog attaches. */
    lateinit var analyticsManager: AnalyticsManager
    lateinit var appPreferences: AppPreferences
    lateinit var auth: AuthManager

    private fun analytics() = analyticsManager
    private fun settings() = appPreferences
    private fun authManager() = auth

    private var titleWaView: TextView? = null

    private var iconView: ImageView? = null

    private var titleView: TextView? = null

    private var imageView: ImageView? = null

    private var message1View: TextView? = null

    private var message2View: TextView? = null

    private var message3View: TextView? = null

    private var shareButton: Button? = null

    private var closeView: TextView? = null

    override fun getTheme(): Int {
        return R.style.FullScreenDialogUnderStatus
    }

    /**
     * requestFeature must run before any content is added to the window, which is why it happens
     * here, before the view is created. Because the dialog is not cancelable and does not cancel
     * on outside taps, back presses and outside taps do not close it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.let { WindowHelper.setFullScreen(it) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates through the activity's inflater instead of the one passed in. activity!! throws
        // if the fragment is not attached. The elvis fallback matters only if inflate returns
        // null.
        val rootView = activity!!.layoutInflater
            .inflate(R.layout.fragment_wa_wnew, container, false)
            ?: return super.onCreateView(inflater, container, savedInstanceState)

        ViewPaddingUtils.doOnInsets(
            rootView,
            emptyList<View>(),
            false
        ) { padLeft: Int,
            padTop: Int,
            padRight: Int,
            padBottom: Int ->

            ViewPaddingUtils.applyPadding(
                rootView,
                false,
                padLeft,
                padBottom,
                padRight,
                padTop
            )
        }

        analytics().logEvent(
            "Whats New view",
            EventLogger.createSingleObject("type", "webapp")
        )

        WhatsNewLogger(context!!, settings()).log()

        // These are hard casts: a missing view throws here, because null cannot be cast to a
        // non-null type. Only the two title views use as? and may stay null.
        iconView = rootView.findViewById<View>(R.id.ivIcon) as ImageView
        imageView = rootView.findViewById<View>(R.id.ivImg) as ImageView
        titleView = rootView.findViewById<View>(R.id.tvTitle) as? TextView
        titleWaView = rootView.findViewById<View>(R.id.tvTitleWA) as? TextView
        message1View = rootView.findViewById<View>(R.id.tvMessage1) as TextView
        message2View = rootView.findViewById<View>(R.id.tvMessage2) as TextView
        message3View = rootView.findViewById<View>(R.id.tvMessage3) as TextView
        closeView = rootView.findViewById<View>(R.id.tvClose) as TextView

        val shareButtonView = rootView.findViewById<View>(R.id.bShare) as Button
        shareButton = shareButtonView

        shareButtonView.setOnClickListener { handleShare() }
        closeView?.setOnClickListener { handleClose() }

        // This is true only when the fragment has no arguments at all. A bundle that lacks the key
        // gives false, because Bundle.getBoolean defaults to false. newInstance always writes the
        // key.
        val anim = arguments?.getBoolean("anim") ?: true
        if (anim) {
            // Each view starts fully transparent so the layout listener below can fade it up to
            // alpha 1.
            iconView?.alpha = 0f
            imageView?.alpha = 0f
            titleView?.alpha = 0f
            titleWaView?.alpha = 0f
            message1View?.alpha = 0f
            message2View?.alpha = 0f
            message3View?.alpha = 0f
            shareButton?.alpha = 0f
            closeView?.alpha = 0f
        }

        // The email is appended only when a user is signed in and has an email. The message then
        // ends with " (", the email, and ")."; otherwise it ends with just a period.
        val waFirebaseUser = authManager().getCurrentUser()
        var eMail: String? = null
        if (waFirebaseUser != null) {
            eMail = waFirebaseUser.email
        }

        if (waFirebaseUser == null || eMail == null) {
            message3View?.text =
                getString(R.string.string_wa_and_use_same_acc) + "."
        } else {
            message3View?.text =
                getString(R.string.string_wa_and_use_same_acc) + " (" + eMail + ")."
        }

        // The listener runs once after the first layout pass and removes itself straight away. The
        // delays stagger the fades: icon at 500 ms, titles at 700, image at 1200, messages at
        // 1700, share and close at 2000. The image finishes last, at 1200 + 2000 = 3200 ms.
        shareButton!!.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    shareButton!!.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    if (anim) {
                        iconView?.animate()?.setStartDelay(500L)?.alpha(1f)?.setDuration(1000L)
                        titleView?.animate()?.setStartDelay(700L)?.alpha(1f)?.setDuration(1700L)
                        titleWaView?.animate()?.setStartDelay(700L)?.alpha(1f)?.setDuration(1700L)
                        imageView?.animate()?.setStartDelay(1200L)?.alpha(1f)?.setDuration(2000L)
                        message1View?.animate()?.setStartDelay(1700L)?.alpha(1f)?.setDuration(1000L)
                        message2View?.animate()?.setStartDelay(1700L)?.alpha(1f)?.setDuration(1000L)
                        message3View?.animate()?.setStartDelay(1700L)?.alpha(1f)?.setDuration(1000L)
                        shareButton?.animate()?.setStartDelay(2000L)?.alpha(1f)?.setDuration(1000L)
                        closeView?.animate()?.setStartDelay(2000L)?.alpha(1f)?.setDuration(1000L)
                    }
                }
            }
        )

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanDismiss { true }
    }

    private fun handleShare() {
        analytics().logEvent(
            "whats new click",
            EventLogger.createSingleObject("target", "share button")
        )

        // context!! throws if the fragment has already detached. The activity is started before
        // dismiss closes the dialog.
        startActivity(Intent(context!!, AboutActivity::class.java))
        dismiss()
    }

    private fun handleClose() {
        analytics().logEvent(
            "whats new click",
            EventLogger.createSingleObject("target", "close")
        )
        dismiss()
    }

    /**
     * Adds the fragment with a plain transaction instead of calling super. When
     * shouldCheckStateSaved() is true, the add is skipped once state is saved, because commit()
     * would then throw IllegalStateException. Otherwise the commit is attempted and any exception
     * is swallowed. In both cases the dialog may simply not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (DeviceUtils.shouldCheckStateSaved()) {
            if (!manager.isStateSaved) {
                val transaction = manager.beginTransaction()
                transaction.add(this, tag)
                transaction.commit()
            }
        } else {
            try {
                val transaction = manager.beginTransaction()
                transaction.add(this, tag)
                transaction.commit()
            } catch (ignored: Exception) {
            }
        }
    }

    companion object {
        private const val TAG = "wawnewdf"

        fun getTag(): String {
            return TAG
        }

        /**
         * Keeping anim in the arguments lets it survive fragment recreation, when the fragment is
         * rebuilt through its no-argument constructor.
         */
        fun newInstance(anim: Boolean = true): WhatsNewDialog {
            val wawnDF = WhatsNewDialog()

            val bundle = Bundle()
            bundle.putBoolean("anim", anim)
            wawnDF.setArguments(bundle)

            return wawnDF
        }

        const val pageCount: Int = 8
    }
}
