/*
 * Moves the database from schema version 2 to 3 by rebuilding table db_p: it creates a new table
 * with the target columns and defaults, copies every row across, drops the old table and renames
 * the new one into place. The steps must run in this order, since the copy needs both tables
 * present.
 */
package unnamed;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

public final class Migration2To3 extends Migration {

    public Migration2To3() {
        super(2, 3);
    }

    @Override
    public void migrate(SQLiteConnection database) {
        SQLite.execSQL(database,
                "CREATE TABLE IF NOT EXISTS `_new_db_p` (" +
                        "`p_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`p_loc` INTEGER NOT NULL DEFAULT 0, " +
                        "`p_trot` INTEGER NOT NULL DEFAULT 0, " +
                        "`p_trol` INTEGER NOT NULL DEFAULT 0, " +
                        "`p_last_change_timestamp` INTEGER NOT NULL, " +
                        "`p_last_sync_timestamp_local` INTEGER, " +
                        "`p_last_sync_timestamp_server` INTEGER, " +
                        "`po_is_dirty` INTEGER NOT NULL" +
                        ")");

        // p_id is copied along with the other columns, so existing rows keep their ids.
        SQLite.execSQL(database,
                "INSERT INTO `_new_db_p` (" +
                        "`p_id`,`p_loc`,`p_trot`,`p_trol`,`p_last_change_timestamp`," +
                        "`p_last_sync_timestamp_local`,`p_last_sync_timestamp_server`,`po_is_dirty`" +
                        ") SELECT `p_id`,`p_loc`,`p_trot`,`p_trol`,`p_last_change_timestamp`," +
                        "`p_last_sync_timestamp_local`,`p_last_sync_timestamp_server`,`po_is_dirty` " +
                        "FROM `db_p`");

        // The old table is dropped before the rename because the name db_p has to be free.
        SQLite.execSQL(database, "DROP TABLE `db_p`");

        SQLite.execSQL(database, "ALTER TABLE `_new_db_p` RENAME TO `db_p`");
    }
}
