/*
 * Binds a LocationKey row into a Room insert for the coordinates table. Room takes the SQL from
 * createQuery and calls bind for each entity. bind forwards to bindEntity, which fills the eight
 * placeholders in column order.
 */
package unnamed;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

public final class CoordinateInsertAdapter extends EntityInsertAdapter<LocationKey> {
   CoordinateInsertAdapter() {
   }

   @Override
   protected void bind(SQLiteStatement statement, LocationKey entity) {
      bindEntity(statement, entity);
   }

   @Override
   protected String createQuery() {
      // OR IGNORE makes SQLite skip a row that would break a constraint, such as a duplicate key,
      // instead of failing the insert.
      return "INSERT OR IGNORE INTO `db_coordinates` (`coord_id`,`coord_location_id`,`coord_latitude`,`coord_longitude`,`coord_accuracy`,`coord_speed`,`coord_timestamp`,`coord_order`) VALUES (?,?,?,?,?,?,?,?)";
   }

   protected void bindEntity(SQLiteStatement statement, LocationKey entity) {
      statement.bindText(1, entity.getId());
      statement.bindText(2, entity.getLocationId());
      statement.bindDouble(3, entity.getLatitude());
      statement.bindDouble(4, entity.getLongitude());
      // Accuracy and speed are nullable Doubles, so a null binds SQL NULL instead of unboxing and
      // throwing.
      Double measurement = entity.getAccuracy();
      if (measurement == null) {
         statement.bindNull(5);
      } else {
         statement.bindDouble(5, measurement);
      }

      measurement = entity.getSpeed();
      if (measurement == null) {
         statement.bindNull(6);
      } else {
         statement.bindDouble(6, measurement);
      }

      // Placeholder indexes start at 1 and must match the column order listed in createQuery.
      statement.bindLong(7, entity.getTimestamp());
      statement.bindLong(8, entity.getOrder());
   }
}
