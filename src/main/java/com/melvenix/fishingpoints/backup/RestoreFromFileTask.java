/*
 * Rewrites the Drive info file's description with a new BackupInfo for this device and the current
 * time, then stores the schedule in AppSettings under settings_backup_schedule. The schedule is
 * written only after the Drive commit succeeds, so any earlier failure leaves the stored setting
 * as it was. onPostExecute posts a sticky ScheduleProgressEvent(false) and then passes the result
 * to the listener.
 */
package com.melvenix.fishingpoints.backup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.melvenix.fishingpoints.utils.other.constants.BackupInfo;

import org.greenrobot.eventbus.EventBus;

import dg.ScheduleProgressEvent;
import settings.AppSettings;

/**
 * Sets the automatic backup's schedule (item: 0 off, 1 weekly, 2 monthly): this device becomes the
 * one the backup on Drive belongs to (its info file is written anew), then the schedule is kept.
 */
public class RestoreFromFileTask extends AsyncTask<Void, Void, Boolean> {

    public interface Listener {
        void onFinished(boolean success, BackupInfo info);
    }

    private final GoogleApiClient client;
    private final Context context;
    private final int schedule;
    private final Listener listener;
    /**
     * Not final: the worker thread replaces it with the new device info on success, so the
     * listener receives the new info then and the caller's info otherwise.
     */
    private BackupInfo info;

    public RestoreFromFileTask(GoogleApiClient client, Context context, int schedule, BackupInfo info, Listener listener) {
        this.client = client;
        this.context = context.getApplicationContext();
        this.schedule = schedule;
        this.info = info;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Metadata file = GetMetadataTask.findInfo(client);
        // No info file or a failed listing ends the task with false before anything is written.
        if (file == null) return false;
        BackupInfo thisDevice = new BackupInfo(Build.DEVICE, Build.MODEL, System.currentTimeMillis());
        // Opened write-only only to commit a metadata change; nothing is written to the stream.
        DriveApi.DriveContentsResult contents = file.getDriveId().asDriveFile().open(client, DriveFile.MODE_WRITE_ONLY, null).await();
        if (!contents.getStatus().isSuccess()) return false;
        MetadataChangeSet changes = new MetadataChangeSet.Builder().setDescription(thisDevice.toJson()).build();
        if (!contents.getDriveContents().commit(client, changes).await().isSuccess()) return false;
        info = thisDevice;
        new AppSettings(context).putValue("settings_backup_schedule", schedule);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Sticky, so a subscriber that registers after this point still gets the latest event.
        EventBus.getDefault().postSticky(new ScheduleProgressEvent(false));
        listener.onFinished(success, info);
    }
}
