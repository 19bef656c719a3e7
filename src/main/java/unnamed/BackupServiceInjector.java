/*
 * Static setters that each write one collaborator straight into a field of a
 * BackupRestoreService2; since this class is in another package and is no subclass, those fields
 * must be public.
 */
package unnamed;

import com.melvenix.fishingpoints.backup2.BackupRestoreService2;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.purchase.PurchaseManager;

public abstract class BackupServiceInjector {
    
    /**
     * No method checks for null or for earlier calls, so a later call simply replaces the field
     * and a null argument clears it; nothing here fixes the order of the calls.
     */
    public static void injectSyncHelper(final BackupRestoreService2 controller, final AnalyticsManager syncHelper) {
        controller.analyticsManager = syncHelper;
    }
    
    public static void injectBackupStore(final BackupRestoreService2 controller, final ValueSupplier backupStore) {
        controller.valueSupplier = backupStore;
    }
    
    public static void injectDatabase(final BackupRestoreService2 controller, final FishingDataManager database) {
        controller.fishingDataManager = database;
    }
    
    public static void injectPrefs(final BackupRestoreService2 controller, final BackupNotificationHelper prefs) {
        controller.backupNotificationHelper = prefs;
    }
    
    public static void injectPurchases(final BackupRestoreService2 controller, final PurchaseManager purchases) {
        controller.purchaseManager = purchases;
    }
    
    public static void injectBilling(final BackupRestoreService2 controller, final AppPreferences billingManager) {
        controller.appPreferences = billingManager;
    }
}
