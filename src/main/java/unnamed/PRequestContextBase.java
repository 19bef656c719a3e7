/*
 * Abstract accessors for a cache and a boxed Integer product id, which can be null.
 */
package unnamed;

public abstract class PRequestContextBase {
    public abstract BaseCache getContext();

    public abstract Integer getOriginAssociatedProductId();
}
