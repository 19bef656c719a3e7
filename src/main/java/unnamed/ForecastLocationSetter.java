/*
 * Injects dependencies into a ForecastsLocation2Fragment by assigning its fields directly; each
 * setter writes one field, replacing any earlier value, and does nothing else.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.melvenix.fishingpoints.forecasts.location2.ui.ForecastsLocation2Fragment;

public abstract class ForecastLocationSetter {

    public static void setRepository(@NonNull ForecastsLocation2Fragment location2Fragment, @NonNull AppSettingsStore settingsHandler) {
        location2Fragment.settingsHandler = settingsHandler;
    }
    public static void setAnalytics(@NonNull ForecastsLocation2Fragment location2Fragment, @NonNull AnalyticsManager analyticsManager) {
        location2Fragment.analyticsManager = analyticsManager;
    }
}
