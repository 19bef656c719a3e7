package unnamed

/** The interstitial ad rules of the remote settings ("iad*" keys). */
class RemoteConfigReader(private val settings: AppSettings2) {

    fun isIadEnabled(): Boolean = settings.isIadEnabled()

    /** Sessions the user must have had before the first ad. */
    fun minSessions(): Long = settings.getIadSessMin()

    /** Sessions after which no more ads are shown (0 or less: no limit). */
    fun maxSessions(): Long = settings.getIadSessMax()

    /** Ads shown after which no more are shown (0 or less: no limit). */
    fun maxSeen(): Long = settings.getIadMax()

    /** Sessions that must pass between two ads. */
    fun sessionsBetween(): Long = settings.getIadSess()

    fun capCount(): Long = settings.getIadCap()

    /** Hours that must pass between two ads. */
    fun frequencyHours(): Long = settings.getIadHours()

    /** Minutes after which a loaded ad is obsolete (0 or less: never). */
    fun obsMinutes(): Int = settings.getIadObsMins()

    /** Minutes between two load attempts (0 or less: no wait). */
    fun fetchCapMinutes(): Int = settings.getIadFetchCapMins()
}
