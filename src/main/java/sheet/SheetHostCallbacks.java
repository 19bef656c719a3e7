package sheet;

import com.melvenix.fishingpoints.database.models.FP_BaseLocation;

/**
 * What the location details sheet tells the screen that hosts it.
 */
public interface SheetHostCallbacks
{
    /** The shown location should be shown again, e.g. after it changed. */
    void onShowLocation(FP_BaseLocation location);

    /** Navigate to the location; routes may be followed from their end. */
    void onNavigate(FP_BaseLocation location, boolean reversed);

    /** The user confirmed deleting the location. */
    void onDeleteLocation(FP_BaseLocation location);

    void onLocationDeselected();

    void onSheetShown();

    void onSheetExpanded();

    void onSheetCollapsed();

    void onSheetHidden();
}
