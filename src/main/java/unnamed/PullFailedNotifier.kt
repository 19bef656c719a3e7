/*
 * Records a FAILED pull outcome, then calls notifyPullFailed on every registered listener with the
 * event, false and 398.
 */
package unnamed

internal class PullFailedNotifier(
    private val syncManager: SyncManager,
    private val event: SyncModel.SyncEvent
) {
    suspend fun execute() {
        syncManager.setOutcome(SyncModel.SyncDirection.PULL, SyncModel.SyncOutcome.OutcomeState.FAILED)
        syncManager.getListeners().forEach { listener ->
            listener.notifyPullFailed(event, false, 398)
        }
    }
}
