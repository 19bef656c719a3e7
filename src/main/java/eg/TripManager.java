package eg;

import android.content.Context;

import com.melvenix.fishingpoints.database.FishingDataManager;

import unnamed.CatchRequestFactory;

/** The user's saved trips, trotlines and trollings, as the app's store holds them; load() reads them. */
public class TripManager
{
    private final FishingDataManager store;
    private int trotlines = 0;
    private int trollings = 0;

    public TripManager(Context context)
    {
        store = FishingDataManager.getInstance(context.getApplicationContext());
    }

    public void load()
    {
        trotlines = store.countOf(CatchRequestFactory.LocationType.TROTLINE);
        trollings = store.countOf(CatchRequestFactory.LocationType.TROLLING);
    }

    public boolean hasTrotlines()
    {
        return trotlines > 0;
    }

    public boolean hasTrollings()
    {
        return trollings > 0;
    }
}
