/*
 * Forwards the event to the sync manager's startPushIfChanged and does nothing else.
 */
package unnamed

internal class PushResultHandler(
    private val syncManager: SyncManager,
    private val event: SyncModel.SyncEvent
) {
    suspend fun execute() {
        syncManager.startPushIfChanged(event)
    }
}
