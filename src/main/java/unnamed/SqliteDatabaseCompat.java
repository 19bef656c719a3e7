/*
 * Declares the operations of a closeable SQLite database wrapper: transactions, state queries,
 * compiled statements, cursor queries with optional cancellation, raw SQL execution and updates
 * with a conflict algorithm. closeDatabase is a default method that calls closeConnection, so
 * implementers supply only closeConnection.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabaseCompat extends Closeable {
  void beginTransaction();

  void endTransaction();

  void setTransactionSuccessful();

  boolean inTransaction();

  boolean isOpen();

  String getPath();

  boolean isWriteAheadEnabled();

  List getAttachedDbs();

  ScheduledTask compileStatement(String sql);

  default void closeDatabase() {
    closeConnection();
  }

  void closeConnection();

  Cursor query(SqlQuery query);

  Cursor rawQuery(String sql);

  Cursor queryWithCancellation(SqlQuery query,
                               CancellationSignal cancellationSignal);

  void execSQL(String sql, Object[] bindArgs);

  void execSqlNoResult(String sql);

  int updateWithOnConflict(String table, int conflictAlgorithm,
                           ContentValues values, String whereClause, Object[] whereArgs);
}
