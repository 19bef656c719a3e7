/*
 * Lets callers fetch instances, sets of instances, providers or deferred providers by class or by
 * TypeKey; each class-based method converts the class with TypeKey.of and delegates to the
 * key-based form, which rests on three abstract lookups that implementors supply.
 */
package unnamed;

import java.util.Set;

public interface DependencyLookup {
   default Object getInstance(Class type) {
      return getInstanceByKey(TypeKey.of(type));
   }

   default Object getInstanceByKey(TypeKey key) {
      ObjectProvider provider = getProviderByKey(key);
      // A missing provider yields null instead of an exception.
      if (provider == null) {
         return null;
      }
      return provider.get();
   }

   default Set getInstances(Class type) {
      return getInstancesByKey(TypeKey.of(type));
   }

   default Set getInstancesByKey(TypeKey key) {
      return (Set) getSetProviderByKey(key).get();
   }

   default ObjectProvider getProvider(Class type) {
      return getProviderByKey(TypeKey.of(type));
   }

   ObjectProvider getProviderByKey(TypeKey key);

   default DeferredProvider getDeferred(Class type) {
      return getDeferredByKey(TypeKey.of(type));
   }

   DeferredProvider getDeferredByKey(TypeKey key);

   ObjectProvider getSetProviderByKey(TypeKey key);
}
