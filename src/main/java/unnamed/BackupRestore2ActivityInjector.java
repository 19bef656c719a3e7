package unnamed;

import com.melvenix.fishingpoints.BackupRestore2Activity;

/**
 * Injects the backup and restore screen; the app component implements it.
 */
public interface BackupRestore2ActivityInjector {
    void injectBackupRestore2Activity(BackupRestore2Activity activity);
}
