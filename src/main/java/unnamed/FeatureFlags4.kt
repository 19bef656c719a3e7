package unnamed

/** Whether the rain radar is offered, from the remote settings. */
class FeatureFlags4(private val settings: AppSettings2) {

    fun isRainRadarAvailable(): Boolean = settings.isRadarAvail()

    fun isRadarEnabled(): Boolean = isRainRadarAvailable()
}
