/*
 * Copies the manager's cached demand score and demand tier into analytics user properties.
 */
package unnamed

internal class DemandScoreUpdater(
    private val manager: SuperwallManager
) {

    fun run() {
        manager.analyticsProperty.setUserProperty("sw_demand_score", manager.demandScore)
        manager.analyticsProperty.setUserProperty("sw_demand_tier", manager.demandTier)
    }
}
