package re;

import android.view.View;

import com.melvenix.fishingpoints.database.Locations_Legacy;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;

import java.util.List;

/**
 * The host of the places list's pages: a place is opened (edit: in edit mode), places of one kind
 * are to be deleted (deleteLocations), the selection, search, sort and position search change.
 */
public interface ListListener
{
    void openLocationDetails(FP_Location location, View view, boolean edit);

    void openTrotlineDetails(FP_Trotline trotline, View view, boolean edit);

    void openTrollingDetails(FP_Trolling trolling, View view, boolean edit);

    void deleteLocations(List<Integer> ids, Locations_Legacy.LocationsType type);

    void onListCollapsedAll();

    void onSelectionChanged(boolean active);

    void onSearchChanged(boolean searching);

    void onSortOrderChanged(int order);

    void onSearchProgress(int progress);
}
