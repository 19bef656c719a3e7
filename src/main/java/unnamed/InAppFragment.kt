/*
 * Builds the view for an in-app message shown in a dialog fragment. It picks a tablet or default
 * layout, colors the content area and binds media through displayParams, then fills in the title,
 * the message, up to two action buttons and the close control. Sizing waits for a one-shot global
 * layout listener, chosen by currentOrientation and the device type, so it runs only after the
 * views are measured. The root field is set in onCreateView and read later by the helpers and
 * listeners, so it must be assigned before they run.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.clevertap.android.sdk.customviews.CloseImageView
import com.clevertap.android.sdk.inapp.CTInAppNotificationButton

class InAppFragment : InAppButtonDialog() {

    /**
     * Content container found in onCreateView; if the layout has no such view it stays null, and
     * the ?. calls below then skip the texts, media, buttons and sizing without error.
     */
    private var root: RelativeLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The tablet layout is used only when the notification asks for it and the device is a
        // tablet; createDisplayParams and the layout listeners repeat this same check, so all
        // three agree.
        val layout: View =
            if (inAppNotification.isTablet && isTabletDevice()) {
                inflater.inflate(LayoutIds.tabletLayout, container, false)
            } else {
                inflater.inflate(LayoutIds.defaultLayout, container, false)
            }
        val layoutScrollView: FrameLayout = layout.findViewById(ViewIds.inAppFrame)
        // Fixed id of the close button inside the frame
        closeView = layoutScrollView.findViewById(199272)

        root = layoutScrollView.findViewById(ViewIds.contentLayout)
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a bad
        // backgroundColor stops view creation here.
        root?.setBackgroundColor(Color.parseColor(inAppNotification.backgroundColor))
        layoutScrollView.background = ColorDrawable(-0x45000000)
        // The !! throws if the frame holds no view with the fixed close id. positionLayout only
        // registers a listener, so the size adjustments run after this method returns, on the
        // first layout pass.
        positionLayout(layoutScrollView, closeView!!)
        // The image, GIF and video ids passed to bind are the same ids looked up right below.
        displayParams.bind(
            root,
            InAppMediaConfig(
                imageId = ViewIds.mediaImage,
                mediaType2 = false,
                videoFrameId = ViewIds.videoFrame,
                gifImageId = ViewIds.gifImage,
            ),
        )

        val imageView: View? = root?.findViewById(ViewIds.mediaImage)
        imageView?.let { ViewUtils.setViewState(it, true) }

        val imageViewGif: View? = root?.findViewById(ViewIds.gifImage)
        imageViewGif?.let { ViewUtils.setViewState(it, true) }

        val videoFrame: View? = root?.findViewById(ViewIds.videoFrame)
        videoFrame?.let { ViewUtils.setViewState(it, true) }

        setupTexts()
        setupButtons()
        updateCloseButton()
        return layout
    }

    private fun setupTexts() {
        // Title
        val titleView: TextView? = root?.findViewById(ViewIds.titleText)
        titleView?.text = inAppNotification.title
        titleView?.setTextColor(Color.parseColor(inAppNotification.titleColor))
        titleView?.let { ViewUtils.setViewState(it, true) }
        // Message
        val messageView: TextView? = root?.findViewById(ViewIds.messageText)
        messageView?.text = inAppNotification.message
        messageView?.setTextColor(Color.parseColor(inAppNotification.messageColor))
        messageView?.let { ViewUtils.setViewState(it, true) }
    }

    private fun updateCloseButton() {
        // When the close control is hidden, its listener is cleared as well, so a stale click
        // cannot dismiss the message.
        if (inAppNotification.isShowClose) {
            closeView?.visibility = View.VISIBLE
            // A click dismisses the in-app and then finishes the activity, but only while the
            // fragment is still attached and activity is non-null.
            closeView?.setOnClickListener { closeOnClick(this) }
        } else {
            closeView?.setOnClickListener(null)
            closeView?.visibility = View.GONE
        }
    }

    private fun setupButtons() {
        val actionButtonLayout: LinearLayout? = root?.findViewById(ViewIds.buttonLayout)
        val button1: Button? = actionButtonLayout?.findViewById(ViewIds.firstButton)
        val button2: Button? = actionButtonLayout?.findViewById(ViewIds.secondButton)
        // Holds only the buttons that were found, first before second, so its indices match
        // inAppButtons only when both buttons exist.
        val buttons = arrayListOf<Button>()
        button1?.let { buttons.add(it) }
        button2?.let { buttons.add(it) }
        val inAppButtons: List<CTInAppNotificationButton> = inAppNotification.buttons
        val count = inAppButtons.size
        // Example: with three actions the loop runs for i = 0 and 1, so the third action is never
        // shown. With zero actions, both buttons keep their inflated state.
        when (count) {
            0 -> return
            1 -> {
                // A single action uses the second button; the first one is hidden
                when (currentOrientation) {
                    // Value 2 is the branch positionLayout sizes with the landscape adjusters.
                    // Here GONE frees the first button's space, while under 1 INVISIBLE keeps that
                    // space. Any other value leaves the first button visible.
                    2 -> button1?.visibility = View.GONE
                    1 -> button1?.visibility = View.INVISIBLE
                }
                button2?.let { applyButtonStyle(it, inAppButtons[0], 0) }
            }
            else ->
                for (i in 0 until minOf(count, 2)) {
                    applyButtonStyle(buttons[i], inAppButtons[i], i)
                }
        }
    }

    override fun createDisplayParams(): FragmentUiState {
        // Uses the same tablet decision as onCreateView, so the display state matches the inflated
        // layout.
        val isTablet = inAppNotification.isTablet && isTabletDevice()
        return FragmentUiState.create(
            this,
            inAppNotification,
            currentOrientation,
            isTablet,
            templateOptions(),
            true,
            displayConfig = displayConfig(),
        )
    }

    private fun positionLayout(layoutScrollView: FrameLayout, closeImageView: CloseImageView) {
        val position = currentOrientation

        // Only values 1 and 2 register a listener; any other orientation leaves root at its
        // inflated size.
        when (position) {
            1 -> {
                root?.viewTreeObserver?.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {

                        override fun onGlobalLayout() {
                            // Reads the field again when the callback fires and does nothing if it
                            // is null.
                            val root = root ?: return
                            // The cast assumes root's parent is a FrameLayout; any other parent
                            // throws ClassCastException.
                            val params = root.layoutParams as FrameLayout.LayoutParams
                            when {
                                // The three cases are: the tablet layout on a tablet, the default
                                // layout on a tablet, and a phone.
                                inAppNotification.isTablet && isTabletDevice() -> adjustPortraitTabletLayout(
                                    root,
                                    params,
                                    layoutScrollView,
                                    closeImageView,
                                )
                                isTabletDevice() -> adjustPortraitLayoutOnTablet(
                                    root,
                                    params,
                                    layoutScrollView,
                                    closeImageView,
                                )
                                else -> adjustPortraitLayout(root, params, closeImageView)
                            }
                            // Removing itself makes the adjustment run once. If it stayed
                            // registered, each change to the params would trigger another layout
                            // pass and run it again.
                            root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    },
                )
            }
            2 -> {
                root?.viewTreeObserver?.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {

                        override fun onGlobalLayout() {
                            val root = root ?: return
                            val params = root.layoutParams as FrameLayout.LayoutParams
                            when {
                                inAppNotification.isTablet && isTabletDevice() -> adjustLandscapeTabletLayout(
                                    root,
                                    params,
                                    layoutScrollView,
                                    closeImageView,
                                )
                                isTabletDevice() -> adjustLandscapeLayoutOnTablet(
                                    root,
                                    params,
                                    layoutScrollView,
                                    closeImageView,
                                )
                                else -> adjustLandscapeLayout(root, params, closeImageView)
                            }
                            root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    },
                )
            }
        }
    }

    companion object {

        /**
         * Takes the fragment as a parameter because it sits in the companion object and has no
         * instance of its own.
         */
        private fun closeOnClick(lf: InAppFragment) {
            lf.dismissInApp()
            val activity = lf.activity
            activity?.finish()
        }
    }
}
