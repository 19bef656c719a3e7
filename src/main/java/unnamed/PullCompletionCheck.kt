/*
 * Fetches the sync JSON stamped with the current time, then reports the pull as finished or
 * failed.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class PullCompletionCheck(
    private val syncManager: SyncManager,
    private val isActive: Boolean
) {
    suspend fun execute(scope: CoroutineScope) {
        val receivedTimestamp = System.currentTimeMillis()
        syncManager.fetchSyncJson(receivedTimestamp)
        // Both the constructor flag and the coroutine scope must still be active; if either is
        // false, PULL_ERROR is reported.
        if (isActive && scope.isActive) {
            syncManager.syncLocationsAndReport(SyncModel.SyncEvent.PULL_FINISH)
        } else {
            syncManager.syncLocationsAndReport(SyncModel.SyncEvent.PULL_ERROR)
        }
    }
}
