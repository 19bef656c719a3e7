/*
 * Callback contract for location events. Three calls carry an FP_BaseLocation, the favorite call
 * also passes the new state, and the rest take no arguments.
 */
package unnamed;

import com.melvenix.fishingpoints.database.models.FP_BaseLocation;

public interface LocationActionListener {
    void onLocationSelected(FP_BaseLocation location);
    void onLocationDeleted(FP_BaseLocation location);
    void onLocationFavoriteChanged(FP_BaseLocation location, boolean isFavorite);
    void onMapReady();
    void onNavigationRequested();
    void onLocationsLoaded();
    void onLocationsCleared();
    void onRefreshRequested();
}
