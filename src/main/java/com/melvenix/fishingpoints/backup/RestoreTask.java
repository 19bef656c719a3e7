/*
 * Restores the files of the app's Drive folder onto the device, as an AsyncTask. It lists the
 * folder once and closes the app database's open helper. When createBackup is set it copies the
 * database file aside first. Then, for each part, it picks the listed files whose titles start
 * with BackupTask.prefix(part) and downloads them through restore, which also applies the settings
 * JSON. report sends progress through a main-looper Handler as BackupTask does. Only when every
 * part succeeds does FishingDataManager reload all data from the restored files.
 */
package com.melvenix.fishingpoints.backup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.melvenix.fishingpoints.backup2.models.FP_BackupSettings;
import com.melvenix.fishingpoints.database.AppDatabase;
import com.melvenix.fishingpoints.database.FishingDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ExternalStorage;
import utils.StorageHelper;

/**
 * Restores the backup of the app's Drive folder part by part: the database (with a copy of the
 * current one kept first when createBackup), the settings, the KMZ files and the photos. The
 * listener hears each part start, progress and finish on the main thread.
 */
public class RestoreTask extends AsyncTask<Void, Void, Boolean> {

    public enum Type {
        ALL
    }

    public interface Listener {
        void onRestoreStarted();

        void onRestoreSettingsStarted();

        void onRestoreSettingsFinished(boolean success);

        void onRestoreDatabaseStarted();

        void onRestoreDatabaseFinished(boolean success);

        void onCatchDataStarted();

        void onCatchDataProgress(int progress, int total);

        void onCatchDataFinished(boolean success);

        void onRestoreKmzStarted();

        void onRestoreKmzFinished(boolean success);

        void onRestorePhotosStarted();

        void onRestorePhotosProgress(int progress, int total);

        void onRestorePhotosFinished(boolean success);

        void onRestoreCancelled();

        void onRestoreFinished(boolean success, String message);
    }

    private final Context context;
    private final GoogleApiClient client;
    private final Listener listener;
    /**
     * When true, the current database file is copied to its path plus .before_restore before any
     * part is downloaded.
     */
    private final boolean createBackup;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Collects Drive status text and IO messages; onPostExecute delivers it with the result.
     */
    private final StringBuilder error = new StringBuilder();

    public RestoreTask(Context context, GoogleApiClient client, Listener listener, HashMap<String, DriveId> driveIds, Type type, boolean createBackup) {
        this.context = context.getApplicationContext();
        this.client = client;
        this.listener = listener;
        this.createBackup = createBackup;
    }

