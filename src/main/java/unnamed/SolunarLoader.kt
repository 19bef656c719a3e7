package unnamed

/**
 * Sun and moon times are computed on the device, so loading them only asks the listener to
 * compute them for its location.
 */
class SolunarLoader(private val listener: Listener) {

    interface Listener {
        fun onSunMoonRequested()
    }

    fun load() {
        listener.onSunMoonRequested()
    }
}
