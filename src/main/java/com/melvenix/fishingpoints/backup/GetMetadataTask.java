package com.melvenix.fishingpoints.backup;

import android.os.AsyncTask;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.Metadata;
import com.melvenix.fishingpoints.utils.other.constants.BackupInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Looks for the backup in the app's Drive folder: its info file, whose description holds the
 * backup's info (device, date) and whose date is the backup's.
 */
public class GetMetadataTask extends AsyncTask<Void, Void, Metadata> {

    public interface Listener {
        void onNoBackup();

        void onBackupFound(Date date, BackupInfo info);
    }

    /** The backup's info file, written last by a backup. */
    static final String INFO_TITLE = "fp_backup_info";

    private final GoogleApiClient client;
    private final Listener listener;

    public GetMetadataTask(GoogleApiClient client, Listener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    protected Metadata doInBackground(Void... voids) {
        return findInfo(client);
    }

    @Override
    protected void onPostExecute(Metadata info) {
        if (info == null) listener.onNoBackup();
        else listener.onBackupFound(info.getModifiedDate(), BackupInfo.fromJson(info.getDescription()));
    }

    /** The files of the app's Drive folder; null when Drive doesn't list them (error says why). */
    static List<Metadata> listFiles(GoogleApiClient client, StringBuilder error) {
        DriveApi.MetadataBufferResult listing = Drive.DriveApi.getAppFolder(client).listChildren(client).await();
        if (!listing.getStatus().isSuccess()) {
            error.append(describe(listing.getStatus()));
            return null;
        }
        List<Metadata> files = new ArrayList<>();
        try {
            for (Metadata file : listing.getMetadataBuffer()) files.add(file.freeze());
        } finally {
            listing.release();
        }
        return files;
    }

    /** The backup's info file, or null when there is none (or Drive doesn't answer). */
    static Metadata findInfo(GoogleApiClient client) {
        List<Metadata> files = listFiles(client, new StringBuilder());
        if (files != null)
            for (Metadata file : files)
                if (INFO_TITLE.equals(file.getTitle())) return file;
        return null;
    }

    static String describe(com.google.android.gms.common.api.Status status) {
        return status.getStatusMessage() != null ? status.getStatusMessage() : CommonStatusCodes.getStatusCodeString(status.getStatusCode());
    }
}
