/*
 * Decides whether a tip is shown, and reports experiment membership for the key exp_ch_floc_tip.
 * shouldShow combines a stored shown flag, a forecast request count and a per-forecast-type usage
 * count. Group A is group 1 via isGroup, and group B is variant 2 via isVariant.
 */
package unnamed;

import android.content.Context;

public final class FlocTipExperiment extends ExperimentBase {
    public static final int BASE_FLAG = ExperimentBase.DEFAULT_FLAG;

    private final String experimentKey = "exp_ch_floc_tip";

    public FlocTipExperiment(Context context){
        super(context);
    }

    public final boolean isDismissed() {
        TipPreferences tp = new TipPreferences(getContext());
        return tp.isChangeFlTipShown();
    }

    public final void markShown() {
        TipPreferences tp = new TipPreferences(getContext());
        tp.setChangeFlTipShown();
    }

    public final boolean shouldShow(ForecastModel.ForecastType forecastType) {
        Context context = getContext();
        TipPreferences tipPrefs = new TipPreferences(context);
        AppSettingsStore appPrefs = new AppSettingsStore(context);

        boolean isDismissed = tipPrefs.isChangeFlTipShown();
        // Any recorded forecast request, even a single one, suppresses the tip regardless of the
        // usage counts below.
        boolean hasFavStations = appPrefs.getForecastRequestCount() > 0;

        boolean eligible = false;
        // A null forecast type leaves eligible false, so shouldShow returns false.
        if (forecastType != null) {
            switch (forecastType) {
                case FISHACTIVITY:
                    // Each listed type needs at least five uses on its own counter: a tide count
                    // of 4 blocks the tip, and 5 allows it.
                    eligible = appPrefs.getForecastCount() >= 5;
                    break;
                case TIDES:
                    eligible = appPrefs.getTideCount() >= 5;
                    break;
                case SOLUNAR:
                    eligible = appPrefs.getSunmoonCount() >= 5;
                    break;
                case WEATHER:
                    eligible = appPrefs.getWeatherCount() >= 5;
                    break;
                case MARINEWEATHER:
                    eligible = appPrefs.getMarineWeatherCount() >= 5;
                    break;
                default:
                    // Any other forecast type is eligible without a usage check.
                    eligible = true;
                    break;
            }
        }

        return !isDismissed && !hasFavStations && eligible;
    }

    public boolean isInExperiment() {
        return isGroup(experimentKey, 1) || isVariant(experimentKey, 2);
    }
    public boolean isGroupA() {
        return isGroup(experimentKey, 1);
    }

    public boolean isGroupB() {
        return isVariant(experimentKey, 2);
    }
    public boolean wasShown(){
        return hasFlag(experimentKey, -2);

    }
    public String getGroupName() {
        if (!isInExperiment()) return "/";
        return this.isGroupA() ? "A" : this.isGroupB() ? "B" : "/";
    }

    public final void logTipExposure() {
        if (isInExperiment()) {
            // The logged label uses spaces where experimentKey has underscores, and nothing is
            // logged outside the experiment.
            logExperiment("exp ch floc tip",getGroupName());
        }
    }
}
