package listeners;

import com.melvenix.fishingpoints.database.FP_Catch_Legacy;

/** The host of a catch list: a place or a catch picked in it. */
public interface CatchListListener
{
    void onItemSelected(int locationID);

    void onCatchSelected(FP_Catch_Legacy fishingCatch);
}
