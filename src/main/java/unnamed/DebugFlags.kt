package unnamed

/** Switches of the developer menu. This build has no developer menu, so none of them is on. */
object DebugFlags {

    class Flag(val isEnabled: Boolean)

    /** Turns the interstitial ads off. */
    val adsOverride = Flag(false)

    /** The device is one on which ads are known to freeze the app. */
    fun isAnrDevice(): Boolean = false

    /** Banner ads refresh every few seconds instead of the normal interval. */
    fun isFastAds(): Boolean = false
}
