/*
 * Data-access contract for TideLocation records. Lookups, deletes, counts and timestamp updates
 * take a Continuation, while insert, update and getAll return their results directly.
 */
package unnamed;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface RecordDao {
    Object getById(int id, Continuation continuation);

    Object deleteById(int id, Continuation continuation);

    int update(TideLocation location);

    long insert(TideLocation location);

    Object deleteAll(Continuation continuation);

    Object getCount(Continuation continuation);

    Object getLatest(Continuation continuation);

    Object updateTimestamp(int id, long timestamp, Continuation continuation);

    List getAll();
}
