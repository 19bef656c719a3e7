/*
 * Finds the Drive info file through GetMetadataTask.findInfo and parses the BackupInfo JSON kept
 * in its description, both on AsyncTask's worker thread.
 */
package com.melvenix.fishingpoints.backup;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Metadata;
import com.melvenix.fishingpoints.utils.other.constants.BackupInfo;

/**
 * Reads the backup's info from Drive (null when there is none) and hands it back with the
 * position the caller gave.
 */
public class LoadBackupInfoTask extends AsyncTask<Void, Void, BackupInfo> {

    public interface Listener {
        void onLoaded(BackupInfo info, int position);
    }

    private final GoogleApiClient client;
    private final Listener listener;
    /**
     * The task never reads this value; it is returned unchanged in onLoaded beside the parsed
     * info.
     */
    private final int position;

    public LoadBackupInfoTask(GoogleApiClient client, Listener listener, int position) {
        this.client = client;
        this.listener = listener;
        this.position = position;
    }

    @Override
    protected BackupInfo doInBackground(Void... voids) {
        Metadata info = GetMetadataTask.findInfo(client);
        // A missing info file and a failed Drive listing both come back as null.
        return info != null ? BackupInfo.fromJson(info.getDescription()) : null;
    }

    @Override
    protected void onPostExecute(BackupInfo info) {
        listener.onLoaded(info, position);
    }
}
