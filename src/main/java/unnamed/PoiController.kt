package unnamed

/** Whether the points-of-interest feature is offered (available) and switched on (enabled), from the remote settings. */
class PoiController(private val settings: AppSettings2) {

    fun isAvailable(): Boolean = settings.isPoiAvailable()

    fun isEnabled(): Boolean = settings.isPoiEnabled()
}
