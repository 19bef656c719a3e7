package unnamed

/** Whether the water stations feature is offered (available) and switched on (enabled), from the remote settings. */
class WaterStationController(private val settings: AppSettings2) {

    fun isAvailable(): Boolean = settings.isWsAvailable()

    fun isEnabled(): Boolean = settings.isWsEnabled()

    /** The feature is offered: the station screens may ask the water station server. */
    fun isInitialized(): Boolean = isAvailable()

    /** The feature is switched on. */
    fun isActive(): Boolean = isEnabled()

    /** The station list is offered (the what's-new page opens it). */
    fun isListAvailable(): Boolean = isAvailable() && isEnabled()
}
