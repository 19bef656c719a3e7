package eg;

import android.content.Context;

import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.LocationDatabaseHelper;

import premium.LicenseStatus;

/**
 * Whether a free user may add another catch: premium adds freely; the free version keeps as many
 * catches as its allowance (LocationDatabaseHelper.getAllowanceLimit). load() reads both.
 */
public class CatchLimitChecker
{
    private final Context context;
    private boolean premium = false;
    private int count = 0;
    private int limit = 0;

    public CatchLimitChecker(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public void load()
    {
        LicenseStatus status = new LicenseStatus(context);
        status.load();
        premium = status.isPremium();
        count = FishingDataManager.getInstance(context).getCatches().size();
        limit = new LocationDatabaseHelper(context, null, null, 0).getAllowanceLimit();
    }

    public boolean isFreeLimitReached()
    {
        return !premium && count == limit;
    }

    public boolean isLimitExceeded()
    {
        return !premium && count > limit;
    }
}
