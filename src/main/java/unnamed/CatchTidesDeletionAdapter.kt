/*
 * Deletes one catch_tides_data row by binding the entity's id to the only placeholder of the
 * DELETE statement.
 */
package unnamed

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class CatchTidesDeletionAdapter : EntityDeleteOrUpdateAdapter<CatchTidesData>() {
  protected override fun createQuery(): String = "DELETE FROM `catch_tides_data` WHERE `ctf_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: CatchTidesData) {
    statement.bindText(1, entity.id)
  }
}
