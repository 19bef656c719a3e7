package tasks;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.FP_Location_Legacy;
import com.melvenix.fishingpoints.database.FP_Trolling_Legacy;
import com.melvenix.fishingpoints.database.FP_Trotline_Legacy;
import com.melvenix.fishingpoints.database.Locations_Legacy;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import dg.KmzExportDoneEvent;
import unnamed.GpxReader;
import unnamed.KmlExporter;
import unnamed.LegacyLocationMigrator;
import unnamed.RelativeDateFormatter;
import unnamed.ShareHelper;

/**
 * A headless fragment, found by its tag ("TASK FRAGMENT WRITE EXPORT FILE"), that holds a running
 * export of places to a file, so that the export outlives a recreation of the screen that started
 * it. Its hosts cancel it or pick it up again. The older places list hands it places of the older
 * store to write as KMZ or GPX.
 */
public class ExportTaskFragment extends Fragment {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private Future<?> task;
    private Runnable pendingExport;
    private boolean silent = false;

    /** Stops the running export, if any, and takes this fragment off its manager. */
    public void cancelExportTask() {
        if (task != null)
            task.cancel(true);
        task = null;
        removeSelf();
    }

    /** Picked up again by a recreated host: a finished export leaves nothing to hold. */
    public void resume() {
        if (task == null || task.isDone()) {
            task = null;
            removeSelf();
        }
    }

    private void removeSelf() {
        if (isAdded() && !getParentFragmentManager().isStateSaved())
            getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    /** A silent export announces nothing when it is written (KmzExportDoneEvent). */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Writes the places into one KMZ file, fileName in folder; share hands the file on when written. */
    public void exportKmz(boolean share, String folder, String fileName, ArrayList<FP_Location_Legacy> locations, ArrayList<FP_Trotline_Legacy> trotlines, ArrayList<FP_Trolling_Legacy> trollings) {
        export(true, share, folder, fileName, locations, trotlines, trollings);
    }

    /** Writes the places into one GPX file, as exportKmz does. */
    public void exportFile(boolean share, String folder, String fileName, ArrayList<FP_Location_Legacy> locations, ArrayList<FP_Trotline_Legacy> trotlines, ArrayList<FP_Trolling_Legacy> trollings) {
        export(false, share, folder, fileName, locations, trotlines, trollings);
    }

    /** Starts the export asked for last, unless one is still being written. */
    public void startWriting() {
        if (pendingExport == null || (task != null && !task.isDone()))
            return;
        Runnable export = pendingExport;
        pendingExport = null;
        task = WORKER.submit(export);
    }

    private void export(final boolean kmz, final boolean share, final String folder, String fileName, List<FP_Location_Legacy> locations, List<FP_Trotline_Legacy> trotlines, List<FP_Trolling_Legacy> trollings) {
        final ArrayList<Locations_Legacy> items = new ArrayList<>();
        final List<FP_BaseLocation> places = new ArrayList<>();
        // The exporters write the app's place models, so each place is converted as the store's migration does.
        for (FP_Location_Legacy location : locations) {
            items.add(location);
            places.add(new FP_Location(LegacyLocationMigrator.Companion.convertLocation(location), true));
        }
        for (FP_Trotline_Legacy trotline : trotlines) {
            items.add(trotline);
            places.add(new FP_Trotline(LegacyLocationMigrator.Companion.convertTrotline(trotline), true));
        }
        for (FP_Trolling_Legacy trolling : trollings) {
            items.add(trolling);
            places.add(new FP_Trolling(LegacyLocationMigrator.Companion.convertTrolling(trolling), true));
        }
        String extension = kmz ? ".kmz" : ".gpx";
        // No name gives the time of the export as the share dialog's exports do.
        String base = (fileName == null || fileName.isEmpty()) ? RelativeDateFormatter.Companion.formatNowStamp("").replace(" ", "_") : fileName;
        final String name = base.endsWith(extension) ? base : base + extension;
        final Handler main = new Handler(Looper.getMainLooper());
        pendingExport = () -> {
            new File(folder).mkdirs();
            final String written = kmz ? new KmlExporter(places).exportKmz(name, folder) : new GpxReader(places).exportToFolder(name, folder);
            main.post(() -> {
                if (written == null) {
                    if (getContext() != null)
                        Toast.makeText(getContext(), R.string.string_try_again_later, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (share && getActivity() != null) {
                    ShareHelper shareHelper = new ShareHelper(getActivity());
                    shareHelper.setDirectory(folder);
                    shareHelper.setPaths(new String[]{written});
                    shareHelper.shareFiles();
                }
                if (!silent)
                    EventBus.getDefault().post(new KmzExportDoneEvent(items));
            });
        };
        startWriting();
    }
}
