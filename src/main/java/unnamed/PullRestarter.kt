/*
 * Hands the event to the sync manager's restartPull and does nothing else.
 */
package unnamed

internal class PullRestarter(
    private val syncManager: SyncManager,
    private val event: SyncModel.SyncEvent
) {
    suspend fun execute() {
        syncManager.restartPull(event)
    }
}
