/*
 * Replaces the contents of the app's Drive folder with a fresh backup, as an AsyncTask whose
 * blocking Drive calls all run in doInBackground. It first lists the folder and deletes each file
 * found. It then walks ORDER and uploads each file BackupData gives for a part, under a title that
 * starts with prefix(part). Last it uploads the info file, whose Drive description carries this
 * device's BackupInfo JSON. Drive status text and IO messages collect in the shared error builder,
 * and onPostExecute hands that text to the listener with the result. report posts each started,
 * progress and finished call through a main-looper Handler.
 */
package com.melvenix.fishingpoints.backup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.melvenix.fishingpoints.utils.other.constants.BackupInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import data.BackupData;

/**
 * Backs up to the app's Drive folder: the last backup's files go, then each part's files
 * (settings, database, KMZ files, photos) are put there, and last the info file saying which
 * device made it. The listener hears each part start, progress and finish on the main thread.
 */
public class BackupTask extends AsyncTask<Void, Void, Boolean> {

    public enum Type {
        ALL
    }

    public interface Listener {
        void onBackupStarted();

        void onBackupSettingsStarted();

        void onBackupSettingsFinished(boolean success);

        void onBackupDatabaseStarted();

        void onBackupDatabaseFinished(boolean success);

        void onCatchDataStarted();

        void onCatchDataProgress(int progress, int total);

        void onCatchDataFinished(boolean success);

        void onBackupKmzStarted();

        void onBackupKmzFinished(boolean success);

        void onBackupPhotosStarted();

        void onBackupPhotosProgress(int progress, int total);

        void onBackupPhotosFinished(boolean success);

        void onBackupCancelled();

        void onBackupFinished(boolean success, String message);
    }

    /** The parts in the order they are backed up and restored. */
    static final BackupItem.Type[] ORDER = {BackupItem.Type.APP_SETTINGS, BackupItem.Type.DATABASE,
            BackupItem.Type.CATCH_DATA, BackupItem.Type.KMZ_FILES, BackupItem.Type.CATCH_PHOTOS};

    private final Context context;
    private final GoogleApiClient client;
    private final Listener listener;
    /**
     * Optional map that upload fills with each created file's DriveId, keyed by its title, writing
     * straight into the caller's map from the worker thread; when it is null no ids are recorded.
     */
    private final HashMap<String, DriveId> driveIds;
    /**
     * report posts through this Handler because doInBackground runs on a worker thread while
     * listener calls belong on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Replaced through setBackupData, which is called before execute so that doInBackground reads
     * the gathered files.
     */
    private BackupData data = new BackupData();
    /**
     * Gets Drive status text and IOException messages from any failing step; it holds no text when
     * no step appended one.
     */
    private final StringBuilder error = new StringBuilder();

    public BackupTask(Context context, GoogleApiClient client, Listener listener, HashMap<String, DriveId> driveIds, Type type) {
        // The application context outlives any Activity that starts the task, and it is the
        // context used for the cache directory.
        this.context = context.getApplicationContext();
        this.client = client;
        this.listener = listener;
        this.driveIds = driveIds;
    }

    public void setBackupData(BackupData data) {
        this.data = data;
    }

    @Override
    protected void onPreExecute() {
        listener.onBackupStarted();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // A listing failure ends the backup before anything is deleted; listFiles has already
        // appended the reason to error.
        List<Metadata> old = GetMetadataTask.listFiles(client, error);
        if (old == null) return false;
        // Each delete is awaited on this worker thread, so every delete call has returned before
        // the first upload begins.
        for (Metadata file : old) file.getDriveId().asDriveFile().delete(client).await();

        DriveFolder folder = Drive.DriveApi.getAppFolder(client);
        for (BackupItem.Type item : ORDER) {
            // Cancellation is checked between parts and between files; after cancel, AsyncTask
            // calls onCancelled instead of onPostExecute.
            if (isCancelled()) return false;
            // done 0 posts the part's started callback; the total of -1 is never read for it.
            report(item, 0, -1, true);
            List<File> files = data.getFiles(item);
            boolean ok = true;
            // Stops at the first failed upload or on cancel; a part with no files still gets
            // started and finished callbacks, with ok true.
            for (int i = 0; i < files.size() && ok && !isCancelled(); i++) {
                // The Drive title is the prefix plus the file name, e.g. a settings file
                // fp_settings.json becomes app_settings_fp_settings.json, and RestoreTask strips
                // the prefix again.
                ok = upload(folder, prefix(item) + files.get(i).getName(), files.get(i), null);
                // Reports progress after each file, e.g. 3 of 4 photos posts done 3, total 4; only
                // CATCH_DATA and CATCH_PHOTOS forward it to the listener.
                report(item, i + 1, files.size(), ok);
            }
            // done -1 posts the finished callback with the last upload's result; a failure then
            // skips every later part and the info file.
            report(item, -1, -1, ok);
            if (!ok) return false;
        }
        try {
            // The temp file is created in the cache directory and nothing is written to it; the
            // info itself travels as the Drive file's description.
            File info = File.createTempFile("fp_backup_info", ".json", context.getCacheDir());
            String json = new BackupInfo(Build.DEVICE, Build.MODEL, System.currentTimeMillis()).toJson();
            // Because && short-circuits, the temp file is deleted only after a successful upload,
            // and the result is true only when both steps succeed.
            return upload(folder, GetMetadataTask.INFO_TITLE, info, json) && info.delete();
        } catch (IOException e) {
            error.append(e.getMessage());
            return false;
        }
    }

