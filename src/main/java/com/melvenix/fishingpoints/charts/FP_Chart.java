package com.melvenix.fishingpoints.charts;

/**
 * A nautical chart of the chart manager. Settings hears which one was chosen (onChartSelected); the chart
 * manager's screens, which read its details, are not in the build.
 */
public class FP_Chart {
}
