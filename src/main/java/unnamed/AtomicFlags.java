package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AtomicFlags {
    // Returns the new value, or 0 if the flag was already set.
    public static final int setFlag(AtomicInteger flags, int flag) {
        int current;
        int updated;
        // Retries when another thread changed the value between get and compareAndSet. With
        // several bits in flag, any bit already set returns 0.
        do {
            current = flags.get();
            if ((current & flag) != 0) {
                return 0;
            }
            updated = current | flag;
        } while (!flags.compareAndSet(current, updated));
        return updated;
    }
}
