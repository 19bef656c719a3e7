package re;

import com.melvenix.fishingpoints.database.Locations_Legacy;

/** The host of a place's details: the place was saved or is to be deleted, or the store is to be read again. */
public interface DetailsListener
{
    void onLocationSaved(Locations_Legacy location);

    void onDeleteRequested(Locations_Legacy location);

    void onRefreshDatabase(boolean refreshUI);
}
