/*
 * Callback interface with one method that receives a WaterStationListFragment.
 */
package unnamed;

import com.melvenix.fishingpoints.water.ui.views.WaterStationListFragment;

public interface WaterStationListListener {
    void onStationListReady(WaterStationListFragment fragment);
}
