package re;

import com.melvenix.fishingpoints.database.Locations_Legacy;

/** The host of the older place details sheet: told what the sheet shows, how it moves and what the user asks of the place. */
public interface DetailsSheetListener
{
    void onLocationSelected(Locations_Legacy location);

    void onDetailsCleared();

    void onSheetOpening();

    void onSheetExpanded();

    void onSheetCollapsed();

    void onSheetHidden();

    void onNavigate(Locations_Legacy location, boolean reversed);

    void onLocationDelete(Locations_Legacy location);

    void onCatchAddedToLocation(Locations_Legacy location);
}
