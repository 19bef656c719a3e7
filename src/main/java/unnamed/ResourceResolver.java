package unnamed;

public abstract class ResourceResolver implements ProviderFactory {
   /**
    * Result goes through NullChecks.checkProvided before the cast.
    */
   public static ResourceValue resolveValue(ResourceModule module) {
      return (ResourceValue)NullChecks.checkProvided(module.provide());
   }
}
