package ads

import android.os.Bundle

/** Ad placements of the forecast screens, and the extras of their ad requests. */
object AdExtras {
    enum class Placement {
        FISH_ACTIVITY,
        WEATHER,
        MARINE_WEATHER,
        TIDES,
        SOLUNAR
    }

    /** AdMob extras: "npa" = "1" asks for non-personalized ads. */
    @JvmStatic
    fun buildExtras(nonPersonalized: Boolean): Bundle = Bundle().apply {
        if (nonPersonalized) putString("npa", "1")
    }
}
