package ads

import android.os.Bundle

/** The forecast screens' ad placements and the extras of their AdMob requests. */
object AdUtils {

    /** Screens that may carry an offer or a banner. */
    enum class AdScreen {
        MARINE
    }

    enum class PageType {
        MARINE,
        SOLUNAR
    }

    enum class AdPlacement {
        WEATHER
    }

    /** AdMob extras: "npa" = "1" asks for non-personalized ads. */
    @JvmStatic
    fun buildAdExtras(nonPersonalized: Boolean): Bundle = AdExtras.buildExtras(nonPersonalized)

    @JvmStatic
    fun getAdMobExtras(nonPersonalized: Boolean): Bundle = AdExtras.buildExtras(nonPersonalized)

    @JvmStatic
    fun getAdRequestExtras(nonPersonalized: Boolean): Bundle = AdExtras.buildExtras(nonPersonalized)
}
