/*
 * Callback that receives a ViewCatchesActivity through its one method.
 */
package unnamed;

import com.melvenix.fishingpoints.catches.ViewCatchesActivity;

public interface ViewCatchesCallback {

    public void onCatchesViewed(ViewCatchesActivity viewCatchesActivity);
}
