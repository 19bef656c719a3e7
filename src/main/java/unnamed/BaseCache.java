package unnamed;

/** Written from its only user, AbstractCachedBase. */
public abstract class BaseCache {
}
