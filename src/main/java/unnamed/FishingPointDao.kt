package unnamed

import com.melvenix.fishingpoints.database.models.FP_Location

/**
 * Data access for [DbLocation] records.
 */
interface FishingPointDao {
    fun insertRecord(location: DbLocation): Long

    fun getAllByName(name: String): List<DbLocation>

    fun updateRecord(location: DbLocation): Int

    fun findRecord(name: String?, foo: String?): DbLocation?

    suspend fun deleteByName(name: String)

    fun insertNameRecord(id: LocationKey): Long

    fun hasEntry(name: String, foo: String): Boolean

    suspend fun updateName(name: String, foo: String?)

    suspend fun checkExists(foo: String): Boolean

    fun countUpdatedRows(location: DbLocation): Int

    fun removeEntry(name: String?, foo: String): Boolean

    /** The locations not marked deleted, each with its coordinate and its catches. */
    fun getLocations(): List<ImageEntry>

    /**
     * The locations the sync push sends: marked dirty (deleted ones too), or not deleted and never
     * synced. key is null for a location without a coordinate.
     */
    fun getDirtyLocations(): List<ImageEntry>

    /** Marks the location deleted (kept as a tombstone for sync) at the given time. */
    fun markDeleted(locationId: String, timestamp: Long): Int

    /**
     * Marks the given record as synced with the given time and name, then updates it.
     * Returns true when at least one row was updated.
     */
    suspend fun existsByNameAndTime(name: String, time: Long, dbLocation: DbLocation): Boolean {
        // The fields are set before countUpdatedRows so that the update writes them. The passed
        // object stays changed even when no row is updated.
        dbLocation.visitTime = time
        dbLocation.isSynced = true
        dbLocation.extra = name
        return countUpdatedRows(dbLocation) > 0
    }

    /**
     * Inserts the location with the given label and then its key.
     * Returns the new id, or -1 when either insert fails.
     */
    fun findOrInsertId(location: FP_Location, label: String): Long {
        // The label is stored in extra before the record is inserted.
        val dbLocation = DbLocation.fromFpLocation(location).apply { extra = label }
        val key = LocationKey.fromCoordinate(location.coordinate, location.locationId)
        val id = insertRecord(dbLocation)
        // The key is inserted only after a positive id, so an id of 0 counts as failure. If the
        // key insert fails, the record stays inserted and -1 is returned.
        if ((if (id > 0L) insertNameRecord(key) else -1L) > 0L) {
            return id
        }
        return -1L
    }
}
