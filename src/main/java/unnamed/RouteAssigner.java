/*
 * Static helper that assigns a speed units formatter straight into a LocationAddFragment's field,
 * without checking it.
 */
package unnamed;

import com.melvenix.fishingpoints.locations.add.LocationAddFragment;

public abstract class RouteAssigner {
  public static void setRoute(LocationAddFragment locationAddFragment, SpeedUnitsFormatter unitsFormatter) {
    locationAddFragment.speedUnitsFormatter = unitsFormatter;
  }
}
