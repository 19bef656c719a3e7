/*
 * Records a FINISHED pull outcome, then sends each listener one summary of the pull's update
 * counts and deletion list sizes. The counts come in through the constructor, and the deletion
 * figures are taken as list sizes.
 */
package unnamed

import com.melvenix.fishingpoints.database.s.json.FP_SyncJson

internal class PullFinishedNotifier(
    private val syncManager: SyncManager,
    private val event: SyncModel.SyncEvent,
    private val json: FP_SyncJson,
    private val locationsToUpdate: Int,
    private val photosToUpdate: Int,
    private val trFishToUpdate: Int,
    private val locationsToDelete: List<*>,
    private val photosToDelete: List<*>?,
    private val trFishToDelete: List<*>,
    private val followedToDelete: List<*>?,
    private val flagsToUpdate: List<*>,
    private val trackToUpdate: Int?,
    private val trackToDelete: Int
) {
    suspend fun execute() {
        syncManager.setOutcome(SyncModel.SyncDirection.PULL, SyncModel.SyncOutcome.OutcomeState.FINISHED)
        syncManager.getListeners().forEach { listener ->
            val userId = json.getUserId() ?: "no_id"
            // A null photosToDelete or followedToDelete counts as zero deletions, while a null
            // trackToUpdate is passed on unchanged.
            val photosDeleted = photosToDelete?.size ?: 0
            val trFishDeleted = trFishToDelete.size
            val followedDeleted = followedToDelete?.size ?: 0
            listener.notifySyncSummary(
                event,
                userId,
                locationsToUpdate,
                photosToUpdate,
                trFishToUpdate,
                locationsToDelete.size,
                photosDeleted,
                trFishDeleted,
                followedDeleted,
                flagsToUpdate.size,
                trackToUpdate,
                trackToDelete
            )
        }
    }
}
