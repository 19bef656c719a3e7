/*
 * Provider that wraps an InstanceModule; each get() calls the module's provideModuleInstance
 * again, with no caching, and passes the result through Preconditions5.checkNotNullFromProvides
 * before casting it.
 */
package unnamed;

public final class ProviderFactory2 implements Provider2 {
   private final InstanceModule module;

   public ProviderFactory2(InstanceModule module) {
      this.module = module;
   }

   public static ProviderFactory2 create(InstanceModule module) {
      return new ProviderFactory2(module);
   }

   public static ModuleInstance provideFromModule(InstanceModule instance) {
      return (ModuleInstance) Preconditions5.checkNotNullFromProvides(instance.provideModuleInstance());
   }

   @Override
   public ModuleInstance get() {
      return provideFromModule(this.module);
   }
}
