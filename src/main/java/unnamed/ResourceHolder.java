package unnamed;

/**
 * Has no members. Being abstract, it cannot be instantiated directly.
 */
public abstract class ResourceHolder {
}
