/*
 * Only marks the pull direction's outcome as CANCELLED on the sync manager.
 */
package unnamed

internal class PullCancelledNotifier(
    private val syncManager: SyncManager
) {
    suspend fun execute() {
        syncManager.setOutcome(SyncModel.SyncDirection.PULL, SyncModel.SyncOutcome.OutcomeState.CANCELLED)
    }
}
