/*
 * Single-method callback interface that hands an IconPickerDialog to whoever implements it.
 */
package unnamed;

import com.melvenix.fishingpoints.locations.ui.IconPickerDialog;

public interface LocationSelectionListener2 {
    void onLocationPicked(IconPickerDialog dialog);
}
