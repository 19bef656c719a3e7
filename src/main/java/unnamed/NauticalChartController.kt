package unnamed

/** Whether the nautical charts feature is offered (available) and switched on (enabled), from the remote settings. */
class NauticalChartController(private val settings: AppSettings2) {

    fun isAvailable(): Boolean = settings.isNcAvailable()

    fun isEnabled(): Boolean = settings.isNcEnabled()

    fun isNauticalChartsAvailable(): Boolean = isAvailable()

    /** The online nautical charts cover every area (the remote setting "fp_nc_all"). */
    fun hasAllCharts(): Boolean = settings.isNcAllCharts()

    /** A user in the USA has the nautical charts of every area. */
    fun hasUsUnrestrictedCharts(): Boolean = isAvailable() && hasAllCharts() && AppPreferences.isUsRemote()

    /** The nautical charts can't be chosen while navigating, recording or anchoring ("fp_nc_nav_r"). */
    fun isNavigationRestricted(): Boolean = settings.isNcNavigationRestricted()
}
