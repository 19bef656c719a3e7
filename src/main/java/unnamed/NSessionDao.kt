/*
 * Defines the Room data-access class for the `nsessions` table and implements NSessionQueries
 * against the given database. Its constructor builds two adapters, one for inserting NSession rows
 * and one for updating them. Each adapter pairs its SQL statement with a bind step that should
 * fill the statement's placeholders from an entity. The companion reports that the class needs no
 * type converters.
 */
package unnamed

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import session.NSession

public class NSessionDao(
    private val __db: RoomDatabase,
) : NSessionQueries {
    private val __insertAdapterOfNSession: EntityInsertAdapter<NSession>

    private val __updateAdapterOfNSession: EntityDeleteOrUpdateAdapter<NSession>

    init {
        this.__insertAdapterOfNSession = object : EntityInsertAdapter<NSession>() {
            // INSERT OR IGNORE skips a row that would break a constraint, and nullif turns a bound
            // id of 0 into NULL.
            protected override fun createQuery(): String =
                "INSERT OR IGNORE INTO `nsessions` (`timestamp`,`trial`,`processed`,`test`,`id`,`ns_id`) VALUES (?,?,?,?,nullif(?, 0),?)"

            protected override fun bind(statement: SQLiteStatement, entity: NSession) {
                // Binding always fails; no values are written.
                throw NullPointerException()
            }
        }
        this.__updateAdapterOfNSession = object : EntityDeleteOrUpdateAdapter<NSession>() {
            // The statement has seven placeholders: six for the SET columns and a seventh for the
            // `id` that selects the row. OR IGNORE skips an update that would break a constraint.
            protected override fun createQuery(): String =
                "UPDATE OR IGNORE `nsessions` SET `timestamp` = ?,`trial` = ?,`processed` = ?,`test` = ?,`id` = ?,`ns_id` = ? WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: NSession) {
                // Binding always fails; no values are written.
                throw NullPointerException()
            }
        }
    }

    public companion object {
        /**
         * The empty list means the DAO needs no type converters.
         */
        public fun getRequiredConverters(): List<Any> = emptyList()
    }
}
