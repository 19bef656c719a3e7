package identifiers;

import java.util.concurrent.atomic.AtomicInteger;

/** Ids for new recordings, unique in the running process. */
public class IdGenerator {
    private static final AtomicInteger NEXT = new AtomicInteger();

    public static int newId() {
        return NEXT.incrementAndGet();
    }

    public static int nextId() {
        return newId();
    }
}
