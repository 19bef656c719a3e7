package unnamed

/** What the share dialog shares. */
object ShareContract {
    /** A KMZ or GPX file of the places, or one location's coordinates or link. */
    enum class ShareType { KMZ, GPX, COORDINATES_ONLY, LINK }
}
