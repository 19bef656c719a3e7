/*
 * Shows one banner ad inside the host's container and decides whether and when to request it.
 * setup() must run first: it adds a hidden AdView, and without it every delayed request aborts.
 * requestAdIfEligible() posts requestAdDelayed() on the main looper. That method checks activity
 * state, premium status, network, remote settings and SDK readiness, then calls loadAd(), whose
 * callbacks show or hide the container and view. The requestPending flag blocks overlapping
 * requests until the chain finishes. The requestDeferred flag parks a request until the
 * canShowFlow collector sees the ads become ready.
 */
package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.melvenix.fishingpoints.AppClass

class AdBannerManager(
    private val activity: Activity,
    private val host: BannerHost,
    private val settings: AdsInitializer,
    private val logger: AdLoadTracker,
    private val analytics: AdUnitProvider,
    private val analyticsTracker: AnalyticsManager,
    private val debugLog: LoggingRepository,
) {
    companion object

    /**
     * Supplies the insets used for width, the container the AdView is added to, a network check,
     * and hooks that bracket each load.
     */
    interface BannerHost {
        val adSettings: Edge2EdgeInsets
        val bannerView: FrameLayout?
        fun isNetworkAvailable(): Boolean
        fun onAdLoadStart()
        fun onAdLoadEnd()
    }

    private var adView: AdView? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Collects only when the activity is a LifecycleOwner; otherwise this is null and a deferred
     * request resumes only through another requestAdIfEligible() call.
     */
    private val job: CoroutineJob? = (activity as? LifecycleOwner)?.lifecycleScope?.launch {
        settings.canShowFlow.collect { ready ->
            if (ready && requestDeferred) {
                requestDeferred = false
                log("ads ready - resuming deferred banner request")
                requestAdIfEligible()
            }
        }
    }

    /**
     * Set when a request is scheduled and cleared on every exit of requestAdDelayed(), or by a
     * load callback, so duplicate requests in between are dropped.
     */
    private var requestPending = false
    private var requestDeferred = false

    /**
     * Width in dp is (screen px − start − end) / density, truncated: 1080 px with 24 + 24 insets
     * at density 2.75 gives 1032 / 2.75 = 375 dp. If the insets leave no width, the full screen
     * width is used instead, and INVALID is returned only when that is also 0.
     */
    private fun createAdSize(): AdBannerSize {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val margins = host.adSettings
        val widthPixels = outMetrics.widthPixels.toFloat() - margins.start - margins.end
        val density = outMetrics.density
        var adWidth = (widthPixels / density).toInt()
        if (adWidth <= 0) adWidth = (outMetrics.widthPixels.toFloat() / density).toInt()

        return if (adWidth > 0) {
            AdBannerSize.adaptive(activity, adWidth)
        } else {
            AdBannerSize.INVALID
        }
    }

    private fun isPremium(): Boolean = (activity.application as AppClass).isPremium()

    private fun loadAd(hasPremium: Boolean) {
        val unitId = analytics.adUnitId()
        val adSize = createAdSize()

        log("AdMob load - unit=$unitId size=${adSize.width}x${adSize.height} npa=${!hasPremium}")

        // The same flag is sent both as request extras and as AdMob adapter extras, and it is true
        // exactly when hasPremium is false.
        val params = AdRequest.Builder(unitId, adSize)
            .extras(NonPersonalizedExtras.of(!hasPremium))
            .adapterExtras(AdMobAdapter::class.java, NonPersonalizedExtras.of(!hasPremium))
            .build()

        // The container is made visible before loading, but the AdView itself stays GONE until
        // onAdLoaded shows it.
        host.bannerView?.visibility = View.VISIBLE
        host.onAdLoadStart()

        logger.onLoadStart("MAPS", "admob")

        adView?.loadAd(params, object : AdLoadCallback<AdLoadResult> {
            override fun onAdLoaded(ad: AdLoadResult) {
                super.onAdLoaded(ad)
                analyticsTracker.setProperty("ad_map_fill", true)
                // Views and requestPending are touched only on the UI thread, which is also where
                // the handler and lifecycle scope run, so the flag is read and written from one
                // thread.
                activity.runOnUiThread {
                    logger.onAdLoaded("MAPS")
                    host.bannerView?.visibility = View.VISIBLE
                    adView?.visibility = View.VISIBLE
                    host.onAdLoadEnd()
                    requestPending = false
                }
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                analyticsTracker.setProperty("ad_map_fill", false)
                activity.runOnUiThread {
                    logger.onAdFailed("MAPS", "${loadAdError.code} ${loadAdError.message}")
                    host.bannerView?.visibility = View.GONE
                    adView?.visibility = View.GONE
                    host.onAdLoadEnd()
                    requestPending = false
                }
            }
        })
    }

    private fun log(message: String) {
    }

    /**
     * Runs after the delay, so every condition is re-checked here rather than when scheduling;
     * each early return clears requestPending because no load callback will do it.
     */
    private fun requestAdDelayed() {
        if (activity.isDestroyed || adView == null) {
            log("requestAdDelayed - aborting (destroyed=${activity.isDestroyed} hasAdView=${adView != null})")
            requestPending = false
            return
        }

        if (isPremium()) {
            log("requestAdDelayed - premium, skipping")
            requestPending = false
            return
        }

        val canShowInterstitial = settings.canShowInterstitial()
        if (host.isNetworkAvailable() && (canShowInterstitial || settings.canShowBanner()) && !settings.isDeviceBlocked()) {
            // Called whenever the combined gate passes, even when the banner check just below then
            // skips the load.
            settings.maybeShowAds(activity)

            if (!canShowInterstitial) {
                log("request skipped - banners remote disabled (iad still on)")
                host.bannerView?.visibility = View.GONE
                requestPending = false
                return
            }

            // When the SDK is not ready, the request is parked rather than dropped; clearing
            // requestPending lets a later event schedule again, and the canShowFlow collector
            // retries once ready becomes true.
            val sdkReady = settings.isAdReady()
            if (!sdkReady) {
                log("request deferred - waiting for consent/SDK init (sdkInitialized=${settings.isInitStateReady()})")
                requestDeferred = true
                host.bannerView?.visibility = View.GONE
                requestPending = false
                return
            }

            val hasPremium = settings.isSubscriptionActive()
            loadAd(hasPremium)
        } else {
            log("request skipped - network=${host.isNetworkAvailable()} bad=$canShowInterstitial iad=${settings.canShowBanner()} anr=${settings.isDeviceBlocked()}")
            host.bannerView?.visibility = View.GONE
            requestPending = false
        }
    }

    fun destroy() {
        log("destroy")
        job?.cancel()
        adView?.destroy()
    }

    /**
     * Both this and isBannerVisible() return false when there is no AdView or it is INVISIBLE.
     */
    fun isBannerHidden() = adView?.visibility == View.GONE

    fun isBannerVisible() = adView?.visibility == View.VISIBLE

    fun onConsentChanged() {
        log("onConsentChanged - premium=${isPremium()}")
        if (!isPremium()) {
            requestAdIfEligible()
        }
    }

    /**
     * Going premium hides both the container and the view; losing premium starts a fresh request.
     */
    fun onPremiumChanged() {
        log("onPremiumChanged - premium=${isPremium()}")
        if (isPremium()) {
            host.bannerView?.visibility = View.GONE
            adView?.visibility = View.GONE
        } else {
            requestAdIfEligible()
        }
    }

    /**
     * Only the AdView is hidden here; the container keeps its visibility.
     */
    fun onResume() {
        if (isPremium() && adView?.visibility == View.VISIBLE) {
            log("onResume - hiding AdView (premium)")
            adView?.visibility = View.GONE
        }
    }

    fun requestAdIfEligible() {
        if (isPremium()) {
            log("requestAdIfEligible - skipped, premium")
            return
        }

        if (!requestPending) {
            requestPending = true
            // The delay is 2000 ms when the fast-ads debug flag is on, and 500 ms otherwise.
            val delay = when {
                DebugFlags.isFastAds() -> 2_000L
                else -> 500L
            }
            log("requestAdIfEligible - scheduling delayed request (${delay}ms)")
            handler.postDelayed({ requestAdDelayed() }, delay)
        } else {
            log("requestAdIfEligible - skipped, already delaying/in flight")
        }
    }

    fun refreshSize() {
        adView?.g(createAdSize())
    }

    /**
     * Inserted at index 0, so in the FrameLayout it is drawn beneath the container's other
     * children, and it stays GONE until a load succeeds.
     */
    fun setup() {
        log("setup - creating AdView")
        val newAdView = AdView(activity)
        newAdView.apply { visibility = View.GONE }

        host.bannerView?.addView(newAdView, 0)
        adView = newAdView
    }
}
