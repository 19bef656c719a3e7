/*
 * Records an IDLE push outcome yet notifies listeners through notifyPushFailed, passing the event,
 * false and 204.
 */
package unnamed

internal class PushIdleNotifier(
    private val syncManager: SyncManager,
    private val event: SyncModel.SyncEvent
) {
    suspend fun execute() {
        syncManager.setOutcome(SyncModel.SyncDirection.PUSH, SyncModel.SyncOutcome.OutcomeState.IDLE)
        syncManager.getListeners().forEach { listener ->
            listener.notifyPushFailed(event, false, 204)
        }
    }
}