    /** Puts a file into the folder under a title; the description is the file's metadata. */
    private boolean upload(DriveFolder folder, String title, File file, String description) {
        // Each upload gets fresh contents from Drive; await blocks, which is why upload is only
        // called from doInBackground.
        DriveApi.DriveContentsResult contents = Drive.DriveApi.newDriveContents(client).await();
        if (!contents.getStatus().isSuccess()) {
            error.append(GetMetadataTask.describe(contents.getStatus()));
            return false;
        }
        // Copies the local file in 8 KB chunks; both streams are closed before the contents are
        // handed to createFile.
        try (InputStream in = new FileInputStream(file); OutputStream out = contents.getDriveContents().getOutputStream()) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        } catch (IOException e) {
            error.append(e.getMessage());
            // On a copy failure the contents are discarded, so no partly written file is created
            // in the folder.
            contents.getDriveContents().discard(client);
            return false;
        }
        // The description is null for part files and the BackupInfo JSON for the info file, which
        // GetMetadataTask later reads back.
        MetadataChangeSet changes = new MetadataChangeSet.Builder().setTitle(title).setDescription(description).build();
        DriveFolder.DriveFileResult created = folder.createFile(client, changes, contents.getDriveContents()).await();
        if (!created.getStatus().isSuccess()) {
            error.append(GetMetadataTask.describe(created.getStatus()));
            return false;
        }
        // Titles are the keys, so a repeated title replaces the id stored for it earlier.
        if (driveIds != null) driveIds.put(title, created.getDriveFile().getDriveId());
        return true;
    }

    /** A part's file title begins with the part's name, which a restore sorts them by. */
    static String prefix(BackupItem.Type item) {
        // Locale.ROOT keeps the lowercase form the same under any device locale, e.g. KMZ_FILES
        // gives kmz_files_, and RestoreTask matches titles against this exact text.
        return item.name().toLowerCase(java.util.Locale.ROOT) + "_";
    }

    /** On the main thread: a part started (done 0), progressed (done of total) or finished (done -1). */
    private void report(final BackupItem.Type item, final int done, final int total, final boolean ok) {
        // Each call posts its own runnable, so the listener sees started, progress and finished in
        // posting order while the worker moves on.
        main.post(() -> {
            // APP_SETTINGS, DATABASE and KMZ_FILES have no progress callback, so their reports
            // with done above 0 are dropped.
            switch (item) {
                case APP_SETTINGS:
                    if (done == 0) listener.onBackupSettingsStarted();
                    else if (done < 0) listener.onBackupSettingsFinished(ok);
                    break;
                case DATABASE:
                    if (done == 0) listener.onBackupDatabaseStarted();
                    else if (done < 0) listener.onBackupDatabaseFinished(ok);
                    break;
                case CATCH_DATA:
                    if (done == 0) listener.onCatchDataStarted();
                    else if (done < 0) listener.onCatchDataFinished(ok);
                    else listener.onCatchDataProgress(done, total);
                    break;
                case KMZ_FILES:
                    if (done == 0) listener.onBackupKmzStarted();
                    else if (done < 0) listener.onBackupKmzFinished(ok);
                    break;
                case CATCH_PHOTOS:
                    if (done == 0) listener.onBackupPhotosStarted();
                    else if (done < 0) listener.onBackupPhotosFinished(ok);
                    else listener.onBackupPhotosProgress(done, total);
                    break;
            }
        });
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.onBackupFinished(success, error.toString());
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute after a cancel, so the collected error text is not
        // delivered on this path.
        listener.onBackupCancelled();
    }
}
