/*
 * Field-injection helpers that each assign one dependency directly into a PremiumFragment field
 * and do nothing else. They need those fields to be reachable from this package, and callers
 * decide when injection happens.
 */
package unnamed;

public abstract class PremiumFragmentInjector {

    public static void injectDrawerAndPurchaseBtnsExPremiumExperiment(PremiumFragment premiumFragment, DrawerExperiment drawerExperiment) {
        premiumFragment.drawerAndPurchaseBtnsExPremiumExperiment = drawerExperiment;
    }

    public static void injectFpNcController(PremiumFragment premiumFragment, NauticalChartController nauticalChartController) {
        premiumFragment.fpNcController = nauticalChartController;
    }

    public static void injectFpWaterStationController(PremiumFragment premiumFragment, WaterStationController waterStationController) {
        premiumFragment.fpWaterStationController = waterStationController;
    }

    /**
     * Calling any injector again overwrites the field, and passing null clears it.
     */
    public static void injectRadarController(PremiumFragment premiumFragment, FeatureFlags4 featureFlags4) {
        premiumFragment.radarController = featureFlags4;
    }

    public static void injectFpSettingsController(PremiumFragment premiumFragment, AppPreferences appPreferences) {
        premiumFragment.fpSettingsController = appPreferences;
    }
}
