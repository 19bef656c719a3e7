/*
 * Builds an UPDATE OR IGNORE for catch_tides_data that rewrites all fourteen columns of the row
 * whose ctf_id equals the entity's id. Slots 1 to 14 carry the new values in the order of the SET
 * list, and slot 15 carries the key for the WHERE clause. An update that breaks a constraint is
 * skipped rather than raised.
 */
package unnamed

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class CatchTidesUpdateAdapter : EntityDeleteOrUpdateAdapter<CatchTidesData>() {
  protected override fun createQuery(): String =
      "UPDATE OR IGNORE `catch_tides_data` SET `ctf_id` = ?,`ctf_time_utc` = ?,`ctf_time_day` = ?,`ctf_time_hour` = ?,`ctf_time_minute` = ?,`ctf_time_month` = ?,`ctf_time_year` = ?,`ctf_latitude` = ?,`ctf_longitude` = ?,`ctf_version` = ?,`ctf_provider` = ?,`ctf_ts_id` = ?,`ctf_ts_name` = ?,`data` = ? WHERE `ctf_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: CatchTidesData) {
    statement.bindText(1, entity.id)
    statement.bindLong(2, entity.timeUtc)
    statement.bindLong(3, entity.timeDay.toLong())
    statement.bindLong(4, entity.timeHour.toLong())
    statement.bindLong(5, entity.timeMinute.toLong())
    statement.bindLong(6, entity.timeMonth.toLong())
    statement.bindLong(7, entity.timeYear.toLong())
    statement.bindDouble(8, entity.latitude)
    statement.bindDouble(9, entity.longitude)
    statement.bindLong(10, entity.version.toLong())
    val _tmpProvider: String? = entity.provider
    if (_tmpProvider == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpProvider)
    }
    val _tmpTsId: String? = entity.tsId
    if (_tmpTsId == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpTsId)
    }
    val _tmpTsName: String? = entity.tsName
    if (_tmpTsName == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpTsName)
    }
    val _tmpData: ByteArray? = entity.data
    if (_tmpData == null) {
      statement.bindNull(14)
    } else {
      statement.bindBlob(14, _tmpData)
    }
    // The WHERE key is the same id as in slot 1, so the row is found by the entity's current id
    // and ctf_id keeps that same value.
    statement.bindText(15, entity.id)
  }
}
