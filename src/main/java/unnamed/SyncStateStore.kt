package unnamed

import android.content.Context

/** The sync's own settings, as the catch photos' transfers read them (CatchImageSync). */
class SyncStateStore(private val context: Context) {

    /**
     * Whether the photos may go over mobile data too: 1 once the user agreed to sync over mobile
     * data (the sync screen's question and its settings, AppSettingsStore.mobileSyncMode), else 0
     * (Wi-Fi only).
     */
    fun getBackupConnection(): Int = AppSettingsStore(context).mobileSyncMode
}
