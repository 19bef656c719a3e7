/*
 * Shows one banner-style ad for a host screen. It uses one of three paths: an inline AdMob banner
 * placed in a slot the screen registers, a Facebook native banner, or an anchored AdMob banner in
 * the host's bottom container. Connectivity, consent and premium changes feed into
 * requestAdIfEligible, which debounces into a single delayed runDelayedRequest. That method checks
 * premium, network, consent and SDK readiness before choosing a path. The variant is fixed at
 * construction, so one manager stays on either the inline path or the container path. SDK load
 * callbacks are moved onto the UI thread before they touch views or shared state.
 */
package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds mutable view and load state and is not synchronized, so every entry point is meant to be
 * called from the main thread.
 */
class BannerAdManager(
    private val activity: Activity,
    private val host: AdHost,
    private val consent: AdsInitializer,
    private val analytics: AdLoadTracker,
    private val adUnitProvider: AdUnitProvider,
    private val networkMonitor: NetworkMonitor,
    private val logger: LoggingRepository,
) {

    /**
     * The screen supplies the placement, both containers and the insets. onRequestFinished is how
     * the container path reports that a request has ended, whether it loaded, failed or was
     * skipped.
     */
    interface AdHost {
        /**
         * When this is null, both AdMob load paths call Checks2.failWithMessage and then return
         * without loading.
         */
        val adPlacement: AdPlacement.ForecastType?
        val bannerContainer: LinearLayout
        val nativeContainer: NativeAdLayout
        fun onRequestFinished()
        fun getLayoutInsets(): Edge2EdgeInsets
    }

    companion object

    /**
     * Created lazily by loadAdMobBanner and reused across requests. loadFacebookNative destroys it
     * and sets it back to null.
     */
    private var bannerView: AdView? = null
    private var nativeAd: NativeBannerAd? = null
    /**
     * One listener object is shared by every native load. It reads nativeAd when each callback
     * fires, not when the listener is created.
     */
    private var nativeListener: NativeAdListener? = null

    /**
     * This is the slot registered with offset 0. It is cleared when that slot is lost or
     * unregistered, and every inline load needs it to be set.
     */
    private var inlineSlot: FrameLayout? = null
    private var inlineAdView: AdView? = null
    private var adLabel: TextView? = null
    /**
     * Set by startInlineFlow, so that a slot registering later with loadState NONE starts the load
     * itself. resetInlineState clears it.
     */
    private var gatesPassed = false
    /**
     * Resolved once. BANNER selects the container path; any other value selects the inline path.
     */
    private val variant: AdVariant = analytics.resolveVariant()
    /**
     * Changes only on the inline path: NONE, then LOADING, then LOADED or FAILED. It goes back to
     * NONE only through resetInlineState.
     */
    private var loadState = LoadState.NONE
    /**
     * Remembered so that a load started later by slot registration uses the value the gates
     * computed.
     */
    private var nonPersonalized = true

    /**
     * Debounce flag. While it is true, further requestAdIfEligible calls are dropped.
     * runDelayedRequest clears it once the gates have been evaluated.
     */
    private var delayPending = false
    /**
     * Set when consent or SDK initialization is not ready yet. The collector below replays the
     * request once the readiness flow emits true.
     */
    private var deferredRequest = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Exists only when the activity is a LifecycleOwner. The collection runs in lifecycleScope and
     * is also cancelled explicitly in destroy.
     */
    private val loadJob: Job? = (activity as? LifecycleOwner)?.let { owner ->
        owner.lifecycleScope.launch {
            consent.getCanShowFlow().collect { ready ->
                if (ready && deferredRequest) {
                    // Cleared before re-requesting, so a repeated true emission does not schedule
                    // a second request.
                    deferredRequest = false
                    logEvent("ads ready - resuming deferred banner request")
                    requestAdIfEligible()
                }
            }
        }
    }

    private fun isInlineVariant() = variant != AdVariant.BANNER

    private fun isPremium(): Boolean = (activity.application as AppClass).isPremium()

    // -- Lifecycle --

    fun onResume() {
        if (isInlineVariant()) {
            // Nothing is hiding here: no ad view exists and the slot is not visible, so there is
            // nothing to take down.
            if (inlineAdView == null && inlineSlot?.visibility != View.VISIBLE) return
            // This only hides views; loaded ad state is kept. Resuming never starts a new request.
            if (isPremium() || !consent.canShowInterstitial() || consent.isDeviceBlocked()) {
                logEvent("onResume - hiding inline banner (premium=${isPremium()} bad=${consent.canShowInterstitial()})")
                hideInlineViews()
            }
            return
        }

        // Hide an existing banner once ads are no longer allowed
        bannerView?.let { banner ->
            if (isPremium() || !consent.canShowInterstitial() || consent.isDeviceBlocked()) {
                logEvent("onResume - hiding banner (premium=${isPremium()} bad=${consent.canShowInterstitial()})")
                if (banner.visibility == View.VISIBLE) banner.visibility = View.GONE
                if (host.bannerContainer.visibility == View.VISIBLE) host.bannerContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Releases the SDK objects but does not clear the view fields. A delayed request still queued
     * after this is stopped by the isDestroyed check in runDelayedRequest.
     */
    fun destroy() {
        logEvent("destroy")
        loadJob?.cancel()
        bannerView?.destroy()
        inlineAdView?.destroy()
        nativeAd?.apply { unregisterView(); destroy() }
        nativeListener = null
    }

    // -- Public triggers --

    fun requestAdIfEligible() {
        // Example: three calls within one second produce a single runDelayedRequest, posted 1000
        // ms after the first call.
        if (!delayPending) {
            delayPending = true
            logEvent("requestAdIfEligible - scheduling delayed request")
            mainHandler.postDelayed({ runDelayedRequest() }, 1000)
        } else {
            logEvent("requestAdIfEligible - skipped, already delaying")
        }
    }

    fun onConnectivityRestored() {
        if (isInlineVariant()) {
            logEvent("onConnectivityRestored (inline) - network=${networkMonitor.isConnected()} status=$loadState")
            // Inline retries only from NONE or FAILED. A load in flight or already shown is left
            // alone.
            if (networkMonitor.isConnected() && !isPremium() && loadState != LoadState.LOADING && loadState != LoadState.LOADED && consent.canShowInterstitial() && !consent.isDeviceBlocked()) {
                requestAdIfEligible()
            }
            return
        }

        logEvent("onConnectivityRestored - network=${networkMonitor.isConnected()} premium=${isPremium()} containerGone=${host.bannerContainer.visibility == View.GONE} bad=${consent.canShowInterstitial()} anr=${consent.isDeviceBlocked()}")
        // Requiring the container to be GONE limits the retry to after an earlier request hid it.
        // The container is made visible before the new request is queued.
        if (networkMonitor.isConnected() && !isPremium() && host.bannerContainer.visibility == View.GONE && consent.canShowInterstitial() && !consent.isDeviceBlocked()) {
            host.bannerContainer.visibility = View.VISIBLE
            requestAdIfEligible()
        }
    }

    fun onConsentChanged() {
        logEvent("onConsentChanged - premium=${isPremium()}")
        if (!isPremium()) {
            requestAdIfEligible()
        }
    }

    fun onPremiumChanged() {
        logEvent("onPremiumChanged - premium=${isPremium()}")
        if (isPremium()) {
            if (isInlineVariant()) {
                resetInlineState()
            } else {
                // The AdMob view is only hidden, not destroyed, so a later non-premium request can
                // reuse it. The native ad is fully released.
                bannerView?.visibility = View.GONE
                host.nativeContainer.visibility = View.GONE
                host.bannerContainer.visibility = View.GONE
                nativeAd?.apply { unregisterView(); destroy() }
                nativeAd = null
                host.onRequestFinished()
            }
        } else {
            requestAdIfEligible()
        }
    }

    fun applyBannerInsets() {
        if (isInlineVariant()) return
        // Re-sizes the existing banner for the current insets. The padding below then keeps it
        // above the bottom system inset, and the margins keep it clear of the start and end
        // insets.
        bannerView?.g(computeBannerSize())
        val inset = host.getLayoutInsets()
        InsetsHelper.applyPaddingInsets(host.bannerContainer, isRelative = false, left = null, top = null, right = null, bottom = inset.bottom)
        InsetsHelper.applyMarginInsets(host.bannerContainer, false, 0, inset.start, inset.end, 0)
    }

    /**
     * Only the slot at offset 0 is adopted. The case chosen depends on loadState, which lets a
     * load begin either before or after the slot appears.
     */
    fun onInlineSlotRegistered(slot: FrameLayout, getSlotOffset: () -> Int) {
        if (!isInlineVariant()) return
        if (isPremium()) {
            logEvent("inline slot registered - ignored, premium")
            slot.visibility = View.GONE
            return
        }
        if (getSlotOffset() != 0) {
            logEvent("inline slot registered with offset=${getSlotOffset()} - ignored")
            return
        }
        logEvent("inline slot registered - status=$loadState gatesPassed=$gatesPassed")
        inlineSlot = slot
        applyCardPadding(slot)

        val adView = inlineAdView
        when {
            // The ad already loaded while no slot was attached: it is moved into this slot and the
            // slot takes its final height at once.
            adView != null && loadState == LoadState.LOADED -> {
                attachAdView(slot, adView)
                inlineAdView?.visibility = View.VISIBLE
                adLabel?.visibility = View.GONE
                slot.layoutParams = slot.layoutParams.apply { height = computeInlineHeight(slot) }
                slot.visibility = View.VISIBLE
            }
            // The load is still in flight: the view is attached and the label placeholder keeps
            // the slot's space until the callback resizes it.
            adView != null && loadState == LoadState.LOADING -> {
                attachAdView(slot, adView)
                reserveInlineHeight(slot)
            }
            // The gates passed while no slot was registered, so startInlineFlow skipped the load;
            // it starts here instead.
            gatesPassed && loadState == LoadState.NONE -> loadInlineBanner()
            loadState == LoadState.FAILED -> reserveInlineHeight(slot)
            else -> slot.visibility = View.GONE
        }
    }

    /**
     * The old slot is always collapsed. The ad view is detached only if that slot was the current
     * one, and loadState is kept, so a new slot at offset 0 gets the same ad reattached.
     */
    fun onInlineSlotLost(slot: FrameLayout) {
        if (!isInlineVariant()) return
        logEvent("inline slot lost today offset - collapsing old slot (wasCurrent=${slot == inlineSlot})")
        slot.visibility = View.GONE
        if (slot == inlineSlot) {
            inlineAdView?.visibility = View.GONE
            (inlineAdView?.parent as? ViewGroup)?.removeView(inlineAdView)
            inlineSlot = null
        }
    }

    /**
     * Unlike onInlineSlotLost, this neither hides the slot nor checks the variant. It only
     * detaches the ad view and forgets the slot.
     */
    fun onInlineSlotUnregistered(slot: FrameLayout) {
        if (slot != inlineSlot) return
        logEvent("inline slot unregistered - detaching (status=$loadState)")
        (inlineAdView?.parent as? ViewGroup)?.removeView(inlineAdView)
        inlineSlot = null
    }

    // -- Private flow --

    private fun runDelayedRequest() {
        if (activity.isDestroyed) {
            logEvent("requestAdDelayed - activity destroyed, aborting")
            return
        }

        // Premium is checked at run time rather than at scheduling time, because the state can
        // change during the one-second delay.
        if (isPremium()) {
            logEvent("requestAdDelayed - premium, hiding")
            if (isInlineVariant()) {
                resetInlineState()
            } else {
                bannerView?.visibility = View.GONE
                host.nativeContainer.visibility = View.GONE
                host.bannerContainer.visibility = View.GONE
                nativeAd?.apply { unregisterView(); destroy() }
                nativeAd = null
                nativeListener = null
                host.onRequestFinished()
            }
            delayPending = false
            return
        }

        // ok gates banners. A request goes ahead only when ok is true, but when ok is false and
        // canShowBanner is true, the run still reaches maybeShowAds before stopping.
        val ok = consent.canShowInterstitial()
        if (!networkMonitor.isConnected() || (!ok && !consent.canShowBanner()) || consent.isDeviceBlocked()) {
            logEvent("request skipped - network=${networkMonitor.isConnected()} bad=$ok iad=${consent.canShowBanner()} anr=${consent.isDeviceBlocked()}")
            if (isInlineVariant()) {
                hideInlineViews()
            } else {
                host.bannerContainer.visibility = View.GONE
                host.onRequestFinished()
            }
            delayPending = false
            return
        }

        // Called only after the network, consent and device checks pass, and before the banner
        // flag is checked.
        consent.maybeShowAds(activity)

        if (!ok) {
            logEvent("request skipped - banners remote disabled (iad still on)")
            if (isInlineVariant()) {
                hideInlineViews()
            } else {
                host.bannerContainer.visibility = View.GONE
                host.onRequestFinished()
            }
            delayPending = false
            return
        }

        // A request deferred here is replayed by the collector in loadJob. Until then the ad views
        // stay hidden.
        if (!consent.isAdReady()) {
            logEvent("request deferred - waiting for consent/SDK init (sdkInitialized=${consent.getInitStateReady()})")
            deferredRequest = true
            if (isInlineVariant()) {
                hideInlineViews()
            } else {
                host.bannerContainer.visibility = View.GONE
                host.onRequestFinished()
            }
            delayPending = false
            return
        }

        // Exposure is logged only for runs that actually start a load.
        analytics.logExposure()
        val subscribed = consent.isSubscriptionActive()

        if (isInlineVariant()) {
            // An active subscription makes npa false. The container path passes the same
            // !subscribed value to NonPersonalizedExtras.create.
            val npa = !subscribed
            logEvent("branch - inline banner (variant=$variant npa=$npa)")
            startInlineFlow(npa)
        } else if (FacebookNativeAds.shouldUseNativeBanner(activity)) {
            logEvent("branch - FAN native (n_ad_fb=true, variant=$variant)")
            loadFacebookNative()
            // Reported right after the load starts and again from the load callbacks, so the host
            // can receive more than one finish call for a single request.
            host.onRequestFinished()
        } else {
            logEvent("branch - AdMob banner (npa=${!subscribed}, variant=$variant)")
            loadAdMobBanner(subscribed)
            host.onRequestFinished()
        }
        delayPending = false
    }

    private fun logEvent(message: String) {
        // Messages are discarded; only the placement is read
        host.adPlacement?.name
    }

    // -- AdMob & FAN loading --

    private fun loadAdMobBanner(subscribed: Boolean) {
        val placement = host.adPlacement ?: run { Checks2.failWithMessage("Required value was null."); return }
        val id = adUnitProvider.getAdUnitId(placement)
        // With no ad unit ID, no load happens, but the native cleanup below still runs.
        if (id != null) {
            if (bannerView == null) {
                // Added to the container hidden, and shown only from onAdLoaded.
                bannerView = AdView(activity).apply {
                    visibility = View.GONE
                    host.bannerContainer.addView(this)
                }
            }
            val adSize = computeBannerSize()
            logEvent("AdMob load - unit=$id size=${adSize.width}x${adSize.height}")
            val request = BannerAdRequest.Builder(id, adSize)
                .putAdSourceExtrasBundle(AdMobAdapter::class.java, NonPersonalizedExtras.create(!subscribed))
                .build()
            host.bannerContainer.visibility = View.VISIBLE
            analytics.onLoadStart(placement.name, "admob")
            bannerView?.loadAd(request, object : AdLoadCallback<BannerAd> {

                override fun onAdLoaded(loaded: BannerAd) {
                    super.onAdLoaded(loaded)
                    // The callback's thread is not assumed to be the UI thread, so view changes
                    // are posted through runOnUiThread.
                    activity.runOnUiThread {
                        analytics.onAdLoaded(placement.name)
                        bannerView?.visibility = View.VISIBLE
                        host.bannerContainer.visibility = View.VISIBLE
                        host.onRequestFinished()
                    }
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    activity.runOnUiThread {
                        val code = error.code
                        val msg = error.message
                        analytics.onAdFailed(placement.name, "$code $msg")
                        bannerView?.visibility = View.GONE
                        host.bannerContainer.visibility = View.GONE
                        host.onRequestFinished()
                    }
                }
            })
        }
        // The native container and FAN ad are not used alongside the AdMob banner
        host.nativeContainer.visibility = View.GONE
        nativeAd?.apply { unregisterView(); destroy() }
        nativeAd = null
    }

    private fun loadFacebookNative() {
        logEvent("FAN load - existingAd=${nativeAd != null}")
        // An existing native ad is kept as it is and not reloaded. Only the AdMob banner cleanup
        // below runs on repeat calls.
        if (nativeAd == null) {
            nativeAd = NativeBannerAd(activity, FacebookNativeAds.PLACEMENT_ID)
            ensureNativeListener()
            host.bannerContainer.visibility = View.VISIBLE
            host.adPlacement?.let { analytics.onLoadStart(it.name, "fb_native") }
            nativeAd?.let { ad -> ad.loadAd(ad.buildLoadAdConfig().withAdListener(nativeListener).build()) }
        }
        // The AdMob banner is not used alongside FAN
        bannerView?.apply { destroy(); visibility = View.GONE }
        bannerView = null
    }

    private fun ensureNativeListener() {
        if (nativeListener == null) {
            nativeListener = object : NativeAdListener {

                override fun onAdClicked(ad: Ad?) {}

                override fun onAdLoaded(ad: Ad?) {
                    val native = nativeAd
                    // The ad may have been replaced or destroyed, for example by a switch to
                    // premium, before this callback fires. In that case nothing is bound.
                    if (native == null || !native.isAdLoaded || native.isAdInvalidated) {
                        host.nativeContainer.visibility = View.GONE
                        return
                    }
                    host.bannerContainer.visibility = View.VISIBLE
                    FacebookNativeAds.bindNativeBanner(activity, host.nativeContainer, native)
                    host.onRequestFinished()
                }

                // Errors only hide the native container. The outer bannerContainer keeps the
                // visibility it was given when the load started.
                override fun onError(ad: Ad?, error: AdError?) {
                    host.nativeContainer.visibility = View.GONE
                    host.onRequestFinished()
                }

                override fun onLoggingImpression(ad: Ad?) {}
                override fun onMediaDownloaded(ad: Ad?) {}
            }
        }
    }

    // -- Inline variant & banner sizing --

    private fun startInlineFlow(nonPersonalized: Boolean) {
        // Native ad state is dropped because the inline path never shows it. If no slot is
        // registered yet, the load waits for onInlineSlotRegistered.
        gatesPassed = true
        this.nonPersonalized = nonPersonalized
        host.nativeContainer.visibility = View.GONE
        nativeAd?.apply { unregisterView(); destroy() }
        nativeAd = null
        if (inlineSlot == null) {
            logEvent("inline - gates passed, waiting for Today slot registration")
        } else {
            loadInlineBanner()
        }
    }

    private fun loadInlineBanner() {
        val slot = inlineSlot ?: return
        if (isPremium()) {
            logEvent("inline load skipped - premium")
            slot.visibility = View.GONE
            return
        }
        // Only a load in flight is blocked. LOADED or FAILED state lets a new request replace the
        // current ad.
        if (loadState == LoadState.LOADING) {
            logEvent("inline load skipped - already loading")
            return
        }

        val placement = host.adPlacement ?: run { Checks2.failWithMessage("Required value was null."); return }
        val id = adUnitProvider.getAdUnitId(placement)
        if (id == null) return

        if (inlineAdView == null) {
            inlineAdView = AdView(activity).apply {
                visibility = View.GONE
                attachAdView(slot, this)
            }
        } else if (inlineAdView?.parent != slot) {
            inlineAdView?.let { attachAdView(slot, it) }
        }

        val adSize = computeInlineSize()
        // The label placeholder holds the slot's height while the request runs.
        reserveInlineHeight(slot)
        val request = BannerAdRequest.Builder(id, adSize)
            .putAdSourceExtrasBundle(AdMobAdapter::class.java, NonPersonalizedExtras.create(nonPersonalized))
            .build()
        loadState = LoadState.LOADING
        logEvent("inline load - variant=$variant unit=$id size=${adSize.width}x${adSize.height} npa=$nonPersonalized")
        analytics.onLoadStart(placement.name, "admob_inline")
        inlineAdView?.loadAd(request, object : AdLoadCallback<BannerAd> {

            override fun onAdLoaded(loaded: BannerAd) {
                super.onAdLoaded(loaded)
                activity.runOnUiThread {
                    analytics.onAdLoaded(placement.name)
                    logEvent("inline onAdLoaded - returned size=${loaded.getAdSize().width}x${loaded.getAdSize().height}")
                    loadState = LoadState.LOADED
                    inlineAdView?.visibility = View.VISIBLE
                    adLabel?.visibility = View.GONE
                    // The reserved height is replaced by the final height from
                    // computeInlineHeight.
                    inlineSlot?.let { it.layoutParams = it.layoutParams.apply { height = computeInlineHeight(it) }; it.visibility = View.VISIBLE }
                }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                activity.runOnUiThread {
                    val code = error.code
                    val msg = error.message
                    analytics.onAdFailed(placement.name, "$code $msg")
                    // The label stays visible as a placeholder, and the slot keeps its reserved
                    // height.
                    loadState = LoadState.FAILED
                    inlineAdView?.visibility = View.GONE
                    adLabel?.visibility = View.VISIBLE
                    inlineSlot?.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun computeBannerSize(): AdSize {
        val display = activity.windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val inset = host.getLayoutInsets()
        // Example: 1080 px wide, no insets, density 2.75 gives 392.7, truncated to 392 dp.
        val widthDp = ((metrics.widthPixels - inset.start - inset.end) / metrics.density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp)
    }

    private fun computeInlineSize(): AdSize {
        // The INLINE variant always uses a fixed medium rectangle, whatever the screen width.
        if (variant == AdVariant.INLINE) return AdSize.MEDIUM_RECTANGLE
        val display = activity.windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val inset = host.getLayoutInsets()
        val widthPx = metrics.widthPixels - inset.start - inset.end
        // Subtract 16dp of horizontal padding
        val widthDp = (widthPx / metrics.density).toInt() - 16
        // When insets and padding leave no positive width, the full display width in dp is used
        // instead. The height cap of 100 matches the placeholder height in reserveInlineHeight.
        return AdSize.getInlineAdaptiveBannerAdSize(if (widthDp > 0) widthDp else (metrics.widthPixels / metrics.density).toInt(), 100)
    }

    // -- Inline view helpers --

    private fun attachAdLabel(slot: FrameLayout) {
        // The label is created once and moved between slots. Its colour depends on the placement.
        if (adLabel == null) {
            adLabel = TextView(activity).apply {
                text = activity.getString(R.string.string_ad_label)
                val colorRes = if (host.adPlacement == AdPlacement.ForecastType.FISHACTIVITY) R.color.white_100 else R.color.textDetailColor
                setTextColor(activity.getColor(colorRes))
                textSize = 12f
            }
        }
        if (adLabel?.parent == slot) return
        (adLabel?.parent as? ViewGroup)?.removeView(adLabel)
        // Inserted at index 0 so that the ad view, added later, draws above the label within the
        // FrameLayout.
        slot.addView(adLabel, 0, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
        ))
    }

    private fun applyCardPadding(slot: FrameLayout) {
        // Non-INLINE variants get zero padding, which resets any padding set earlier. This applies
        // only when the slot is a CardView.
        val padding = if (variant == AdVariant.INLINE) dpToPx(4) else 0
        (slot as? CardView)?.setContentPadding(0, padding, 0, padding)
    }

    private fun dpToPx(dp: Int): Int =
        (dp * activity.resources.displayMetrics.density).toInt()

    /**
     * Example for INLINE: at density 3 with 12 px of top and 12 px of bottom padding, 250 dp
     * becomes 750 + 24 = 774 px. Adaptive variants wrap their content.
     */
    private fun computeInlineHeight(slot: FrameLayout) =
        if (variant == AdVariant.INLINE) dpToPx(AdSize.MEDIUM_RECTANGLE.height) + slot.paddingTop + slot.paddingBottom
        else FrameLayout.LayoutParams.WRAP_CONTENT

    private fun reserveInlineHeight(slot: FrameLayout) {
        // 100 dp matches the maximum height requested from getInlineAdaptiveBannerAdSize.
        val adHeight = if (variant == AdVariant.INLINE) AdSize.MEDIUM_RECTANGLE.height else 100
        attachAdLabel(slot)
        adLabel?.visibility = View.VISIBLE
        slot.layoutParams = slot.layoutParams.apply {
            height = dpToPx(adHeight) + slot.paddingTop + slot.paddingBottom
        }
        slot.visibility = View.VISIBLE
    }

    private fun attachAdView(slot: FrameLayout, adView: AdView) {
        (adView.parent as? ViewGroup)?.removeView(adView)
        val width = if (variant == AdVariant.INLINE) FrameLayout.LayoutParams.WRAP_CONTENT else FrameLayout.LayoutParams.MATCH_PARENT
        slot.addView(adView, FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
    }

    /**
     * Only hides the views. The ad view and loadState are kept so a later request can reuse them.
     */
    private fun hideInlineViews() {
        inlineAdView?.visibility = View.GONE
        inlineSlot?.visibility = View.GONE
    }

    /**
     * Full inline teardown. Clearing gatesPassed stops a later slot registration from auto-loading
     * until a request passes the gates again.
     */
    private fun resetInlineState() {
        hideInlineViews()
        (inlineAdView?.parent as? ViewGroup)?.removeView(inlineAdView)
        inlineAdView?.destroy()
        inlineAdView = null
        loadState = LoadState.NONE
        gatesPassed = false
    }

}
