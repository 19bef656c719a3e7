package unnamed;

import com.melvenix.fishingpoints.charts.ChartDownloadActivity;

/**
 * Injects the chart download screen; the app component implements it.
 */
public interface ChartDownloadActivityInjector {
    void injectChartDownloadActivity(ChartDownloadActivity activity);
}
