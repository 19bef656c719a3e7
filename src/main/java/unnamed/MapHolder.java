/*
 * Holds one insertion-ordered LinkedHashMap and always returns that same mutable instance.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapHolder {
  private final Map cache = new LinkedHashMap<>();

  public final Map getMap() {
    return cache;
  }
}
