package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/** Registry for {@link ProviderFactory3}. */

public final class ProviderRegistry {
  private static final ProviderRegistry instance = new ProviderRegistry();
  private static final ProviderFactory3 defaultProvider = new NoopProvider();
  /**
   * Starts empty, so getProvider returns defaultProvider until a value is stored.
   */
  private final AtomicReference<ProviderFactory3> provider = new AtomicReference<>();

  /** Get the ProviderRegistry instance. */
  public static ProviderRegistry getInstance() {
    return instance;
  }

  /** Get the current provider, or the default one when none is set. */
  public ProviderFactory3 getProvider() {
    // A single read, so a concurrent change can't make the null check and the return disagree.
    ProviderFactory3 current = provider.get();
    return current == null ? defaultProvider : current;
  }

  private static class NoopProvider implements ProviderFactory3 {
    @Override
    public ProviderResult newResult(
        RequestContext requestContext,
        MethodDescriptor2 methodDescriptor,
        String requestHeaders,
        String provider) {
      // Ignores every argument and returns the same shared result.
      return NoopResults.INSTANCE;
    }
  }
}
