/*
 * Sets the sync state to Idle, records a FAILED push, notifies every listener with false and 413,
 * then reports ERROR as the push result.
 */
package unnamed

internal class PushErrorNotifier(
    private val syncManager: SyncManager,
    private val event: SyncModel.SyncEvent
) {
    suspend fun execute() {
        syncManager.setSyncState(SyncManager.SyncState.Idle)
        syncManager.setOutcome(SyncModel.SyncDirection.PUSH, SyncModel.SyncOutcome.OutcomeState.FAILED)
        syncManager.getListeners().forEach { listener ->
            listener.notifyPushFailed(event, false, 413)
        }
        syncManager.reportPushResult(event, SyncModel.SyncOutcome2.ERROR)
    }
}
