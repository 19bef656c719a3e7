/*
 * Forwards the event to the sync manager's requestImageUpload and does nothing else.
 */
package unnamed

internal class PullResultHandler(
    private val syncManager: SyncManager,
    private val event: SyncModel.SyncEvent
) {
    suspend fun execute() {
        syncManager.requestImageUpload(event)
    }
}
