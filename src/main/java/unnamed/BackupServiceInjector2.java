/*
 * Sets the given BackupRestoreService2 as the mService field of a BackupRestoreBaseActivity,
 * replacing whatever service it held before.
 */
package unnamed;

import com.melvenix.fishingpoints.backup2.BackupRestoreBaseActivity;
import com.melvenix.fishingpoints.backup2.BackupRestoreService2;

public abstract class BackupServiceInjector2 {
    public static void attachService(
            BackupRestoreBaseActivity backupRestoreBaseActivity, BackupRestoreService2 backupRestoreService) {
        backupRestoreBaseActivity.mService = backupRestoreService;
    }
}
