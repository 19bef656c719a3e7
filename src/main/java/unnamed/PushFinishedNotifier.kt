package unnamed

internal class PushFinishedNotifier(
    private val syncManager: SyncManager,
    private val event: SyncModel.SyncEvent,
    private val manager: SyncBatch,
    private val photosRemaining: Int?,
    private val errorCode: Int
) {
    suspend fun execute() {
        syncManager.setOutcome(SyncModel.SyncDirection.PUSH, SyncModel.SyncOutcome.OutcomeState.FINISHED)
        syncManager.getListeners().forEach { listener ->
            val userId = manager.json().getUserId()
            // Unlike the pull summary, a null from getUserId() is passed on unchanged; photosRemaining may
            // also be null.
            listener.notifyImagesSynced(event, userId, photosRemaining, errorCode, manager.json().counts())
        }
    }
}
