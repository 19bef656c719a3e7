/*
 * Tracks the load state of each ad key and decides which banner variant applies. Each key maps to
 * a mutable entry that onLoadStart, onAdLoaded and onAdFailed overwrite in turn. The time stored
 * at onLoadStart lets onAdLoaded report elapsed milliseconds. The variant choice checks a
 * remote-config override before the experiment, and logExposure skips tracking while an override
 * is set.
 */
package unnamed

import android.content.Context
import org.joda.time.DateTime
import unnamed.DebugMenuState.LogsState.DebugColors.StatusColor

class AdLoadTracker(
    private val context: Context,
    private val prefs: AppSettings2,
    private val analytics: RemoteConfig,
    private val logger: LoggingRepository,
) {

    companion object

    /**
     * One record per key; loadedAt holds the time of the latest load start, not of completion.
     */
    private class AdEntry(
        var state: LoadState = LoadState.NONE,
        var adUnit: String = "/",
        var loadedAt: org.joda.time.DateTime? = null,
        var message: String = "/",
    )

    private val entries = LinkedHashMap<String, AdEntry>()

    val events: List<Any> get() = emptyList()

    /**
     * Builds a new BannerExperiment on each read, so callers read it once into a local.
     */
    private val variant: Experiment get() = BannerExperiment(context)

    fun onLoadStart(key: String, adUnit: String) {
        val entry = entries.getOrPut(key) { AdEntry() }
        entry.state = LoadState.LOADING
        entry.adUnit = adUnit
        entry.loadedAt = DateTime.now()
        entry.message = "/"
        logEvent(key + " " + adUnit + " load start")
    }

    fun onAdLoaded(key: String) {
        // getOrPut accepts a loaded callback with no prior start, and then no timing suffix is
        // added. Example: a start at 1000 ms and a load at 1350 ms gives " (350 ms)".
        val entry = entries.getOrPut(key) { AdEntry() }
        entry.state = LoadState.LOADED
        entry.message = "loaded"
        val loadTimeMs = entry.loadedAt?.let { DateTime.now().millis - it.millis }
        logEvent(
            key + " onAdLoaded" + (loadTimeMs?.let { " (" + it + " ms)" } ?: ""),
            StatusColor.SUCCESS,
        )
    }

    fun onAdFailed(key: String, message: String) {
        val entry = entries.getOrPut(key) { AdEntry() }
        entry.state = LoadState.FAILED
        entry.message = message
        logEvent(key + " onAdFailedToLoad - " + message, StatusColor.ERROR)
    }

    /**
     * Debug override of the banner variant from the remote config.
     * Returns null when missing or not one of the known values.
     */
    fun resolveVariantOverride(): BannerVariant? {
        val raw = analytics.getString("VBEXPBNROVR")
        return when (raw) {
            "1" -> BannerVariant.A
            "2" -> BannerVariant.B
            "3" -> BannerVariant.C
            else -> null
        }
    }

    /**
     * Resolves the banner variant. A debug override wins, otherwise the experiment decides.
     */
    fun resolveVariant(): BannerVariant {
        resolveVariantOverride()?.let { return it }
        val variant = variant
        // B is checked before C, so an experiment reporting both yields B.
        return when {
            variant.isVariantB() || variant.isAltVariantB() -> BannerVariant.B
            variant.isVariantC() || variant.isAltVariantC() -> BannerVariant.C
            else -> BannerVariant.A
        }
    }

    fun logExposure() {
        // While an override is set, returning here also skips trackExposure.
        if (resolveVariantOverride() != null) {
            logEvent("exp_banner26 exposure suppressed - debug variant override active")
            return
        }
        val exposure = variant
        if (exposure.hasExposure()) {
            logEvent("exp_banner26 exposure - " + exposure.variantName())
        }
        // Runs whenever no override is set, even when hasExposure was false and nothing was
        // logged.
        exposure.trackExposure()
    }

    private fun logEvent(message: String, color: StatusColor? = null) {
        // Messages are not recorded anywhere.
    }

}
