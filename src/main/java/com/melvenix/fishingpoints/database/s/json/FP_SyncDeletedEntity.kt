/*
 * Wraps the id of a deleted location, trotline, trolling, catch or catch photo. Each factory reads
 * only that row's id column, so all five kinds give the same shape and carry no kind of their own.
 */
package com.melvenix.fishingpoints.database.s.json

import unnamed.CatchEntity
import unnamed.DB_CatchImage
import unnamed.DbLocation
import unnamed.DbTrotline
import unnamed.Trolling

/** A row kept as a deleted tombstone; the push sends only its id. */
class FP_SyncDeletedEntity(val id: String) {
    companion object {
        fun fromLocation(location: DbLocation) = FP_SyncDeletedEntity(location.locationId)
        fun fromTrotline(trotline: DbTrotline) = FP_SyncDeletedEntity(trotline.trotlineId)
        fun fromTrolling(trolling: Trolling) = FP_SyncDeletedEntity(trolling.trollingId)
        fun fromCatch(entity: CatchEntity) = FP_SyncDeletedEntity(entity.catchId)
        fun fromCatchImage(image: DB_CatchImage) = FP_SyncDeletedEntity(image.imageId)
    }
}
