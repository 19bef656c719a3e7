package unnamed

/** Whether the water stations feature is offered (available) and switched on (enabled), from the remote settings. */
class WaterStationController(private val settings: AppSettings2) {

    fun isAvailable(): Boolean = settings.isWsAvailable()

    fun isEnabled(): Boolean = settings.isWsEnabled()
}
