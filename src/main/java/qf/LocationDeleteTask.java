package qf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvenix.fishingpoints.database.DatabaseHelper;
import com.melvenix.fishingpoints.database.Locations_Legacy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Deletes places of one kind from the older store (LocationDatabaseHelper's) off the main thread
 * and tells its callback which were deleted.
 */
public class LocationDeleteTask extends BaseTaskFragment
{
    public interface Callback
    {
        void onLocationsDeleted(List<Integer> ids, Locations_Legacy.LocationsType type);
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Callback callback;
    private List<Integer> ids = new ArrayList<>();
    private Locations_Legacy.LocationsType type;

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    public void setLocations(List<Integer> ids, Locations_Legacy.LocationsType type)
    {
        this.ids = new ArrayList<>(ids);
        this.type = type;
    }

    /**
     * Marks the places deleted, as the store keeps deleted rows with their delete date;
     * permanent removes the rows instead. The callback hears the ids that were deleted.
     */
    public void execute(Context context, Callback callback, final boolean permanent)
    {
        this.callback = callback;
        final Context app = context.getApplicationContext();
        final List<Integer> pending = new ArrayList<>(ids);
        final Locations_Legacy.LocationsType pendingType = type;
        WORKER.execute(() -> {
            DatabaseHelper databaseHelper = new DatabaseHelper(app, null, null, 1);
            final List<Integer> deleted = databaseHelper.deleteLocations(pending, permanent);
            databaseHelper.close();
            main.post(() -> {
                if (LocationDeleteTask.this.callback != null)
                    LocationDeleteTask.this.callback.onLocationsDeleted(deleted, pendingType);
            });
        });
    }
}
