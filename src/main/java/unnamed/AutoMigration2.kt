package unnamed

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Schema 4 → 5: the user id of catches and catch images (see AutoMigration1). */
class AutoMigration2 : Migration(4, 5) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `db_catches` ADD COLUMN `c_user_id` TEXT DEFAULT NULL")
        connection.execSQL("ALTER TABLE `db_catch_images` ADD COLUMN `ci_user_id` TEXT DEFAULT NULL")
    }
}
