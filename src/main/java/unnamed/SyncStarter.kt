/*
 * Builds a new PushSyncManager from the sync manager's collaborators and the current batch,
 * installs it, then asks it to sync now.
 */
package unnamed

import kotlin.jvm.internal.Ref

internal class SyncStarter(
    private val syncManager: SyncManager,
    private val manager: Ref.ObjectRef<SyncBatch>,
    private val event: SyncModel.SyncEvent
) {
    suspend fun execute() {
        // Throws NullPointerException if the API client or user id is null. The batch is read from
        // manager.element now, not at construction.
        syncManager.setPushSync(
            PushSyncManager(
                syncManager.getAppContext(), syncManager.getApiClient()!!, syncManager.getUserId()!!,
                manager.element, syncManager, syncManager.getLocationStore(),
                syncManager.getEventLogger(), syncManager.getNetworkInfo()
            )
        )
        // This runs after setPushSync, so the !! relies on the instance just installed.
        syncManager.getPushSync()!!.requestSyncNow(event)
    }
}
