/*
 * Asks the analytics module for a RadarAnalyticsManager built from the given helper and passes the
 * result through ProvidesChecks.requireProvided before returning it.
 */
package unnamed;

public abstract class ResultResolver implements Factory {
    public static RadarAnalyticsManager resolve(RadarAnalyticsModule analytics, AnalyticsManager analyticsHelper) {
        return (RadarAnalyticsManager) ProvidesChecks.requireProvided(analytics.provideManager(analyticsHelper));
    }
}
