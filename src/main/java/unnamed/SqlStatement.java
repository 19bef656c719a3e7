/*
 * Prepared SQL statement contract. Parameters are bound by index, rows are stepped with
 * moveToNext, and column values are read by type. The statement can be reset for reuse and closed
 * when finished.
 */
package unnamed;

public interface SqlStatement extends AutoCloseable {

  void bindBlob(int index, byte[] value);
  void bindDouble(int index, double value);
  void bindLong(int index, long value);
  void bindNull(int index);
  void bindString(int index, String value);

  @Override
  void close();

  boolean moveToNext();

  byte[] getBlob(int index);

  int getColumnCount();

  String getColumnName(int index);

  double getDouble(int index);

  long getLong(int index);

  String getString(int index);

  /**
   * Booleans are stored as integers, so any nonzero value, e.g. 2, reads as true.
   */
  default boolean getBoolean(int index) {
    return getLong(index) != 0L;
  }

  boolean isNull(int index);

  void reset();
}
