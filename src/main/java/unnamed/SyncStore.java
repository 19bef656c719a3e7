/*
 * Contract for a closeable record store with bulk reads, inserts, updates and deletes, a count,
 * and per-key lookups, timestamps and cursors.
 */
package unnamed;

import java.io.Closeable;

public interface SyncStore extends Closeable {

    Iterable getAll();

    long insert(Serializer data);

    int count();

    void deleteAll(Iterable data);

    void update(Iterable data);

    void setLastUpdated(Serializer key, long lastUpdated);

    Iterable getAllForKey(Serializer key);

    boolean exists(Serializer key);

    RecordCursor openCursor(Serializer key, RecordQuery query);
}
