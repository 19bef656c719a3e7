package tasks;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder;

import java.util.ArrayList;

/**
 * Saves imported places to the database, once attached: the screen hands it the places and its
 * listeners, and is told of the progress and the count saved. cancel() before the save runs
 * drops it.
 */
public class SaveLocationsTaskFragment extends Fragment
{
    /** Told the result of the save. */
    public interface Listener
    {
        void onLocationsImported(int imported);

        void onLocationsSaved(boolean add_new);
    }

    /** Told the save's progress. */
    public interface ProgressListener
    {
        void onSaveStarted();

        void onSaveProgress(int current);

        void onSaveFinished();
    }

    private final ArrayList<FP_NewBaseLocationBuilder> locations = new ArrayList<>();
    private Listener listener;
    private ProgressListener progressListener;
    private boolean cancelled = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Posted so the screen's setters, called after the commit, have run.
        requireActivity().getWindow().getDecorView().post(this::save);
    }

    public void setLocations(ArrayList<FP_NewBaseLocationBuilder> points, ArrayList<FP_NewBaseLocationBuilder> trotlines, ArrayList<FP_NewBaseLocationBuilder> trollings)
    {
        locations.clear();
        if (points != null) locations.addAll(points);
        if (trotlines != null) locations.addAll(trotlines);
        if (trollings != null) locations.addAll(trollings);
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public void setProgressListener(ProgressListener progressListener)
    {
        this.progressListener = progressListener;
    }

    public void cancel()
    {
        cancelled = true;
    }

    private void save()
    {
        if (cancelled || !isAdded())
            return;
        if (progressListener != null) progressListener.onSaveStarted();
        FishingDataManager.getInstance(requireContext()).saveLocations(new ArrayList<>(locations));
        if (progressListener != null)
        {
            progressListener.onSaveProgress(locations.size());
            progressListener.onSaveFinished();
        }
        if (listener != null)
        {
            listener.onLocationsImported(locations.size());
            listener.onLocationsSaved(true);
        }
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
