package unnamed

import com.melvenix.fishingpoints.database.models.FP_Catch

/**
 * db_catches and db_catch_images (CatchDao2 is the implementation AppDatabase builds).
 */
interface CatchDao {
    fun insertCatch(catch_: CatchEntity): Long

    fun insertCatchImage(catchImage: DB_CatchImage): Long

    fun updateCatch(catch_: CatchEntity): Int

    fun updateCatchImage(catchImage: DB_CatchImage): Int

    fun getCatch(catchId: String, userId: String?): CatchEntity?

    fun getActiveCatches(userId: String?): List<CatchEntity>

    suspend fun getCatchesWithImages(userId: String?): List<CatchWithImages>

    suspend fun getCatchWithImages(catchId: String, userId: String?): CatchWithImages?

    suspend fun findCatchIdByImage(imageId: String, userId: String?): String?

    suspend fun getActiveImages(userId: String?): List<DB_CatchImage>

    fun getCatchImage(imageId: String, userId: String?): DB_CatchImage?

    fun replaceCatchImage(catchImage: DB_CatchImage): Int

    suspend fun getDirtyCatches(userId: String?): MutableList<CatchEntity>

    suspend fun getDirtyImages(userId: String?): MutableList<DB_CatchImage>

    fun updateCatchEntity(catch_: CatchEntity): Int

    /** Stamps the catch as changed by the user at the given time and writes it; true when a row changed. */
    suspend fun updateCatchById(userId: String?, id: Long, newCatch: CatchEntity): Boolean {
        newCatch.tags = userId
        newCatch.updateDate = id
        newCatch.isPending = true
        return updateCatch(newCatch) > 0
    }

    /** Gives the image to the user, changed at the given time (so the sync sends it); true when the row was written. */
    suspend fun insertImageById(userId: String?, id: Long, img: DB_CatchImage): Boolean {
        img.remoteId = userId
        img.timestamp = id
        img.isHidden = true
        return insertCatchImage(img) > 0 || replaceCatchImage(img) > 0
    }

    /** Inserts the catch for the user; the new row id, or -1 when it was not stored. */
    fun insertFpCatch(fpCatch: FP_Catch, userId: String?): Long {
        val entity = CatchEntity.fromFishingCatch(fpCatch)
        entity.tags = userId
        return insertCatch(entity)
    }
}
