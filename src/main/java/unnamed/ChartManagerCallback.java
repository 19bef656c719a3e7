/*
 * Single-method callback that receives a ChartManagerActivity.
 */
package unnamed;

import com.melvenix.fishingpoints.ChartManagerActivity;

public interface ChartManagerCallback {
    void onChartManagerReady(ChartManagerActivity chartManagerActivity);
}
