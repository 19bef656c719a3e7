/*
 * An abstract flag lookup with a shared instance that starts as a SqliteConnectionPool built from
 * ProviderDefaults.DEFAULT and a predicate returning false for every key. The setter is private,
 * so only this class can replace instance.
 */
package unnamed

public abstract class FeatureFlags5 {
  public abstract fun evaluate(
    key: String,
    namespace: String,
    source: FlagSource,
    default: Boolean
  ): ScopeConfig

  public abstract fun isEnabled(key: String): Boolean

  public abstract fun getFlag(
    key: String,
    namespace: String,
    source: FlagSource?
  ): ScopeConfig

  public companion object {
    private val defaultProvider: SqliteConnectionPool =
        SqliteConnectionPool(ProviderDefaults.DEFAULT, ::isEnabledByDefault)

    public var instance: FeatureFlags5 = defaultProvider
      private set

    // Predicate handed to the default provider; it accepts no key.
    @Suppress("UNUSED_PARAMETER")
    private fun isEnabledByDefault(key: String): Boolean = false
  }
}
