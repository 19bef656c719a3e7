/*
 * Records a FAILED push outcome and notifies every listener with the event, false and 398, leaving
 * the sync state untouched.
 */
package unnamed

internal class PushFailedNotifier(
    private val syncManager: SyncManager,
    private val event: SyncModel.SyncEvent
) {
    suspend fun execute() {
        syncManager.setOutcome(SyncModel.SyncDirection.PUSH, SyncModel.SyncOutcome.OutcomeState.FAILED)
        syncManager.getListeners().forEach { listener ->
            listener.notifyPushFailed(event, false, 398)
        }
    }
}
