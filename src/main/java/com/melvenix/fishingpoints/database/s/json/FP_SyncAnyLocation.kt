/*
 * Turns a stored location, trotline or trolling row and its points into one object that Gson
 * writes for the sync push. Each factory passes the id, kind, creation time and point list to the
 * constructor, then fills the optional fields in apply from that row's columns. A location sends
 * the one key it is given. Trotlines and trollings send their nodes or track sorted by order.
 * revision and dirty start at 0 and false, and none of the three factories sets catches, so it
 * stays null.
 */
package com.melvenix.fishingpoints.database.s.json

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import unnamed.DbLocation
import unnamed.DbTrotline
import unnamed.LocationKey
import unnamed.Trolling

/**
 * A saved place (location, trotline or trolling) as the sync push sends it: the fields shared by
 * all places (those of FP_BaseLocation) plus its kind and points.
 */
@Keep
class FP_SyncAnyLocation(
    @SerializedName("id") val id: String,
    @SerializedName("kind") val kind: Kind,
    @SerializedName("created_date") val createdDate: Long,
    @SerializedName("points") val points: List<Point>
) {
    /**
     * Gson writes a kind as its constant's name, such as "TROTLINE", because the constants carry
     * no SerializedName.
     */
    enum class Kind { POINT, TROTLINE, TROLLING }

    @Keep
    class Point(
        @SerializedName("lat") val latitude: Double,
        @SerializedName("lng") val longitude: Double,
        @SerializedName("accuracy") val accuracy: Double?,
        @SerializedName("speed") val speed: Double?,
        @SerializedName("timestamp") val timestamp: Long,
        @SerializedName("order") val order: Int
    ) {
        /**
         * Copies a LocationKey's fields one to one; its order goes out as "order".
         */
        constructor(key: LocationKey) : this(key.latitude, key.longitude, key.accuracy, key.speed, key.timestamp, key.order)
    }

    @SerializedName("name") var name: String? = null
    @SerializedName("description") var description: String? = null
    @SerializedName("icon_id") var iconId: Int? = null
    @SerializedName("icon_key") var iconKey: String? = null
    @SerializedName("icon_category") var iconCategory: String? = null
    @SerializedName("revision") var revision: Int = 0
    @SerializedName("comment") var comment: String? = null
    @SerializedName("updated_at") var updatedAt: Long? = null
    @SerializedName("server_sync_timestamp") var serverSyncTimestamp: Long? = null
    @SerializedName("dirty") var dirty: Boolean = false
    /** Ids of the catches made at the place (null when the row was read without them). */
    @SerializedName("catches") var catches: List<String>? = null

    /**
     * Each factory works only on the row and the point keys the caller passes in.
     */
    companion object {
        /** Column meanings as in DbLocation.toFpLocation. */
        fun fromDbLocation(location: DbLocation, key: LocationKey): FP_SyncAnyLocation =
            FP_SyncAnyLocation(location.locationId, Kind.POINT, location.createdDate, listOf(Point(key))).apply {
                name = location.locationName
                description = location.address
                iconId = location.altitude
                iconKey = location.country
                iconCategory = location.city
                revision = location.category
                comment = location.comment
                updatedAt = location.visitTime
                serverSyncTimestamp = location.syncTime
                dirty = location.isSynced
            }

        /** Column meanings as in DbTrotline.toTrotline; the nodes go out in their order. */
        fun fromDbTrotline(trotline: DbTrotline, nodes: List<LocationKey>): FP_SyncAnyLocation =
            FP_SyncAnyLocation(trotline.trotlineId, Kind.TROTLINE, trotline.createdDate, nodes.sortedBy { it.order }.map { Point(it) }).apply {
                name = trotline.name
                description = trotline.description
                iconId = trotline.weight
                iconKey = trotline.bait
                iconCategory = trotline.lineType
                revision = trotline.hookCount
                comment = trotline.note
                updatedAt = trotline.updatedDate
                serverSyncTimestamp = trotline.endDate
                dirty = trotline.synced
            }

        /** Column meanings as in Trolling.toModel; the track points go out in their order. */
        fun fromDbTrolling(trolling: Trolling, track: List<LocationKey>): FP_SyncAnyLocation =
            FP_SyncAnyLocation(trolling.trollingId, Kind.TROLLING, trolling.createdDate, track.sortedBy { it.order }.map { Point(it) }).apply {
                name = trolling.name
                description = trolling.notes
                iconId = trolling.weight
                iconKey = trolling.bait
                iconCategory = trolling.lure
                revision = trolling.quantity
                comment = trolling.location
                updatedAt = trolling.startTime
                serverSyncTimestamp = trolling.end
                dirty = trolling.shared
            }
    }
}
