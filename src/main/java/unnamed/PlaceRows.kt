/*
 * Turns rows of the place tables into DbLocation, DbTrotline, Trolling and LocationKey objects and
 * runs SQL on a SQLiteConnection. queryList and execute both prepare a statement, bind their
 * arguments through bindAll, step it and close it in finally, so the caller never holds a
 * statement. The row readers look up every column by name, so they work with any column order but
 * need a result set that holds all of those columns, as SELECT * does; coordinatesOf joins
 * queryList with readLocationKey.
 */
package unnamed

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

// Row readers and statement helpers shared by the DAOs of db_locations, db_trotlines,
// db_trollings and db_coordinates.

internal fun SQLiteStatement.textOrNull(index: Int): String? = if (isNull(index)) null else getText(index)

internal fun SQLiteStatement.longOrNull(index: Int): Long? = if (isNull(index)) null else getLong(index)

/**
 * The stored integer is read as a Long and narrowed, so a value outside Int's range keeps only its
 * low 32 bits.
 */
internal fun SQLiteStatement.intOrNull(index: Int): Int? = if (isNull(index)) null else getLong(index).toInt()

internal fun SQLiteStatement.bindTextOrNull(index: Int, value: String?) = if (value == null) bindNull(index) else bindText(index, value)

/**
 * Throws when the result set has no column of that name, instead of returning -1.
 */
internal fun SQLiteStatement.column(name: String): Int = getColumnIndexOrThrow(this, name)

/** Runs sql with the given arguments (bound in order) and collects one item per row. */
internal fun <T> SQLiteConnection.queryList(sql: String, vararg args: Any?, read: (SQLiteStatement) -> T): MutableList<T> {
    // prepare sits outside try: if it throws, there is no statement to close.
    val statement = prepare(sql)
    try {
        bindAll(statement, args)
        val result = mutableListOf<T>()
        // read is called while the statement is on the current row; it must only read columns,
        // because stepping or closing the statement would break this loop.
        while (statement.step()) result.add(read(statement))
        return result
    } finally {
        statement.close()
    }
}

/** Runs an UPDATE or DELETE and returns the number of rows it changed. */
internal fun SQLiteConnection.execute(sql: String, vararg args: Any?): Int {
    val statement = prepare(sql)
    try {
        bindAll(statement, args)
        // A single step runs the UPDATE or DELETE; its result, which reports a row only for
        // queries, is ignored.
        statement.step()
    } finally {
        statement.close()
    }
    // changes() gives the number of rows changed by the most recent completed INSERT, UPDATE or
    // DELETE on this connection, so it must run on the same connection right after the statement;
    // a DELETE that matches nothing gives 0.
    val changes = prepare("SELECT changes()")
    try {
        return if (changes.step()) changes.getLong(0).toInt() else 0
    } finally {
        changes.close()
    }
}

private fun bindAll(statement: SQLiteStatement, args: Array<out Any?>) {
    args.forEachIndexed { i, value ->
        when (value) {
            // SQLite parameters count from 1, so args[0] binds to the first placeholder:
            // execute(sql, "abc", true, 5) binds "abc", 1 and 5 to three placeholders in turn. A
            // Float or any other unlisted type falls to the else branch and is bound as its text.
            null -> statement.bindNull(i + 1)
            is String -> statement.bindText(i + 1, value)
            is Boolean -> statement.bindLong(i + 1, if (value) 1L else 0L)
            is Int -> statement.bindLong(i + 1, value.toLong())
            is Long -> statement.bindLong(i + 1, value)
            is Double -> statement.bindDouble(i + 1, value)
            else -> statement.bindText(i + 1, value.toString())
        }
    }
}

internal fun readDbLocation(s: SQLiteStatement): DbLocation {
    // The constructor takes the id and the created date. The other fields are set one by one from
    // the column of the given name, with text and nullable integer columns going through the
    // OrNull helpers.
    val location = DbLocation(s.getText(s.column("loc_id")), s.getLong(s.column("loc_created_date")))
    location.locationName = s.textOrNull(s.column("loc_name"))
    location.address = s.textOrNull(s.column("loc_notes"))
    location.altitude = s.intOrNull(s.column("loc_icon_legacy"))
    location.country = s.textOrNull(s.column("loc_icon_name"))
    location.city = s.textOrNull(s.column("loc_icon_color"))
    location.category = s.getLong(s.column("loc_navigation_count")).toInt()
    location.comment = s.textOrNull(s.column("loc_timezone_id"))
    location.extra = s.textOrNull(s.column("loc_user_id"))
    location.visitTime = s.getLong(s.column("loc_last_change_timestamp"))
    location.lastUpdate = s.longOrNull(s.column("loc_last_sync_timestamp_local"))
    location.syncTime = s.longOrNull(s.column("loc_last_sync_timestamp_server"))
    // Flag columns are stored as integers; any non-zero value reads as true.
    location.isFavorite = s.getLong(s.column("loc_deleted")) != 0L
    location.isSynced = s.getLong(s.column("loc_is_dirty")) != 0L
    return location
}

