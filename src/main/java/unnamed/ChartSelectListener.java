/*
 * Callback interface with one method that receives a ChartDetailsFragment.
 */
package unnamed;

import com.melvenix.fishingpoints.charts.ChartDetailsFragment;

public interface ChartSelectListener {
    void onChartItemSelected(ChartDetailsFragment fragment);
}
