/*
 * Supplies a new ParamCacheEntry on every call to invoke.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class CacheFactory implements Function0 {
   @Override
   public final Object invoke() {
      return new ParamCacheEntry();
   }
}
