/*
 * Binds a DbTrotline into a Room update for the trotlines table, matching the row by its id. bind
 * forwards to bindEntity, which fills the sixteen SET placeholders in the same order as the insert
 * adapter and then the WHERE placeholder. OR IGNORE skips a change that would break a constraint
 * instead of reporting an error.
 */
package unnamed;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

public final class TrotlineUpdateAdapter extends EntityDeleteOrUpdateAdapter<DbTrotline> {
   TrotlineUpdateAdapter() {
   }

   @Override
   protected void bind(SQLiteStatement statement, DbTrotline entity) {
      bindEntity(statement, entity);
   }

   @Override
   protected String createQuery() {
      // The SET list rewrites trt_id too. Because the same id getter is bound again at 17, the key
      // keeps its value.
      return "UPDATE OR IGNORE `db_trotlines` SET `trt_id` = ?,`trt_created_date` = ?,`trt_name` = ?,`trt_notes` = ?,`trt_icon_legacy` = ?,`trt_icon_name` = ?,`trt_icon_color` = ?,`trt_navigation_count` = ?,`trt_timezone_id` = ?,`trt_length` = ?,`trt_user_id` = ?,`trt_last_change_timestamp` = ?,`trt_last_sync_timestamp_local` = ?,`trt_last_sync_timestamp_server` = ?,`trt_deleted` = ?,`trt_is_dirty` = ? WHERE `trt_id` = ?";
   }

   protected void bindEntity(SQLiteStatement statement, DbTrotline entity) {
      // Indexes follow the SET column order. For example, index 8 from getHookCount lands in
      // trt_navigation_count, so the column list and the binds must change together.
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

      // A null Integer binds SQL NULL; otherwise it is widened to long.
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
      // Positions 13 and 14 take the nullable Longs, and each null becomes SQL NULL.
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

      // True is stored as 1 and false as 0, for trt_deleted and trt_is_dirty.
      statement.bindLong(15, entity.getActive() ? 1L : 0L);
      statement.bindLong(16, entity.getSynced() ? 1L : 0L);
      // Index 17 is the WHERE placeholder. If no row holds this id, the update changes nothing.
      statement.bindText(17, entity.getTrotlineId());
   }
}
