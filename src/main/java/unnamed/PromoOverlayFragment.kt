/*
 * Shows a promotional overlay sheet built from the fragment's promo configuration. createUiState
 * hands that configuration to the shared UI state factory, and offers a skip callback only when
 * the configuration lists items. onCreateView inflates the overlay, applies inset margins, paints
 * the backdrop, gives the media area to the in-app host and wires the close button. Closing
 * records a dismiss and finishes the host activity, while skipping only sets result code 0.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.clevertap.android.sdk.customviews.CloseImageView

class PromoOverlayFragment : BaseSheetFragment() {

    /**
     * Purchase support needs both isSkippable and an enabled promo; with no configuration items,
     * onSkipped is passed as null.
     */
    override fun createUiState(): FragmentUiState =
        FragmentUiState.UiStateFactory.create(
            ui = this,
            promoConfig = this.promoConfig,
            promoType = this.promoType,
            isPurchaseSupported = this.promoConfig.isSkippable && this.isPromoEnabled(),
            promoTheme = this.promoTheme,
            allowSkip = true,
            onSkipped = if (this.promoConfig.items.isNotEmpty()) {
                { PromoOverlayFragment.dismissSilently(this) }
            } else {
                null
            },
            args = this.promoArgs,
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val rootView = inflater.inflate(LayoutIds.promoOverlay, container, false)

        ViewInsetsHelper.applyInsets(rootView) { insets, params ->
            PromoOverlayFragment.applyMargins(insets, params)
        }

        val backdrop = rootView.findViewById<FrameLayout>(ResourceIds2.inAppBackdrop)
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string, so a
        // bad backgroundColor fails view creation.
        backdrop.setBackgroundColor(Color.parseColor(this.promoConfig.backgroundColor))

        val mediaContainer = backdrop.findViewById<RelativeLayout>(ResourceIds2.inAppMediaLayout)

        val videoFrameId = ResourceIds2.videoFrame
        val gifImageId = ResourceIds2.gifImage
        val mediaConfig = InAppMediaConfig(
            containerId = ResourceIds2.inAppMediaContainer,
            centered = true,
            gifImageId = gifImageId,
            videoFrameId = videoFrameId,
        )
        this.inAppHost.show(mediaContainer, mediaConfig, AnimationHelper.AnimationOptions())

        // Both media views are forced visible after the host has shown the container; ?. skips an
        // id the container does not hold.
        mediaContainer.findViewById<View>(videoFrameId)?.setVisible(true)
        mediaContainer.findViewById<View>(gifImageId)?.setVisible(true)

        val closeButton = backdrop.findViewById<CloseImageView>(199272)
        closeButton.setOnClickListener { view -> onCloseClick(this, view) }

        // The click listener is attached first, so a button hidden here still keeps its listener.
        if (!this.promoConfig.showClose) {
            closeButton.visibility = View.GONE
        } else {
            closeButton.visibility = View.VISIBLE
        }

        return rootView
    }

    companion object {
        /**
         * recordDismiss runs before finish, so the dismiss is recorded even though the activity
         * then goes away.
         */
        private fun onCloseClick(se: PromoOverlayFragment, view: View) {
            se.recordDismiss()
            se.activity?.finish()
        }

        private fun dismissSilently(se: PromoOverlayFragment) {
            se.setResultCode(0)
        }

        /**
         * Each inset side is copied onto the matching margin, offsetting the root view by the
         * reported insets.
         */
        private fun applyMargins(insets: MarginInsets, params: ViewGroup.MarginLayoutParams) {
            params.leftMargin = insets.left
            params.rightMargin = insets.right
            params.topMargin = insets.top
            params.bottomMargin = insets.bottom
        }
    }
}
