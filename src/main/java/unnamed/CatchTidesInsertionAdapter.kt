/*
 * Turns a CatchTidesData into an INSERT OR IGNORE statement for catch_tides_data: createQuery
 * supplies the SQL, and bind fills its fourteen placeholders from the entity. The base adapter
 * calls both. A row that breaks a table constraint is skipped instead of making the insert fail.
 */
package unnamed

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class CatchTidesInsertionAdapter : EntityInsertAdapter<CatchTidesData>() {
  protected override fun createQuery(): String =
      "INSERT OR IGNORE INTO `catch_tides_data` (`ctf_id`,`ctf_time_utc`,`ctf_time_day`,`ctf_time_hour`,`ctf_time_minute`,`ctf_time_month`,`ctf_time_year`,`ctf_latitude`,`ctf_longitude`,`ctf_version`,`ctf_provider`,`ctf_ts_id`,`ctf_ts_name`,`data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Slot numbers follow the column list in createQuery, so adding or reordering a column means
   * changing both places. Int fields are widened to Long, and null optional fields are bound as
   * SQL NULL.
   */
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
  }
}
