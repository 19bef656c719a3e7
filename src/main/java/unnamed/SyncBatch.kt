package unnamed

import com.melvenix.fishingpoints.database.s.json.FP_SyncJson

/** One push: the payload PushSyncManager sends for the signed-in account. */
class SyncBatch(private val json: FP_SyncJson) {
    fun getSyncJson(): FP_SyncJson = json

    fun json(): FP_SyncJson = json
}
