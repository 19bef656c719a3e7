/*
 * Reads fishing points, notes, trolling records and catches with their images from the database,
 * then passes each item to a DAO call along with the key and one shared timestamp. Items or counts
 * for which that call returns true or non-null are gathered into the public read-only lists and
 * counters. hasResults reports whether loadAll gathered anything.
 */
package unnamed

import android.content.Context
import com.melvenix.fishingpoints.database.AppDatabase

class SpotSyncCollector(
    private val context: Context,
    private val database: AppDatabase,
    private val key: String
) {
    /**
     * These lists and counters only grow inside loadAll and are never cleared, so a second call
     * adds to the first call's results.
     */
    var imageResults = ArrayList<ImageEntry>()
        private set
    var noteResults = ArrayList<NoteEntry>()
        private set
    var tagResults = ArrayList<TagEntry>()
        private set
    var updatedCount = 0
        private set
    var matchedCount = 0
        private set

    private var firstSize: Int = 0
    private var secondSize: Int = 0
    private var thirdSize: Int = 0
    private var listSize: Int = 0
    private var filteredSize: Int = 0
    private val startTime = System.currentTimeMillis()

    /**
     * Before loadAll has added anything this returns false; afterwards one list entry or one
     * nonzero counter makes it true.
     */
    fun hasResults(): Boolean {
        return imageResults.size > 0 || noteResults.size > 0 || tagResults.size > 0
                || matchedCount > 0 || updatedCount > 0
    }

    suspend fun loadAll() {
        // This single timestamp goes to every DAO call below, so all calls in one run share it.
        val timestamp = System.currentTimeMillis()

        if (key == null) {
            return
        }

        val imageEntries = database.fishingPointDao().getLocations()
        firstSize = imageEntries.size
        val noteEntries = database.noteDao().loadNotes(null)
        secondSize = noteEntries.size
        val tagEntries = database.trollingRecordDao().loadTrollings()
        thirdSize = tagEntries.size
        val catches = database.catchDao().getCatchesWithImages(null)
        listSize = catches.size

        // filter image entries with null remote ID
        val allImages = ArrayList<DB_CatchImage>()
        // The images of all catches are flattened and only those with a null remoteId are kept;
        // for example, catches with 3 and 2 images, one of them with a remoteId, give a
        // filteredSize of 4.
        for (catchItem in catches) {
            allImages.addAll(catchItem.images)
        }
        val pendingImages = ArrayList<DB_CatchImage>()
        for (image in allImages) {
            if (image.remoteId == null) {
                pendingImages.add(image)
            }
        }
        filteredSize = pendingImages.size

        for (image in pendingImages) {
            val updated = database.catchDao().insertImageById(key, timestamp, image)
            if (updated) {
                updatedCount++
            }
        }

        // Every catch is passed here, not only the catches that had pending images.
        for (catchItem in catches) {
            val updated = database.catchDao().updateCatchById(key, timestamp, catchItem.entity)
            if (updated) {
                matchedCount++
            }
        }

        for (entry in imageEntries) {
            // Entries without a dbLocation are skipped and never reach imageResults.
            val location = entry.dbLocation ?: continue
            val exists = database.fishingPointDao().existsByNameAndTime(key, timestamp, location)
            if (exists) {
                imageResults.add(entry)
            }
        }

        for (note in noteEntries) {
            val trotline = note.trotline ?: continue
            val exists = database.noteDao().checkTrotlineExists(key, timestamp, trotline)
            if (exists) {
                // A note is added only when the existence check is true and this update also
                // returns non-null.
                val result = database.noteDao().updateByTrotlineId(trotline.trotlineId, key)
                if (result != null) {
                    noteResults.add(result)
                }
            }
        }

        for (tag in tagEntries) {
            val trolling = tag.trolling()
            // Only records for which updateAsync returns true are added to tagResults.
            val exists = database.trollingRecordDao().updateAsync(key, timestamp, trolling)
            if (exists) {
                tagResults.add(tag)
            }
        }
    }
}
