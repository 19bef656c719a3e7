package tasks;

import androidx.fragment.app.Fragment;

import java.util.concurrent.Future;

/**
 * A headless fragment, found by its tag ("TASK FRAGMENT WRITE EXPORT FILE"), that holds a running
 * export of places to a file, so that the export outlives a recreation of the screen that started
 * it. Its hosts cancel it or pick it up again.
 */
public class ExportTaskFragment extends Fragment {

    private Future<?> task;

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
}
