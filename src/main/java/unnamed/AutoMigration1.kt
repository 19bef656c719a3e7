package unnamed

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * Schema 3 → 4. Versions 3 and 5 differ only by the nullable user id of each synced record; this
 * step gives the places theirs (AutoMigration2 the catches), as Room's auto-migrations add
 * nullable columns.
 */
class AutoMigration1 : Migration(3, 4) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `db_locations` ADD COLUMN `loc_user_id` TEXT DEFAULT NULL")
        connection.execSQL("ALTER TABLE `db_trotlines` ADD COLUMN `trt_user_id` TEXT DEFAULT NULL")
        connection.execSQL("ALTER TABLE `db_trollings` ADD COLUMN `trl_user_id` TEXT DEFAULT NULL")
    }
}
