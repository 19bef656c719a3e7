package unnamed;

import com.melvenix.fishingpoints.locations.ui.LocationDetailsFragment;

/**
 * Single-method callback handed a LocationDetailsFragment.
 */
public interface LocationSelectionListener {
    void onLocationAction(LocationDetailsFragment locationDetailsFragment);
}
