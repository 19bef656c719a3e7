/*
 * Single-method source of UUID values, one for each call to next.
 */
package unnamed;

import java.util.UUID;

public interface UuidGenerator {
  UUID next();
}
