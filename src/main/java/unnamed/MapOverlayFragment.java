/*
 * Keeps the map's location, trotline and trolling overlay lists in a retained fragment, and loads
 * them from the database off the main thread. Each load request is a mode code: -1 for all, 0 for
 * locations, 1 for trotlines and 2 for trolling. TaskQueue starts one LoadTask at a time for these
 * codes. Each task builds fresh lists in the background, swaps them into the fragment's fields in
 * onPostExecute, reports them to the attached activity through ResultListener and then starts the
 * next queued mode. The add, insert and setter methods work on the same result fields, and the
 * highlight, selection and scale values they store are read when new overlays are built.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;

import java.util.ArrayDeque;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

public class MapOverlayFragment extends Fragment
{
    /**
     * The attached activity, cast in onAttach, which throws ClassCastException if the activity
     * does not implement ResultListener. It is null from onDetach until the next onAttach, so each
     * callback checks it first.
     */
    private ResultListener listener;

    private Resources resources;
    /**
     * Read by TaskQueue.runNext for the application context, and cleared in onDetach.
     */
    private Activity activity;
    private Context context;

    private boolean ready = false;

    /**
     * The LoadTask that runNext started most recently, kept so that cancelTask can reach it.
     */
    LoadTask task;
    /**
     * Created in onCreate, and also created on demand by each queueLoad method if it is still
     * null.
     */
    private TaskQueue taskQueue;

    /**
     * Set together with pendingAction by setPendingAction. onActivityCreated clears it only after
     * queueing an action, and a pendingAction of -2 means there is nothing to run.
     */
    boolean restorePending = false;
    int pendingAction = -2; // action to run once the activity is created

    /**
     * Set from database.hasNoLocations() after each finished load and saved under "EMPTY", so it
     * survives recreation. It stays true until the first load completes.
     */
    boolean empty = true;

    /**
     * Taken from the application object in onCreate. It builds every marker icon, including those
     * built on the background thread.
     */
    private IconFactory markerFactory;
    boolean highlightSelected = false;
    float scale = 1;

    /**
     * Passed to each newly built trolling overlay, and pushed into the existing trolling list by
     * setTrollingSelected.
     */
    boolean trollingSelected = false;

    //region Real-time
    public PointOverlay addLocation(final FP_Location location)
    {
        // Builds the overlay on the calling thread and appends it to the current list. The next
        // location load replaces that list object, so the added overlay lasts only until then.
        BitmapDescriptor icon = createMarkerIcon(location);
        PointOverlay m = LocationMarker.createMarkerData(location, icon);
        locationResults.add(m);
        return m;
    }


    public TrollingOverlay addTrolling(FP_Trolling trolling)
    {
        final BitmapDescriptor icon = createMarkerIcon(trolling);

        TrollingOverlay m = TrollingMarkers.create(trolling, icon, trollingSelected, scale);
        trollingResults.add(m);
        return m;
    }

    public TrotlineOverlay addTrotline(FP_Trotline trotline)
    {
        final BitmapDescriptor icon = createMarkerIcon(trotline);

        TrotlineOverlay m = TrotlineMarkerOverlay.create(trotline, icon, scale);
        trotlineResults.add(m);
        return m;
    }

    //endregion Real-time


    public boolean isComplete(int target)
    {
        // True when target equals the three list sizes added together. For example, 3 locations, 2
        // trotlines and 1 trolling give 6, so isComplete(6) is true and isComplete(5) is false.
        return target == locationResults.size() + trotlineResults.size() + trollingResults.size();
    }



    public void pushResults()
    {
        // Sends all three lists whatever mode last ran, and does nothing while the fragment is
        // detached.
        if (listener != null)
        {
            listener.onLocationsLoaded(locationResults);
            listener.onTrotlinesLoaded(trotlineResults);
            listener.onTrollingLoaded(trollingResults);
        }
    }

    /**
     * onPostExecute replaces these objects rather than editing them in place, so after a load of
     * one type the listener receives a different object for that type.
     */
    private LocationResults locationResults = new LocationResults();
    private TrotlineResults trotlineResults = new TrotlineResults();
    private TrollingResults trollingResults = new TrollingResults();

    /**
     * Implemented by the hosting activity. The three load callbacks arrive one at a time or all
     * together, depending on the load mode. onDataReady comes from onActivityCreated only when no
     * pending action was queued.
     */
    public interface ResultListener
    {
        void onLocationsLoaded(LocationResults results);
        void onTrotlinesLoaded(TrotlineResults results);
        void onTrollingLoaded(TrollingResults results);

        void onDataReady();
    }

    public boolean isEmpty()
    {
        return empty;
    }

    public boolean isQueueBusy()
    {
        // False before any queue exists. Otherwise it is true from a task's onPreExecute until its
        // onPostExecute or onCancelled.
        if (taskQueue == null)
            return false;
        return taskQueue.isRunning();
    }

    //region Action queue (1 LoadTask per fragment)

    private class TaskQueue
    {
        /**
         * Holds boxed mode codes in arrival order, and runNext unboxes them with an int cast.
         */
        private ArrayDeque queue = new ArrayDeque<>();
        /**
         * Set and cleared by LoadTask itself rather than by runNext. AsyncTask.execute runs
         * onPreExecute before it returns, so the flag is already true when runNext finishes.
         */
        private boolean running = false;

        public TaskQueue()
        {
            queue = new ArrayDeque<>();
        }

        /**
         * Adds the mode, then tries to start it. If a task is running, the mode waits until that
         * task's onPostExecute calls runNext. Duplicates are not merged, so queueing 0 twice loads
         * locations twice.
         */
        public void enqueue(int mode)
        {
            if (queue == null)
                queue = new ArrayDeque<>();

            queue.add(mode);
            runNext();
        }
        public boolean isRunning()
        {
            return running;
        }
        public void setRunning(boolean r)
        {
            running = r;
        }
        public void runNext()
        {
            // Starts at most one task per call, and each finished task starts the next.
            if (!running && queue.size() > 0)
            {
                task = new LoadTask((int)queue.poll(), activity.getApplicationContext());
                task.execute();
            }
        }
    }

    //endregion Action queue

    public void queueLoadAll()
    {
        if (taskQueue == null)
            taskQueue = new TaskQueue();
        taskQueue.enqueue(-1);
    }

    /**
     * Maps a mode code to its queue method. Any value other than -1, 0, 1 or 2, including the -2
     * marker for no action, is ignored.
     */
    public void queueLoad(int mode)
    {
        switch (mode)
        {
            case -1:
                queueLoadAll();
                break;
            case 0:
                queueLoadLocations();
                break;
            case 1:
                queueLoadTrotlines();
                break;
            case 2:
                queueLoadTrolling();
                break;
        }

    }

    public void queueLoadLocations()
    {
        if (taskQueue == null)
            taskQueue = new TaskQueue();
        taskQueue.enqueue(0);
    }

    public void queueLoadTrolling()
    {
        if (taskQueue == null)
            taskQueue = new TaskQueue();
        taskQueue.enqueue(2);
    }

    public void queueLoadTrotlines()
    {
        if (taskQueue == null)
            taskQueue = new TaskQueue();
        taskQueue.enqueue(1);
    }




    public void cancelTask()
    {
        // Cancels only while the queue reports a running task. cancel(true) may interrupt the
        // background thread, and then onCancelled runs in place of onPostExecute, so no lists are
        // swapped in and runNext is not called.
        if (task != null && taskQueue.isRunning())
            task.cancel(true);
    }

    /**
     * Runs one load mode in three steps. onPreExecute runs on the main thread, marks the queue
     * running and gets the database. doInBackground fills the loaded fields, and onPostExecute
     * publishes them. AsyncTask runs these steps in that order, so a field set in one step is
     * ready for the next.
     */
    private class LoadTask extends AsyncTask<String, Integer, String>
    {
        private FishingDataManager database = null;
        private boolean enabled = false;
        private int mode = 0;
        private Context context;
        private LocationResults loadedLocations = null;
        private TrotlineResults loadedTrotlines = null;
        private TrollingResults loadedTrollings = null;
        private LoadTask(int mode, Context c) {
            this.mode = mode;
            context = c;

            // Read when runNext creates the task, so the task uses the setting at start time, not
            // at queue time.
            enabled = ((AppClass) c.getApplicationContext()).isDatabaseEnabled();
        }

        @Override protected void onPreExecute()
        {
            super.onPreExecute();
            // Marking the queue busy here, before doInBackground starts, keeps runNext from
            // starting a second task at the same time.
            taskQueue.setRunning(true);

            if (context != null && context.getApplicationContext() != null)
                database = FishingDataManager.getInstance(context.getApplicationContext());
        }

        @Override protected String doInBackground(String... strings)
        {
            // When the database is missing or disabled, nothing loads and the loaded fields stay
            // null. onPostExecute then keeps the old lists but still reports them.
            if (database != null && enabled && context != null && context.getApplicationContext() != null)
            {
                switch (mode)
                {
                    case -1:
                    {
                        // Mode -1 loads locations, then trotlines, then trolling, all within one
                        // background run.
                        loadLocations();
                        loadTrotlines();
                        loadTrollings();
                        break;
                    }
                    case 0:
                    {
                        loadLocations();
                        break;
                    }
                    case 1:
                    {
                        loadTrotlines();
                        break;
                    }
                    case 2:
                    {
                        loadTrollings();
                        break;
                    }
                }
            }

            return null;
        }


        @Override protected void onPostExecute(String s)
        {
            super.onPostExecute(s);


            if (database.hasNoLocations())
                empty = true;
            else
                empty = false;

            // A null loaded list means that type was not part of this mode or loading was skipped,
            // so the previous list stays in place.
            if (loadedLocations != null)
                locationResults = loadedLocations;
            if (loadedTrotlines != null)
                trotlineResults = loadedTrotlines;
            if (loadedTrollings != null)
                trollingResults = loadedTrollings;

            if (listener != null)
            {
                // The callbacks follow the mode, so a mode 1 load reports only trotlines.
                switch (mode)
                {
                    case -1:
                        listener.onLocationsLoaded(locationResults);
                        listener.onTrotlinesLoaded(trotlineResults);
                        listener.onTrollingLoaded(trollingResults);
                        break;
                    case 0:
                        listener.onLocationsLoaded(locationResults);
                        break;
                    case 1:
                        listener.onTrotlinesLoaded(trotlineResults);
                        break;
                    case 2:
                        listener.onTrollingLoaded(trollingResults);
                        break;
                }
            }

            // Both events are posted on the default EventBus after every completed task, whatever
            // its mode.
            EventBus.getDefault().post(new CacheRefreshedEvent(refreshCacheB()));
            EventBus.getDefault().post(new CacheCheckedEvent(refreshCacheA()));

            // The flag is cleared before runNext so that the next queued mode can start. In the
            // reverse order, runNext would see the flag still set and start nothing.
            taskQueue.setRunning(false);
            taskQueue.runNext();
        }

        @Override protected void onCancelled(String s)
        {
            super.onCancelled(s);
            if (taskQueue != null)
                taskQueue.setRunning(false);
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }

        protected void loadLocations()
        {
            // A new list is built here and replaces the field on the main thread in
            // onPostExecute, so a list already handed to the listener is not changed by the
            // background load.
            LocationResults results = new LocationResults();

            // Runs on the background thread.
            ArrayList<FP_Location> locations = database.getLocations();

            for (FP_Location l : locations)
            {
                results.add(createLocationItem(l));
            }
            loadedLocations = results;
        }

        protected void loadTrollings()
        {
            TrollingResults results = new TrollingResults();

            ArrayList<FP_Trolling> trollingList = database.getTrollings();

            for (FP_Trolling l : trollingList)
            {
                results.add(createTrollingItem(l));
            }
            loadedTrollings = results;
        }

        protected void loadTrotlines()
        {
            TrotlineResults results = new TrotlineResults();

            ArrayList<FP_Trotline> trollingList = database.getTrotlines();

            for (FP_Trotline l : trollingList)
            {
                results.add(createTrotlineItem(l));
            }
            loadedTrotlines = results;
        }

    }

    /**
     * LoadTask calls these builders from doInBackground, so the icon lookup and the marker factory
     * run off the main thread.
     */
    private PointOverlay createLocationItem(final FP_Location l)
    {
        final BitmapDescriptor icon = createMarkerIcon(l);

        return LocationMarker.createMarkerData(l, icon);
    }

    private TrollingOverlay createTrollingItem(FP_Trolling l)
    {
        final BitmapDescriptor icon = createMarkerIcon(l);

        return TrollingMarkers.create(l, icon, trollingSelected, scale);
    }

    private TrotlineOverlay createTrotlineItem(FP_Trotline l)
    {
        final BitmapDescriptor icon = createMarkerIcon(l);

        return TrotlineMarkerOverlay.create(l, icon, scale);
    }

    private float trotlineWidth = 1;
    private int trotlineColor = 1;
    private float trollingWidth = 1;
    private int trollingColor = 1;

    /**
     * Passes the shared factory the item's icon id, its icon resolved with the application
     * context, whether it has catches, and a fixed true. markerFactory is only set in onCreate, so
     * an earlier call throws NullPointerException.
     */
    public BitmapDescriptor createMarkerIcon(FP_BaseLocation l)
    {
        return markerFactory.createDescriptor(l.getIconId(), l.getIcon(context), l.hasCatches(), true);
    }
    public void addLocationResult(FP_Location l, IconFactory icon)
    {
        // Uses the highlight setting in force at the time of the call.
        locationResults.addResult(l, icon, highlightSelected);
    }

    public void addTrollingResult(FP_Trolling l, CatchMarkerItem start, IconFactory icon)
    {
        trollingResults.addResult(l, icon, highlightSelected);
    }
    public void addTrollingResultDefault(FP_Trolling l, IconFactory icon)
    {
        addTrollingResult(l, null, icon);
    }

    public void addTrotlineResult(FP_Trotline l, IconFactory icon)
    {
        trotlineResults.addResult(l, icon, highlightSelected);
    }

    public void insertLocation(FP_Location l)
    {
        locationResults.insert(l);
    }

    public void insertTrolling(FP_Trolling l)
    {
        trollingResults.insert(l);
    }
    public void insertTrotline(FP_Trotline l)
    {
        trotlineResults.insert(l);
    }

    /**
     * Only stores the value, which is read when overlays are next built.
     */
    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public void setTrollingSelected(boolean selected)
    {
        trollingSelected = selected;

        // Also updates overlays that already exist, not only ones built later.
        if (trollingResults != null)
            trollingResults.setSelected(selected);
    }

    public void setHighlightSelected(boolean selected)
    {
        this.highlightSelected = selected;
        // Before onCreate the factory is still null, and onCreate applies the stored value when it
        // fetches the factory.
        if (markerFactory != null)
            markerFactory.setHighlightSelected(selected);
    }

    /**
     * True when the given value differs from the stored one, for example stored false and argument
     * true.
     */
    public boolean isHighlightChanged(boolean selected)
    {
        return highlightSelected != selected;
    }

    private int refreshCacheA()
    {
        if (getContext() == null || getContext().getApplicationContext() == null)
            return 0;

        // only obtains the shared instance; always reports 0
        FishingDataManager.getInstance(getContext().getApplicationContext());

        return 0;
    }
    private int refreshCacheB()
    {
        if (getContext() == null || getContext().getApplicationContext() == null)
            return 0;

        // only obtains the shared instance; always reports 0
        FishingDataManager.getInstance(getContext().getApplicationContext());

        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A queued pending action skips onDataReady, and the listener instead hears about the data
        // through the load callbacks. With -2, restorePending stays set and the method falls
        // through to onDataReady.
        if (restorePending)
        {
            if (pendingAction != -2) // perform action if capable
            {
                queueLoad(pendingAction);
                restorePending = false;
                return;
            }
        }
        if (listener != null)
            listener.onDataReady();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        listener = (ResultListener) activity;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, its lists and its queue survive activity recreation. onCreate and
        // onDestroy are skipped on a configuration change, while onAttach and onDetach refresh
        // listener and activity.
        setRetainInstance(true);
        context = getActivity().getApplicationContext();

        AppClass app = (AppClass)getActivity().getApplicationContext();
        markerFactory = app.iconFactory;
        markerFactory.setHighlightSelected(highlightSelected);

        // Replaces any queue made earlier by a queueLoad call, and that queue's waiting modes go
        // with it.
        taskQueue = new TaskQueue();


        resources = getActivity().getResources();
        trotlineWidth = resources.getDimension(R.dimen.maps_trotline_width);
        trotlineColor = resources.getColor(R.color.maps_trotline_color);

        trollingWidth = resources.getDimension(R.dimen.maps_trolling_width);
        // The trolling color depends on whether the map is dark at the time the fragment is
        // created.
        boolean light_theme = !app.loaderHolder.isDarkMap();

        trollingColor = resources.getColor(light_theme ?
                R.color.maps_trolling_light_color : R.color.maps_trolling_color);

        if (savedInstanceState != null)
        {
            // Restores the flag written by onSaveInstanceState.
            empty = savedInstanceState.getBoolean("EMPTY");
        }
    }

    @Override
    public void onDestroy() {
        // Stops a running load before the fragment goes away, so its onPostExecute never runs.
        cancelTask();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        activity = null;
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        b.putBoolean("EMPTY", empty);
        super.onSaveInstanceState(b);
    }

    /**
     * The action runs in the next onActivityCreated, and a later call overwrites an earlier one.
     */
    public void setPendingAction(int action)
    {
        restorePending = true;
        pendingAction = action;
    }
}
