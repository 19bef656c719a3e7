/*
 * Writes one entity per call. Subclasses give the text passed to prepare and bind the entity's
 * values; measureWrite steps and closes the statement, then returns SqlUtils.changes for the
 * connection.
 */
package unnamed;

import kotlin.jdk7.AutoCloseableKt;

public abstract class InsertionAdapter {
   protected abstract String getTypeName();

   protected abstract void writeValue(SqlStatement statement, Object entity);

   public final long measureWrite(SqlConnection connection, Object entity) {
      // Stays -1 when entity is null, since nothing runs.
      long result = -1L;
      if (entity != null) {
         SqlStatement statement = connection.prepare(this.getTypeName());
         Throwable failure = null;
         try {
            this.writeValue(statement, entity);
            statement.moveToNext();
         } catch (Throwable e) {
            failure = e;
            throw e;
         } finally {
            AutoCloseableKt.closeFinally(statement, failure);
         }

         result = SqlUtils.changes(connection);
      }

      return result;
   }
}
