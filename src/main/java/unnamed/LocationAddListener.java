/*
 * Callback notified with a coordinate format dialog when a location is added.
 */
package unnamed;

import com.melvenix.fishingpoints.locations.add.CoordinateFormatDialog;

public interface LocationAddListener {
    void onLocationAdded(CoordinateFormatDialog coordinateFormatDialog);
}
