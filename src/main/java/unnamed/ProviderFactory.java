/*
 * Provider that, on every get, takes a GroupOption from the wrapped ValueProvider, passes it to
 * ResultModule.provide and returns the result. A null result is rejected by
 * Preconditions.checkNotNullFromProvides instead of being returned.
 */
package unnamed;

public final class ProviderFactory implements Provider2 {
    private final ResultModule module;
    private final ValueProvider provider;

    public ProviderFactory(ResultModule module, ValueProvider provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ProviderFactory create(ResultModule module, ValueProvider provider) {
        return new ProviderFactory(module, provider);
    }

    /**
     * Static form that works without a factory instance; get delegates here with a freshly fetched
     * option.
     */
    public static ModuleResult provideResult(ResultModule module, GroupOption groupOption) {
        return (ModuleResult) Preconditions.checkNotNullFromProvides(module.provide(groupOption));
    }

    @Override
    public ModuleResult get() {
        return provideResult(module, (GroupOption) provider.get());
    }
}