    @Override
    protected void onPreExecute() {
        listener.onRestoreStarted();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // One listing serves every part; if it fails, the task returns before the database is
        // closed or touched.
        List<Metadata> files = GetMetadataTask.listFiles(client, error);
        if (files == null) return false;
        File db = context.getDatabasePath(AppDatabase.DATABASE_NAME);
        // Closes the database so its files can be overwritten while no connection holds them open.
        AppDatabase.Companion.getInstance(context).getOpenHelper().close();
        try {
            if (createBackup && db.isFile())
                Files.copy(db.toPath(), new File(db.getPath() + ".before_restore").toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The database comes before the settings here, unlike BackupTask.ORDER, and the
            // listener receives the parts in this order.
            for (BackupItem.Type item : new BackupItem.Type[] {BackupItem.Type.DATABASE, BackupItem.Type.APP_SETTINGS,
                    BackupItem.Type.CATCH_DATA, BackupItem.Type.KMZ_FILES, BackupItem.Type.CATCH_PHOTOS}) {
                if (isCancelled()) return false;
                List<Metadata> part = new ArrayList<>();
                for (Metadata file : files)
                    if (file.getTitle().startsWith(BackupTask.prefix(item))) part.add(file);
                report(item, 0, -1, true);
                // Old -wal and -shm files are removed only when the backup has database files, so
                // the downloaded database is not paired with the journal files of the old one.
                if (item == BackupItem.Type.DATABASE && !part.isEmpty())
                    for (String end : new String[] {"-wal", "-shm"}) new File(db.getPath() + end).delete();
                boolean ok = true;
                // Stops on the first failed file or on cancel; an empty part still reports started
                // and finished, with ok true.
                for (int i = 0; i < part.size() && ok && !isCancelled(); i++) {
                    ok = restore(item, part.get(i));
                    report(item, i + 1, part.size(), ok);
                }
                report(item, -1, -1, ok);
                // A failure leaves earlier parts restored and later ones untouched, and the data
                // is not reloaded.
                if (!ok) return false;
            }
        } catch (IOException e) {
            // An IOException from the copy or from restore ends the whole restore, with its
            // message in error.
            error.append(e.getMessage());
            return false;
        }
        // Reloads on the worker thread only after every part succeeded, so the app reads the
        // restored database and settings.
        FishingDataManager.getInstance(context).loadAllData();
        return true;
    }

    /** Downloads a file of a part to where it belongs on the device (settings are applied). */
    private boolean restore(BackupItem.Type item, Metadata file) throws IOException {
        // await blocks the worker thread; a failed open appends the status text to error and fails
        // the part.
        DriveApi.DriveContentsResult contents = file.getDriveId().asDriveFile().open(client, DriveFile.MODE_READ_ONLY, null).await();
        if (!contents.getStatus().isSuccess()) {
            error.append(GetMetadataTask.describe(contents.getStatus()));
            return false;
        }
        // Strips the part prefix, e.g. kmz_files_lake.kmz becomes lake.kmz in the KMZ folder.
        String name = file.getTitle().substring(BackupTask.prefix(item).length());
        File target;
        switch (item) {
            case DATABASE:
                // getDatabasePath resolves the bare name in the app's database directory, so the
                // -wal and -shm files land beside the main file again.
                target = context.getDatabasePath(name);
                break;
            case KMZ_FILES:
                target = new File(new ExternalStorage().getKmzDir(), name);
                break;
            case CATCH_PHOTOS:
                target = new File(new StorageHelper().getDirectoryPath(), name);
                break;
            default:
                // APP_SETTINGS and CATCH_DATA files go to the cache directory; only the settings
                // file is read again below.
                target = new File(context.getCacheDir(), name);
        }
        // Creates missing folders such as an absent KMZ directory; a folder that cannot be made
        // surfaces as an IOException from FileOutputStream.
        target.getParentFile().mkdirs();
        try (InputStream in = contents.getDriveContents().getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        } finally {
            // The opened contents are discarded whether or not the copy finished, which releases
            // them without committing anything.
            contents.getDriveContents().discard(client);
        }
        if (item == BackupItem.Type.APP_SETTINGS)
            FP_BackupSettings.Companion.fromJson(new String(Files.readAllBytes(target.toPath()), "UTF-8")).applySettings(context);
        return true;
    }

    /** On the main thread: a part started (done 0), progressed (done of total) or finished (done -1). */
    private void report(final BackupItem.Type item, final int done, final int total, final boolean ok) {
        // Same dispatch as BackupTask.report: only CATCH_DATA and CATCH_PHOTOS forward progress,
        // and done 0 and done -1 mark the start and the finish.
        main.post(() -> {
            switch (item) {
                case APP_SETTINGS:
                    if (done == 0) listener.onRestoreSettingsStarted();
                    else if (done < 0) listener.onRestoreSettingsFinished(ok);
                    break;
                case DATABASE:
                    if (done == 0) listener.onRestoreDatabaseStarted();
                    else if (done < 0) listener.onRestoreDatabaseFinished(ok);
                    break;
                case CATCH_DATA:
                    if (done == 0) listener.onCatchDataStarted();
                    else if (done < 0) listener.onCatchDataFinished(ok);
                    else listener.onCatchDataProgress(done, total);
                    break;
                case KMZ_FILES:
                    if (done == 0) listener.onRestoreKmzStarted();
                    else if (done < 0) listener.onRestoreKmzFinished(ok);
                    break;
                case CATCH_PHOTOS:
                    if (done == 0) listener.onRestorePhotosStarted();
                    else if (done < 0) listener.onRestorePhotosFinished(ok);
                    else listener.onRestorePhotosProgress(done, total);
                    break;
            }
        });
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.onRestoreFinished(success, error.toString());
    }

    @Override
    protected void onCancelled() {
        // After cancel, AsyncTask calls this instead of onPostExecute, so neither the reload nor
        // the error text reaches the listener.
        listener.onRestoreCancelled();
    }
}
