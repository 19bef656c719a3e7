/*
 * Declares an abstract subclass of BaseCache that adds no members of its own.
 */
package unnamed;

public abstract class AbstractCachedBase extends BaseCache {
}
