package unnamed;

import com.melvenix.fishingpoints.backup2.RestoreConfirmDialog;

/**
 * Injects the restore confirmation dialog; the app component implements it.
 */
public interface RestoreConfirmDialogInjector {
    void injectRestoreConfirmDialog(RestoreConfirmDialog dialog);
}