internal fun readDbTrotline(s: SQLiteStatement): DbTrotline {
    val trotline = DbTrotline(s.getText(s.column("trt_id")), s.getLong(s.column("trt_created_date")))
    trotline.name = s.textOrNull(s.column("trt_name"))
    trotline.description = s.textOrNull(s.column("trt_notes"))
    trotline.weight = s.intOrNull(s.column("trt_icon_legacy"))
    trotline.bait = s.textOrNull(s.column("trt_icon_name"))
    trotline.lineType = s.textOrNull(s.column("trt_icon_color"))
    trotline.hookCount = s.getLong(s.column("trt_navigation_count")).toInt()
    trotline.note = s.textOrNull(s.column("trt_timezone_id"))
    trotline.length = s.getDouble(s.column("trt_length"))
    trotline.tackle = s.textOrNull(s.column("trt_user_id"))
    trotline.updatedDate = s.getLong(s.column("trt_last_change_timestamp"))
    trotline.startDate = s.longOrNull(s.column("trt_last_sync_timestamp_local"))
    trotline.endDate = s.longOrNull(s.column("trt_last_sync_timestamp_server"))
    trotline.active = s.getLong(s.column("trt_deleted")) != 0L
    trotline.synced = s.getLong(s.column("trt_is_dirty")) != 0L
    return trotline
}

internal fun readTrolling(s: SQLiteStatement): Trolling {
    val trolling = Trolling(s.getText(s.column("trl_id")), s.getLong(s.column("trl_created_date")))
    trolling.name = s.textOrNull(s.column("trl_name"))
    trolling.notes = s.textOrNull(s.column("trl_notes"))
    trolling.weight = s.intOrNull(s.column("trl_icon_legacy"))
    trolling.bait = s.textOrNull(s.column("trl_icon_name"))
    trolling.lure = s.textOrNull(s.column("trl_icon_color"))
    trolling.quantity = s.getLong(s.column("trl_navigation_count")).toInt()
    trolling.location = s.textOrNull(s.column("trl_timezone_id"))
    trolling.depth = s.getDouble(s.column("trl_length"))
    trolling.temperature = s.getDouble(s.column("trl_avgSpeed"))
    trolling.method = s.textOrNull(s.column("trl_user_id"))
    trolling.startTime = s.getLong(s.column("trl_last_change_timestamp"))
    trolling.start = s.longOrNull(s.column("trl_last_sync_timestamp_local"))
    trolling.end = s.longOrNull(s.column("trl_last_sync_timestamp_server"))
    trolling.published = s.getLong(s.column("trl_deleted")) != 0L
    trolling.shared = s.getLong(s.column("trl_is_dirty")) != 0L
    return trolling
}

/**
 * accuracy and speed may be NULL and are checked directly, since there is no helper for nullable
 * doubles; coord_order is narrowed to Int.
 */
internal fun readLocationKey(s: SQLiteStatement): LocationKey = LocationKey(
    s.getText(s.column("coord_id")),
    s.getText(s.column("coord_location_id")),
    s.getDouble(s.column("coord_latitude")),
    s.getDouble(s.column("coord_longitude")),
    if (s.isNull(s.column("coord_accuracy"))) null else s.getDouble(s.column("coord_accuracy")),
    if (s.isNull(s.column("coord_speed"))) null else s.getDouble(s.column("coord_speed")),
    s.getLong(s.column("coord_timestamp")),
    s.getLong(s.column("coord_order")).toInt()
)

/** The coordinates of one place, in their order. */
internal fun SQLiteConnection.coordinatesOf(placeId: String): MutableList<LocationKey> =
    queryList("SELECT * FROM db_coordinates WHERE coord_location_id = ? ORDER BY coord_order", placeId, read = ::readLocationKey)
