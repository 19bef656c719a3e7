/*
 * Lists the app's Drive folder through GetMetadataTask.listFiles and deletes each file it finds,
 * on AsyncTask's worker thread, then calls the listener on the main thread.
 */
package com.melvenix.fishingpoints.backup;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Metadata;

import java.util.List;

/** Deletes the files of the app's Drive folder (what a cancelled backup left there). */
public class CleanupBackupTask extends AsyncTask<Void, Void, Void> {

    public interface Listener {
        void onFinished();
    }

    private final GoogleApiClient client;
    private final Listener listener;

    public CleanupBackupTask(GoogleApiClient client, Listener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A throwaway error builder: a listing failure only leaves nothing to delete, and
        // onFinished is still called, without a reason.
        List<Metadata> files = GetMetadataTask.listFiles(client, new StringBuilder());
        if (files != null)
            for (Metadata file : files) file.getDriveId().asDriveFile().delete(client).await();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        listener.onFinished();
    }
}
