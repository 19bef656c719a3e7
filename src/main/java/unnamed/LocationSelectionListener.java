package unnamed;

import com.melvenix.fishingpoints.database.models.FP_BaseLocation;

/**
 * Single-method callback handed the place the user chose.
 */
public interface LocationSelectionListener {
    void onLocationSelected(FP_BaseLocation location);
}
