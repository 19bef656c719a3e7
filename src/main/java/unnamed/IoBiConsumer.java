/*
 * Two-argument consumer whose accept may throw IOException, which java.util.function.BiConsumer
 * cannot.
 */
package unnamed;

import java.io.IOException;

public interface IoBiConsumer {
    void accept(Object first, Object second) throws IOException;
}
