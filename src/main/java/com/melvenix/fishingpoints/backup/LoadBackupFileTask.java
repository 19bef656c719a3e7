package com.melvenix.fishingpoints.backup;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.backup2.models.FP_BackupSettings;
import com.melvenix.fishingpoints.database.AppDatabase;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.models.FP_Catch;
import com.melvenix.fishingpoints.database.models.FP_CatchImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import data.BackupData;
import unnamed.AppPreferences;
import unnamed.ExternalStorage;

/**
 * Gathers what a Drive backup takes from this device (off the main thread): the database files
 * when it holds places or catches, the app's settings (as a file), the KMZ files and the catch
 * photos that are files on the device.
 */
public class LoadBackupFileTask extends AsyncTask<Void, Void, BackupData> {

    public interface Listener {
        void onLoaded(BackupData backupFile);
    }

    private final Context context;
    private final Listener listener;

    public LoadBackupFileTask(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected BackupData doInBackground(Void... voids) {
        BackupData data = new BackupData();
        FishingDataManager manager = FishingDataManager.getInstance(context);
        if (!manager.isDataLoaded()) manager.loadAllData();
        if (manager.hasNoLocations() && !manager.hasCatches()) return data;

        File db = context.getDatabasePath(AppDatabase.DATABASE_NAME);
        for (File file : new File[] {db, new File(db.getPath() + "-wal"), new File(db.getPath() + "-shm")})
            if (file.isFile()) data.add(BackupItem.Type.DATABASE, file);

        File settings = new File(context.getCacheDir(), SETTINGS_FILE);
        try (FileOutputStream out = new FileOutputStream(settings)) {
            out.write(new FP_BackupSettings(context, new AppPreferences(context),
                    ((AppClass) context).getPurchaseManager()).toJson().getBytes("UTF-8"));
            data.add(BackupItem.Type.APP_SETTINGS, settings);
        } catch (IOException e) {
            // no settings file: the backup goes on without it
        }

        File[] tracks = new ExternalStorage().getKmzDir().listFiles();
        if (tracks != null)
            for (File track : tracks)
                if (ExternalStorage.isTrackFile(track.getName())) data.add(BackupItem.Type.KMZ_FILES, track);

        for (FP_Catch fpCatch : manager.getCatches())
            for (FP_CatchImage image : fpCatch.getImages()) {
                Uri uri = Uri.parse(image.getImageUri());
                File photo = new File(uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : "");
                if (photo.isFile()) data.add(BackupItem.Type.CATCH_PHOTOS, photo);
            }
        return data;
    }

    @Override
    protected void onPostExecute(BackupData backupData) {
        listener.onLoaded(backupData);
    }

    /** The name the settings file has on this device and on Drive. */
    static final String SETTINGS_FILE = "fp_settings.json";
}
