package unnamed

/** Whether the nautical charts feature is offered (available) and switched on (enabled), from the remote settings. */
class NauticalChartController(private val settings: AppSettings2) {

    fun isAvailable(): Boolean = settings.isNcAvailable()

    fun isEnabled(): Boolean = settings.isNcEnabled()

    fun isNauticalChartsAvailable(): Boolean = isAvailable()
}
