package unnamed

/**
 * How the app was opened: a screen started straight from a home screen shortcut (through the loading
 * screen, which then closes) has no map beneath it, so closing it opens the map.
 */
object AppLaunchState {
    @Volatile
    private var openedFromShortcut = false

    /** The loading screen routed a shortcut to a screen of its own. */
    @JvmStatic
    fun markShortcutLaunch() {
        openedFromShortcut = true
    }

    /** Whether the closing screen is to open the map; asked once per shortcut launch. */
    @JvmStatic
    fun shouldOpenMapsOnFinish(): Boolean {
        val open = openedFromShortcut
        openedFromShortcut = false
        return open
    }
}
