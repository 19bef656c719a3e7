/*
 * Binds a DbTrotline into a Room insert for the trotlines table. Room takes the SQL from
 * createQuery and calls bind for each entity. bind delegates to bindEntity, which fills the
 * sixteen placeholders in column order. Nullable wrapper values become SQL NULL, and booleans are
 * stored as 1 or 0.
 */
package unnamed;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

public final class TrotlineInsertAdapter extends EntityInsertAdapter<DbTrotline> {
   TrotlineInsertAdapter() {
   }

   @Override
   protected void bind(SQLiteStatement statement, DbTrotline entity) {
      bindEntity(statement, entity);
   }

   @Override
   protected String createQuery() {
      // OR IGNORE skips a row that would break a constraint, such as a duplicate trt_id, instead
      // of raising an error.
      return "INSERT OR IGNORE INTO `db_trotlines` (`trt_id`,`trt_created_date`,`trt_name`,`trt_notes`,`trt_icon_legacy`,`trt_icon_name`,`trt_icon_color`,`trt_navigation_count`,`trt_timezone_id`,`trt_length`,`trt_user_id`,`trt_last_change_timestamp`,`trt_last_sync_timestamp_local`,`trt_last_sync_timestamp_server`,`trt_deleted`,`trt_is_dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   protected void bindEntity(SQLiteStatement statement, DbTrotline entity) {
      // Each index binds to the column at that position in createQuery's list, whatever the getter
      // is named. For example, index 5 from getWeight lands in trt_icon_legacy. Change the column
      // list and the binds together.
      statement.bindText(1, entity.getTrotlineId());
      statement.bindLong(2, entity.getCreatedDate());
      String text = entity.getName();
      if (text == null) {
         statement.bindNull(3);
      } else {
         statement.bindText(3, text);
      }

      text = entity.getDescription();
      if (text == null) {
         statement.bindNull(4);
      } else {
         statement.bindText(4, text);
      }

      // A nullable Integer is widened to long, and a null goes in as SQL NULL instead of unboxing
      // and throwing.
      Integer weight = entity.getWeight();
      if (weight == null) {
         statement.bindNull(5);
      } else {
         statement.bindLong(5, (long)weight);
      }

      text = entity.getBait();
      if (text == null) {
         statement.bindNull(6);
      } else {
         statement.bindText(6, text);
      }

      text = entity.getLineType();
      if (text == null) {
         statement.bindNull(7);
      } else {
         statement.bindText(7, text);
      }

      statement.bindLong(8, entity.getHookCount());
      text = entity.getNote();
      if (text == null) {
         statement.bindNull(9);
      } else {
         statement.bindText(9, text);
      }

      statement.bindDouble(10, entity.getLength());
      text = entity.getTackle();
      if (text == null) {
         statement.bindNull(11);
      } else {
         statement.bindText(11, text);
      }

      statement.bindLong(12, entity.getUpdatedDate());
      // The two nullable Longs fill positions 13 and 14, the local and server sync timestamp
      // columns.
      Long date = entity.getStartDate();
      if (date == null) {
         statement.bindNull(13);
      } else {
         statement.bindLong(13, (long)date);
      }

      date = entity.getEndDate();
      if (date == null) {
         statement.bindNull(14);
      } else {
         statement.bindLong(14, (long)date);
      }

      // True is stored as 1 and false as 0. Index 15 fills trt_deleted and index 16 fills
      // trt_is_dirty.
      statement.bindLong(15, entity.getActive() ? 1L : 0L);
      statement.bindLong(16, entity.getSynced() ? 1L : 0L);
   }
}
