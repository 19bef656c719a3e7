/*
 * Stores float values under keys in insertion order; getValues returns the live map itself, so
 * callers see later puts.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FloatValueMap {
   private final Map values = (Map)(new LinkedHashMap());

   public final void put(Object key, float value) {
      this.values.put(key, value);
   }

   public final Map getValues() {
      return this.values;
   }
}
